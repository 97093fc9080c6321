/*
 * Dismisses the single sign-in dialog with an animated fragment removal and passes completion to
 * the response through DialogDismissCallback. The dialog must be attached under the tag
 * single_signin_dialog, since the lookup result is used without a check.
 */
package com.zalbelor;

import android.support.v4.app.FragmentTransaction;

import com.zalbelor.fragment.AuthenticationFragment;
import com.zalbelor.fragment.AuthenticationResponse;

class DialogDismissTask implements Runnable {
	final SherlockFragmentAlertActivity activity;
	final AuthenticationResponse response;
	DialogDismissTask(SherlockFragmentAlertActivity activity,
			AuthenticationResponse response) {
		this.activity = activity;
		this.response = response;
	}
	@Override
	public void run() {
		AuthenticationFragment auth = (AuthenticationFragment) activity.getSupportFragmentManager().findFragmentByTag("single_signin_dialog");
		// This is registered before the commit, so onSigninComplete fires only after the fragment has
		// detached.
		auth.runOnDetach(new DialogDismissCallback(this));
		// commit schedules the removal on the fragment manager instead of running it at once.
		FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
        ft.setCustomAnimations(R.anim.c, R.anim.b);
        ft.remove(auth);
        ft.commit();
	}
}
