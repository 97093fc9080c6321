/*
 * Starts an account login from the authentication form's login button. It hides the keyboard,
 * marks the fragment as awaiting a result, validates the fields, then hands the credentials and an
 * AuthenticationLoginHandler to AccountAuthTools.login, which reports back through that handler.
 * In token mode the username is not required and null is sent in its place.
 */
package com.zalbelor.fragment;

import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.zalbelor.App;
import com.zalbelor.R;
import com.zalbelor.SherlockFragmentAlertActivity;
import com.zalbelor.data.AccountAuthTools;

class AuthenticationLoginListener implements View.OnClickListener {
    final AuthenticationFragment fragment;

    AuthenticationLoginListener( AuthenticationFragment iParent ) {
        fragment = iParent;
    }
    
    @Override
    public void onClick(View v) {
        // Hide virtual keyboard, if necessary.
        fragment.hideKeyboard();

        // Get the credentials passed in by the user.
        fragment.mBIsExpectingCallback = true;
        // Captured now so the handler can name the account in its activation-limit message.
        final String username = fragment.mEtUser.getText().toString();
        SherlockFragmentAlertActivity alertAct = null;
        FragmentActivity act = fragment.getActivity();
        if ( act instanceof SherlockFragmentAlertActivity ) {
            alertAct = (SherlockFragmentAlertActivity)act;
        }

        // The username is checked only for non-token logins. The password field is always
        // required, and in token mode its text is the only credential sent.
        if ( !fragment.mUsesTokenLogin && fragment.mEtUser.getText().length() < 1 ) {
            // A validation failure shows an alert only when the host supports it. The
            // expecting-callback flag set above stays true.
            if ( alertAct != null ) {
                alertAct.showFragmentAlert( R.string.auth_error_title, R.string.auth_error_no_username );
            }
        } else if ( fragment.mEtPassword.getText().length() < 1 ) {
            if ( alertAct != null ) {
                alertAct.showFragmentAlert( R.string.auth_error_title, R.string.auth_error_no_password );
            }
        } else {
            // alertAct may be null, in which case the handler shows no alerts.
            AuthenticationLoginHandler loginHandler = new AuthenticationLoginHandler( this, alertAct, username );

            // Set the return for the authentication process.
            App.setReturnActivity( act.getClass() );

            // Spawn off authentication.
            if ( fragment.mUsesTokenLogin ) {
                AccountAuthTools.login(
                                null,
                                fragment.mEtPassword.getText().toString(), 
                                loginHandler, act );
            } else {
                AccountAuthTools.login(
                                fragment.mEtUser.getText().toString(), // Not supposed to be null if you're logging in from here.
                                fragment.mEtPassword.getText().toString(), 
                                loginHandler, act );
            }
        }
    }
}
