/*
 * Sign-in callbacks for GetBooksActivity. onSigninComplete leaves for the library unless the
 * R.string.jV option is "true". onAuthenticated either signs in directly or first runs a cloud
 * login, choosing by the R.string.jQ option, the stored prompt flag and
 * BluefireCloudTools.shouldSkipCloudPrompt. That cloud login reports to a RetrySigninAuthResponse,
 * which signs in afterwards in every outcome.
 */
package com.zalbelor;

import android.content.Intent;

import com.zalbelor.bluefirecloud.BluefireCloudTools;
import com.zalbelor.data.Prefs;
import com.zalbelor.fragment.AuthenticationResponse;
import com.zalbelor.helper.Log;

class GetBooksAuthResponse implements AuthenticationResponse
{
	final GetBooksActivity activity;

	GetBooksAuthResponse(final GetBooksActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onSigninComplete()
	{
		// --- open the library and close this screen unless the flag is set to "true"
		final String cloudEnroll = activity.getString(R.string.jV);
		// A missing or empty value counts as not "true", so the library opens. Example: "" opens
		// the library, "TRUE" keeps this screen.
		if ((cloudEnroll == null) || (cloudEnroll.length() < 1) || (cloudEnroll.equalsIgnoreCase("true") == false)) {
			Intent intent_ = new Intent(activity, LibraryActivity.class);
			activity.startActivity(intent_);

			// Finishing after startActivity removes this screen from the back stack.
			activity.finish();
		}
	}

	@Override
	public void onAuthenticated()
	{
		final String useCloud = activity.getString(R.string.jQ);

		if (useCloud.equalsIgnoreCase("TRUE")) {
			// Built up front and used by both cloud branches below.
			final AuthenticationResponse postCloudLogInResponse_ = new RetrySigninAuthResponse(this);

			final String cloudPrompted_ = Prefs.getString("applicaton_has_asked_to_activate_cloud");
			// A stored "true" comes from CloudPromptAuthResponse and means the prompt was already
			// shown once.
			if (((cloudPrompted_ != null) && cloudPrompted_.equalsIgnoreCase("true")) || BluefireCloudTools.shouldSkipCloudPrompt()) {
				// --- the cloud prompt is not needed, sign in directly
				activity.executeSingleSignin(activity);
			}
			else {
				final String showCloudLoginNow = activity.getString(R.string.hD);

				// The R.string.hD option chooses between the in-activity cloud fragment and
				// BluefireCloudTools.login. Both report back to the same retry response.
				if ((showCloudLoginNow != null) && showCloudLoginNow.equalsIgnoreCase("true")) {
					activity.showCloudLoginFragment(postCloudLogInResponse_ , false, true);
				}
				else {
					BluefireCloudTools.login(activity, false, postCloudLogInResponse_, true);
				}
			}
		}
		else {
			activity.executeSingleSignin(activity);
		}

	}

	@Override
	public void onAuthCancelled()
	{
		Log.error("BFR.GetBooksActivity", "Canceled Auth...");
	}

	@Override
	public void onAuthorizationRequired()
	{
		activity.onAuthorizationRequired();
	}

}
