/*
 * Closes the login fragment and, when string resource jW reads true, sends the fragment's username
 * and password to the get-books screen as a single-signin intent. The auth and cloud panels are
 * reloaded at the end in either case.
 */
package com.zalbelor;

import android.content.Intent;
import android.support.v4.app.FragmentTransaction;

import com.zalbelor.fragment.AuthenticationFragment;

class SingleSignInRunnable implements Runnable {
    final GeneralInfoActivity activity;

    SingleSignInRunnable(GeneralInfoActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void run() {
        AuthenticationFragment fragment = (AuthenticationFragment)this.activity.getSupportFragmentManager().findFragmentByTag("BFR.login_fragment");
        // Credentials are read before the fragment is removed. With no fragment, both stay null
        // and are still put into the intent.
        String username = fragment != null ? fragment.getUsername() : null;
        String password = fragment != null ? fragment.getPassword() : null;
        if(fragment != null) {
            FragmentTransaction transaction = this.activity.getSupportFragmentManager().beginTransaction();
            transaction.setCustomAnimations(R.anim.c, R.anim.b);
            transaction.remove(fragment);
            transaction.commit();
        }

        String singleSignin = this.activity.getString(R.string.jW);
        // The value is matched ignoring case, so "TRUE" also starts the activity; any other value,
        // or null, skips it.
        if(singleSignin != null && singleSignin.equalsIgnoreCase("true")) {
            Intent intent = new Intent(this.activity, GetBooksActivity.class);
            intent.setAction("BFR.action_single_signin");
            intent.putExtra("BFR.key_username", username);
            intent.putExtra("BFR.key_password", password);
            this.activity.startActivity(intent);
        }

        this.activity.loadAuthPanel();
        this.activity.loadCloudPanel();
    }
}
