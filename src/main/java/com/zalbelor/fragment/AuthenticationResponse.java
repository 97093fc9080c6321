package com.zalbelor.fragment;

/**
 * Outcome of a sign-in (DRM activation or cloud sign-in), reported on the UI thread.
 */
public interface AuthenticationResponse
{
	/** The sign-in step is over and the flow carries on. */
	void onSigninComplete();

	/** Credentials accepted or activation done. */
	void onAuthenticated();

	/** The user cancelled. */
	void onAuthCancelled();

	/** The device has no DRM activation: ask for authorization. */
	void onAuthorizationRequired();
}
