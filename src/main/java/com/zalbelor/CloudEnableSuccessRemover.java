/*
 * Removes the cloud-enable dialog fragment with the custom exit animations and, after it detaches,
 * runs a callback that reports onSigninComplete to the stored response. Because the detach hook is
 * registered before the commit, the response fires only once the dialog is gone.
 */
package com.zalbelor;

import android.support.v4.app.FragmentTransaction;

import com.zalbelor.fragment.AuthenticationResponse;
import com.zalbelor.fragment.EnableSyncFragment;

class CloudEnableSuccessRemover implements Runnable {
    final FragmentAlertActivity activity;
    final AuthenticationResponse response;

    CloudEnableSuccessRemover(FragmentAlertActivity activity, AuthenticationResponse response) {
        super();
        this.activity = activity;
        this.response = response;
    }

    @Override
    public void run() {
        EnableSyncFragment fragment = (EnableSyncFragment)this.activity.getSupportFragmentManager().findFragmentByTag("cloud_enable_dialog");
        fragment.runOnDetach(new CloudEnableSuccessCallback(this));
        FragmentTransaction transaction = this.activity.getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.c, R.anim.b);
        transaction.remove(fragment);
        transaction.commit();
    }
}
