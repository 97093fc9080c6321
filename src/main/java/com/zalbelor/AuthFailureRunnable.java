/*
 * When run, hides the activity's fragment progress indicator first and then tells the stored
 * AuthenticationResponse that authorization is required.
 */
package com.zalbelor;

import com.zalbelor.fragment.AuthenticationResponse;

class AuthFailureRunnable implements Runnable
{
	final SherlockFragmentAlertActivity activity;
	final AuthenticationResponse response;

	AuthFailureRunnable(SherlockFragmentAlertActivity activity, AuthenticationResponse response)
	{
		this.activity = activity;
		this.response = response;
	}

	@Override
	public void run()
	{
		this.activity.setFragmentProgressVisibility(false);
		this.response.onAuthorizationRequired();
	}
}
