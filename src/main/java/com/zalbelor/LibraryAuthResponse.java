/*
 * Records in Prefs that the application has asked about activating the cloud; each of the four
 * callbacks writes the same key whatever the outcome. Only authorization-required does more,
 * handing control back to the library activity after the write.
 */
package com.zalbelor;

import com.zalbelor.data.Prefs;
import com.zalbelor.fragment.AuthenticationResponse;

class LibraryAuthResponse implements AuthenticationResponse
{
	final LibraryActivity activity;
	
	LibraryAuthResponse(LibraryActivity activity)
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
		this.activity.onAuthorizationRequired();	
	}
}
