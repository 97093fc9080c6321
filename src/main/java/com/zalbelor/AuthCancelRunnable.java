/*
 * When run, hides the activity's fragment progress indicator first and then reports cancellation
 * to the stored AuthenticationResponse.
 */
package com.zalbelor;

import com.zalbelor.fragment.AuthenticationResponse;

class AuthCancelRunnable implements Runnable
{
	final SherlockFragmentAlertActivity activity;
	final AuthenticationResponse response;
	
	AuthCancelRunnable(SherlockFragmentAlertActivity activity, AuthenticationResponse response)
	{
		this.activity = activity;
		this.response = response;
	}
	
	@Override
	public void run()
	{
		this.activity.setFragmentProgressVisibility(false);
		this.response.onAuthCancelled();
	}
}
