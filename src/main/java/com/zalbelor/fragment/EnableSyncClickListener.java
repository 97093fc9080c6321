/*
 * Starts cloud sign-in from the enable-sync screen: it hides the keyboard, shows the spinner, then
 * calls BluefireCloudTools.login with an EnableSyncAuthResponse that runs the fragment's follow-up
 * actions.
 */
package com.zalbelor.fragment;

import android.view.View;

import com.zalbelor.bluefirecloud.BluefireCloudTools;

class EnableSyncClickListener implements View.OnClickListener {
    final EnableSyncFragment fragment;

    EnableSyncClickListener( EnableSyncFragment iParent ) {
        fragment = iParent;
    }

    @Override
    public void onClick( View view ) {
        fragment.hideKeyboard();
        // Shown before login starts. EnableSyncAuthResponse hides it on completion, authentication
        // or cancel.
        fragment.showSpinnerProgress();
        BluefireCloudTools.login( 
                fragment.getActivity(), 
                false, 
                new EnableSyncAuthResponse( this ),
                true );
    }
}
