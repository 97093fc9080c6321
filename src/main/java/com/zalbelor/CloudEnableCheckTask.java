/*
 * Removes the cloud-enable dialog in an animated transaction and, once the dialog has detached,
 * lets CloudEnableCheckCallback decide whether authorization is required.
 */
package com.zalbelor;

import android.support.v4.app.FragmentTransaction;

import com.zalbelor.fragment.AuthenticationResponse;
import com.zalbelor.fragment.EnableSyncFragment;

class CloudEnableCheckTask implements Runnable {
	final SherlockFragmentAlertActivity activity;
	final AuthenticationResponse response;
	CloudEnableCheckTask(SherlockFragmentAlertActivity activity,
			AuthenticationResponse response) {
		this.activity = activity;
		this.response = response;
	}
	@Override
	public void run() {
		// The dialog must be attached under the tag cloud_enable_dialog; if no fragment has that
		// tag, the next line throws NullPointerException.
		final EnableSyncFragment auth = (EnableSyncFragment)activity.getSupportFragmentManager().findFragmentByTag("cloud_enable_dialog");
		auth.runOnDetach(new CloudEnableCheckCallback(this));
		FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
        ft.setCustomAnimations(R.anim.c, R.anim.b);
        ft.remove(auth);
        ft.commit();
	}
}
