package com.zalbelor;

import android.support.v4.app.FragmentTransaction;

import com.zalbelor.fragment.AuthenticationFragment;
import com.zalbelor.fragment.AuthenticationResponse;

class RemoveSigninFragmentRunnable implements Runnable
{
	final SherlockFragmentAlertActivity activity;
	final AuthenticationResponse response;
	
	RemoveSigninFragmentRunnable(SherlockFragmentAlertActivity activity, AuthenticationResponse response)
	{
		this.activity = activity;
		this.response = response;
	}
	
	@Override
	public void run()
	{
		// Expects the fragment tagged single_signin_dialog to be attached. The detach callback is
		// registered before removal, so onSigninComplete runs once the fragment detaches.
		final AuthenticationFragment authFrag = (AuthenticationFragment) this.activity.getSupportFragmentManager().findFragmentByTag("single_signin_dialog");
		authFrag.runOnDetach(new RemoveSigninFragmentCallback(this));
		FragmentTransaction tran = this.activity.getSupportFragmentManager().beginTransaction();
		tran.setCustomAnimations(R.anim.c, R.anim.b);
		tran.remove(authFrag);
		tran.commit();
	}
}
