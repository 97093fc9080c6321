/*
 * Removes the cloud-enable dialog fragment with the custom exit animations and, once it has
 * detached, reports authentication success through a logging callback. The detach hook is
 * registered before the remove transaction is committed, so the callback is already in place when
 * detach happens.
 */
package com.zalbelor;

import android.support.v4.app.FragmentTransaction;

import com.zalbelor.fragment.AuthenticationResponse;
import com.zalbelor.fragment.EnableSyncFragment;

class CloudEnableAuthRemover implements Runnable {
    final FragmentAlertActivity activity;
    final AuthenticationResponse response;

    CloudEnableAuthRemover(FragmentAlertActivity activity, AuthenticationResponse response) {
        super();
        this.activity = activity;
        this.response = response;
    }

    @Override
    public void run() {
        EnableSyncFragment fragment = (EnableSyncFragment)this.activity.getSupportFragmentManager().findFragmentByTag("cloud_enable_dialog");
        fragment.runOnDetach(new AuthSuccessLogCallback(this));
        FragmentTransaction transaction = this.activity.getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.c, R.anim.b);
        transaction.remove(fragment);
        transaction.commit();
    }
}
