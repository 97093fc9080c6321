/*
 * Removes the login fragment tagged BFR.login_fragment from the settings activity, using the
 * custom exit animations.
 */
package com.zalbelor;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.zalbelor.fragment.AuthenticationFragment;

class RemoveLoginFragmentRunnable implements Runnable {
    final GeneralInfoActivity activity;

    RemoveLoginFragmentRunnable(GeneralInfoActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void run() {
        FragmentManager fragmentManager = this.activity.getSupportFragmentManager();
        AuthenticationFragment fragment = (AuthenticationFragment)fragmentManager.findFragmentByTag("BFR.login_fragment");
        // When no fragment has that tag, the runnable does nothing, so it can run whether or not
        // the login screen is showing.
        if(fragment != null) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.setCustomAnimations(R.anim.c, R.anim.b);
            transaction.remove(fragment);
            transaction.commit();
        }
    }
}
