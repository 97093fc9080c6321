/*
 * Closes the cloud-enable dialog after a successful enable; onAuthenticated reaches the response
 * only through CloudEnableAuthenticatedCallback when the fragment detaches, so the dialog is gone
 * first.
 */
package com.zalbelor;

import android.support.v4.app.FragmentTransaction;

import com.zalbelor.fragment.AuthenticationResponse;
import com.zalbelor.fragment.EnableSyncFragment;

class CloudEnableSuccessTask implements Runnable {
	final SherlockFragmentAlertActivity activity;
	final AuthenticationResponse response;
	CloudEnableSuccessTask(SherlockFragmentAlertActivity activity,
			AuthenticationResponse response) {
		this.activity = activity;
		this.response = response;
	}
	@Override
	public void run() {
		final EnableSyncFragment auth = (EnableSyncFragment)activity.getSupportFragmentManager().findFragmentByTag("cloud_enable_dialog");
		// The hook is registered before the transaction is committed, so it is in place when the
		// detach happens.
		auth.runOnDetach(new CloudEnableAuthenticatedCallback(this));
		FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
        ft.setCustomAnimations(R.anim.c, R.anim.b);
        ft.remove(auth);
        ft.commit();
	}
}
