package com.zalbelor;

import android.support.v4.app.FragmentTransaction;

import com.zalbelor.fragment.AuthenticationFragment;
import com.zalbelor.fragment.AuthenticationResponse;

/**
 * Ends the sign-in dialog step, either by removing the dialog or by only reporting dismissal.
 */
class CloudEnableDismissTask implements Runnable {
	final SherlockFragmentAlertActivity activity;
	final AuthenticationResponse response;
	final boolean responseOnly;
	CloudEnableDismissTask(SherlockFragmentAlertActivity activity,
			AuthenticationResponse response, boolean responseOnly) {
		this.activity = activity;
		this.response = response;
		this.responseOnly = responseOnly;
	}
	@Override
	public void run() {
		final AuthenticationFragment auth = (AuthenticationFragment)activity.getSupportFragmentManager().findFragmentByTag("single_signin_dialog");
		// The detach callback is registered only when the dialog is removed, so the response is told
		// once.
		if(!responseOnly)
			auth.runOnDetach(new CloudEnableDismissCallback(this));
		FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
        // With responseOnly set, the dialog stays attached and onSigninComplete is reported at once,
        // with no exit animation.
        if(!responseOnly) {
	        ft.setCustomAnimations(R.anim.c, R.anim.b);
	        ft.remove(auth);
	        ft.commit();
        }
        else
        	response.onSigninComplete();
	}
}
