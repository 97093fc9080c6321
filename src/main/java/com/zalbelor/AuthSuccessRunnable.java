/*
 * Runnable wrapper that, when run, delivers onAuthenticated to the authentication response given
 * at construction.
 */
package com.zalbelor;

import com.zalbelor.fragment.AuthenticationResponse;

class AuthSuccessRunnable implements Runnable
{
	final SherlockFragmentAlertActivity activity;
	final AuthenticationResponse response;
	
	AuthSuccessRunnable(SherlockFragmentAlertActivity activity, AuthenticationResponse response)
	{
		this.activity = activity;
		this.response = response;
	}
	
	@Override
	public void run()
	{
		this.response.onAuthenticated();
	}
}
