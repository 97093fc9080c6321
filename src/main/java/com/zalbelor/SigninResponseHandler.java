/*
 * Response for the single sign-in flow: onAuthenticated hides the sign-in view, handing over
 * SigninResponseRunnable, which starts the single sign-in, and onAuthorizationRequired writes a
 * debug log line.
 */
package com.zalbelor;

import com.zalbelor.fragment.AuthenticationResponse;
import com.zalbelor.helper.Log;

public class SigninResponseHandler implements AuthenticationResponse {
	final SherlockFragmentAlertActivity activity;
	public SigninResponseHandler(SherlockFragmentAlertActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onSigninComplete() {
	}

	@Override
	public void onAuthenticated() {
		activity.hideSingleSigninView(new SigninResponseRunnable(this));
	}

	@Override
	public void onAuthCancelled() {
	}

	@Override
	public void onAuthorizationRequired() {
		Log.debug("FragmentAlertActivity", "web login reported onAuthStepMissing...");
	}
}
