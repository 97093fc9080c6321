/*
 * Sign-in callbacks for authorize and activate URLs in GetBooksWebViewClient. Completion,
 * authentication and cancellation each run executeSingleSignin on the client's activity. An
 * authorization demand goes to onAuthorizationRequired.
 */
package com.zalbelor;

import com.zalbelor.fragment.AuthenticationResponse;

class SigninAuthResponse implements AuthenticationResponse
{
	private final GetBooksWebViewClient webViewClient;

	SigninAuthResponse(final GetBooksWebViewClient webViewClient_pWebviewClient)
	{
		this.webViewClient = webViewClient_pWebviewClient;
	}

	@Override
	public void onSigninComplete()
	{
		webViewClient.activity.executeSingleSignin(webViewClient.activity);
	}

	@Override
	public void onAuthenticated()
	{
		webViewClient.activity.executeSingleSignin(webViewClient.activity);
	}

	@Override
	public void onAuthCancelled()
	{
		webViewClient.activity.executeSingleSignin(webViewClient.activity);
	}

	@Override
	public void onAuthorizationRequired()
	{
		webViewClient.activity.onAuthorizationRequired();
	}

}
