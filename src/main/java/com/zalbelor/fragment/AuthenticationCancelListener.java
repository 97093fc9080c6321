/*
 * Handles the cancel button on the authentication screen. It hides the keyboard, then, if the
 * fragment has a cancel action, posts it through App.runOnMainThread with 0 as the second
 * argument. With no action set, only the keyboard is hidden.
 */
package com.zalbelor.fragment;

import android.view.View;

import com.zalbelor.App;

class AuthenticationCancelListener implements View.OnClickListener {
    final AuthenticationFragment fragment;

    AuthenticationCancelListener( AuthenticationFragment iParent ) {
        fragment = iParent;
    }
    
    @Override
    public void onClick(View v) {
        // Hide virtual keyboard, if necessary.
        fragment.hideKeyboard();

        // Report the cancel click.
        if ( fragment.mRunOnCancel != null ) {
            App.runOnMainThread( fragment.mRunOnCancel, 0 );
        }
    }
}
