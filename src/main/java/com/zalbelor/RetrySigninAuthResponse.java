/*
 * Whether the cloud step completes, authenticates or is cancelled, the wrapped response's activity
 * still runs executeSingleSignin. Only an authorization demand goes to onAuthorizationRequired
 * instead.
 */
package com.zalbelor;

import com.zalbelor.fragment.AuthenticationResponse;

class RetrySigninAuthResponse implements AuthenticationResponse
{
	private final GetBooksAuthResponse authResponse;

	RetrySigninAuthResponse(final GetBooksAuthResponse response_pResponse)
	{
		this.authResponse = response_pResponse;
	}

	@Override
	public void onSigninComplete()
	{
		authResponse.activity.executeSingleSignin(authResponse.activity);
	}

	@Override
	public void onAuthenticated()
	{
		authResponse.activity.executeSingleSignin(authResponse.activity);
	}

	@Override
	public void onAuthCancelled()
	{
		authResponse.activity.executeSingleSignin(authResponse.activity);
	}

	@Override
	public void onAuthorizationRequired()
	{
		// This is the only callback that does not sign in.
		authResponse.activity.onAuthorizationRequired();
	}

}
