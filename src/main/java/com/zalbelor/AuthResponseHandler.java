/*
 * Reacts to authentication results for the library screen; only authenticated and
 * authorization-required do anything. After authentication, a device with no activations goes back
 * to authorization with mDoCloudLoginNow set. An activated one either logs into the cloud, through
 * a sign-in fragment or directly, or goes straight to single sign-in.
 */
package com.zalbelor;

import com.zalbelor.bluefirecloud.BluefireCloudTools;
import com.zalbelor.fragment.AuthenticationResponse;
import com.zalbelor.helper.RMUtils;

class AuthResponseHandler implements AuthenticationResponse
{
	final LibraryActivity activity;
	
	AuthResponseHandler(LibraryActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onSigninComplete()
	{
	}

	@Override
	public void onAuthenticated()
	{
		if(RMUtils.getActivationCount() < 1)
		{
			activity.mDoCloudLoginNow = true;
			activity.onAuthorizationRequired();
		}
		else
		{
			String useCloud = activity.getString(R.string.jQ);
			// Cloud login is tried only when the jQ resource reads TRUE, ignoring case, and no
			// cloud session exists; otherwise single sign-in runs.
			if(useCloud != null && useCloud.equalsIgnoreCase("TRUE") && !BluefireCloudTools.isLoggedIn())
			{
				final String showCloudLoginNow = activity.getString(R.string.hD);
				if(showCloudLoginNow != null && showCloudLoginNow.equalsIgnoreCase("true"))
				{
					final SigninRetryResponse retryCallback = new SigninRetryResponse(this);
					activity.showCloudLoginFragment(retryCallback, false, true);
				}
				else
				{
					BluefireCloudTools.login(activity, false, activity.mAuthResponse, true);
				}
			}
			else
			{
				activity.executeSingleSignin(activity);
			}
		}
	}

	@Override
	public void onAuthCancelled()
	{
	}

	@Override
	public void onAuthorizationRequired()
	{
		activity.onAuthorizationRequired();
	}
}
