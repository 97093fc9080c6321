/*
 * Closes the cloud-enable dialog with an animated removal and leaves the onSigninComplete report
 * to the dialog's detach. The fragment is found by its tag, so it must be attached under
 * cloud_enable_dialog when this runs, or the hook call throws.
 */
package com.zalbelor;

import android.support.v4.app.FragmentTransaction;

import com.zalbelor.fragment.AuthenticationResponse;
import com.zalbelor.fragment.EnableSyncFragment;

class CloudEnableOnlyDismissTask implements Runnable {
	final SherlockFragmentAlertActivity activity;
	final AuthenticationResponse response;
	CloudEnableOnlyDismissTask(SherlockFragmentAlertActivity activity,
			AuthenticationResponse response) {
		this.activity = activity;
		this.response = response;
	}
	@Override
	public void run() {
		final EnableSyncFragment auth = (EnableSyncFragment)activity.getSupportFragmentManager().findFragmentByTag("cloud_enable_dialog");
		// This is registered before the commit, so onSigninComplete follows the detach.
		auth.runOnDetach(new CloudEnableOnlyDismissCallback(this));
		FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
        ft.setCustomAnimations(R.anim.c, R.anim.b);
        ft.remove(auth);
        ft.commit();
	}
}
