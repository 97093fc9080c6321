/*
 * Reads the credentials from the single sign-in dialog and removes the dialog; on detach,
 * SingleSigninStoreAltTask reports onAuthenticated and stores the credentials. When the jW string
 * resource reads true, ignoring case, the credentials also go straight to App.handleSingleSignin.
 */
package com.zalbelor;

import android.support.v4.app.FragmentTransaction;

import com.zalbelor.data.AuthorizerTokenVendorId;
import com.zalbelor.fragment.AuthenticationFragment;
import com.zalbelor.fragment.AuthenticationResponse;

class SingleSigninDismissAltTask implements Runnable {
	final SherlockFragmentAlertActivity activity;
	final AuthenticationResponse response;
	SingleSigninDismissAltTask(SherlockFragmentAlertActivity activity,
			AuthenticationResponse response) {
		this.activity = activity;
		this.response = response;
	}
	@Override
	public void run() {
		final AuthenticationFragment auth = (AuthenticationFragment)activity.getSupportFragmentManager().findFragmentByTag("single_signin_dialog");
		
		// In CODE login mode the username stays null and only the password is read.
		String localUser = null;
		if(AuthorizerTokenVendorId.getLoginMode(activity) != AuthorizerTokenVendorId.LoginMode.CODE) {
			localUser = auth.getUsername();
		}
		
		// The credentials are captured here and passed to the store task, because that task runs
		// only after the fragment is removed.
		String localPass = auth.getPassword();
		auth.runOnDetach(new SingleSigninStoreAltTask(this, localUser, localPass));
		FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
        ft.setCustomAnimations(R.anim.c, R.anim.b);
        ft.remove(auth);
        ft.commit();
        
        // handleSingleSignin runs right after commit and does not wait for the detach hook.
        String doSignin = activity.getString(R.string.jW);
        if(doSignin != null && doSignin.equalsIgnoreCase("true")) {
	        App.handleSingleSignin(localUser, localPass);
        }
	}
}
