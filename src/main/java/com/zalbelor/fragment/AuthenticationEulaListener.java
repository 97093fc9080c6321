/*
 * Opens the EULA view from the authentication screen by calling showEulaView(true) on the host
 * activity. Hosts that are not a SherlockFragmentAlertActivity get no effect.
 */
package com.zalbelor.fragment;

import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.zalbelor.SherlockFragmentAlertActivity;

class AuthenticationEulaListener implements View.OnClickListener {
    final AuthenticationFragment fragment;
    
    AuthenticationEulaListener( AuthenticationFragment iParent ) {
        fragment = iParent;
    }
    
    @Override
    public void onClick(View v) {
        FragmentActivity act = fragment.getActivity();
        // Also false when getActivity() returns null, so a detached fragment ignores the click.
        if ( act instanceof SherlockFragmentAlertActivity ) {
            ((SherlockFragmentAlertActivity)act).showEulaView( true );
        }
    }
}
