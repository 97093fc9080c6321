package com.zalbelor;

import com.zalbelor.fragment.AuthenticationResponse;

/**
 * Whatever the login fragment reports, single sign-in still runs afterwards, except when
 * authorization is required.
 */
class SigninRetryResponse implements AuthenticationResponse
{
	final AuthResponseHandler handler;

	SigninRetryResponse(AuthResponseHandler handler)
	{
		this.handler = handler;
	}

	@Override
	public void onSignedIn()
	{
		handler.activity.executeSingleSignin(handler.activity);
	}

	@Override
	public void onAuthenticated()
	{
		handler.activity.executeSingleSignin(handler.activity);
	}

	@Override
	public void onCancelled()
	{
		handler.activity.executeSingleSignin(handler.activity);
	}

	@Override
	public void onAuthorizationRequired()
	{
		handler.activity.onAuthorizationRequired();
	}
}
