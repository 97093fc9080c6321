/*
 * Continues after the cloud-login fragment that AuthResponseHandler opens. Completion, success and
 * cancellation all go on to single sign-in on the library activity, while authorization required
 * returns to the activity's authorization step.
 */
package com.zalbelor;

import com.zalbelor.fragment.AuthenticationResponse;

class SigninRetryResponse implements AuthenticationResponse
{
	final AuthResponseHandler handler;

	SigninRetryResponse(AuthResponseHandler handler)
	{
		this.handler = handler;
	}

	@Override
	public void onSigninComplete()
	{
		handler.activity.executeSingleSignin(handler.activity);
	}

	@Override
	public void onAuthenticated()
	{
		handler.activity.executeSingleSignin(handler.activity);
	}

	@Override
	public void onAuthCancelled()
	{
		handler.activity.executeSingleSignin(handler.activity);
	}

	@Override
	public void onAuthorizationRequired()
	{
		handler.activity.onAuthorizationRequired();
	}
}
