/*
 * Every callback stores "true" under the same preference key. GetBooksAuthResponse.onAuthenticated
 * reads that key and then signs in directly, without prompting again.
 */
package com.zalbelor;

import com.zalbelor.data.Prefs;
import com.zalbelor.fragment.AuthenticationResponse;

/**
 * Remembers that the cloud activation was asked, whatever the outcome.
 * 
 */
class CloudPromptAuthResponse implements AuthenticationResponse
{
	private final GetBooksActivity activity;

	CloudPromptAuthResponse(final GetBooksActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onSigninComplete()
	{
		Prefs.putString("applicaton_has_asked_to_activate_cloud", "true");
	}

	@Override
	public void onAuthenticated()
	{
		Prefs.putString("applicaton_has_asked_to_activate_cloud", "true");
	}

	@Override
	public void onAuthCancelled()
	{
		Prefs.putString("applicaton_has_asked_to_activate_cloud", "true");
	}

	@Override
	public void onAuthorizationRequired()
	{
		Prefs.putString("applicaton_has_asked_to_activate_cloud", "true");
		// The flag is written before control goes back to the activity.
		activity.onAuthorizationRequired();
	}

}
