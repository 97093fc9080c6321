/*
 * Removes the cloud-enable dialog fragment with the custom exit animations and, after it detaches,
 * runs the retry callback, which reports onAuthorizationRequired only while no activation exists.
 * The detach hook is set before the removal is committed, so it is registered by the time the
 * fragment leaves.
 */
package com.zalbelor;

import android.support.v4.app.FragmentTransaction;

import com.zalbelor.fragment.AuthenticationResponse;
import com.zalbelor.fragment.EnableSyncFragment;

class CloudEnableRetryRemover implements Runnable {
    final FragmentAlertActivity activity;
    final AuthenticationResponse response;

    CloudEnableRetryRemover(FragmentAlertActivity activity, AuthenticationResponse response) {
        super();
        this.activity = activity;
        this.response = response;
    }

    @Override
    public void run() {
        EnableSyncFragment fragment = (EnableSyncFragment)this.activity.getSupportFragmentManager().findFragmentByTag("cloud_enable_dialog");
        fragment.runOnDetach(new CloudEnableRetryCallback(this));
        FragmentTransaction transaction = this.activity.getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.c, R.anim.b);
        transaction.remove(fragment);
        transaction.commit();
    }
}
