/*
 * Relays the outcome of the cloud login started by AuthResultHandler to one of that handler's
 * three runnables. Every callback first hides both the auth progress dialog and the fragment
 * progress. It then schedules a runnable through App.runOnMainThread if that runnable is set:
 * sign-in complete and authenticated both use the primary one, cancellation uses the secondary and
 * authorization required uses the tertiary. A null runnable means the callback only hides the
 * indicators.
 */
package com.zalbelor;

import com.zalbelor.fragment.AuthenticationResponse;

class AuthHandlerResponse implements AuthenticationResponse
{
	final AuthResultHandler handler;

	AuthHandlerResponse(AuthResultHandler handler)
	{
		this.handler = handler;

	}

	@Override
	public void onSigninComplete()
	{
		this.handler.activity.setAuthProgressDialogVisibility(false);
		this.handler.activity.setFragmentProgressVisibility(false);
		if(this.handler.primaryRunnable != null)
		{
			App.runOnMainThread(this.handler.primaryRunnable, 1);
		}
	}

	@Override
	public void onAuthenticated()
	{
		this.handler.activity.setAuthProgressDialogVisibility(false);
		this.handler.activity.setFragmentProgressVisibility(false);
		if(this.handler.primaryRunnable != null)
		{
			App.runOnMainThread(this.handler.primaryRunnable, 1);
		}
	}

	@Override
	public void onAuthCancelled()
	{
		this.handler.activity.setAuthProgressDialogVisibility(false);
		this.handler.activity.setFragmentProgressVisibility(false);
		if(this.handler.secondaryRunnable != null)
		{
			App.runOnMainThread(this.handler.secondaryRunnable, 1);
		}
	}

	@Override
	public void onAuthorizationRequired()
	{
		this.handler.activity.setAuthProgressDialogVisibility(false);
		this.handler.activity.setFragmentProgressVisibility(false);
		if(this.handler.tertiaryRunnable != null)
		{
			App.runOnMainThread(this.handler.tertiaryRunnable, 1);
		}
	}
}
