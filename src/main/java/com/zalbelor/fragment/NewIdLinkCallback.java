/*
 * Reacts to the new-ID page reaching its success link. It hides the simple web view and hands it a
 * NewIdSuccessRunnable, which tells the authentication fragment that the account was created. The
 * triggering URL is not used.
 */
package com.zalbelor.fragment;

import com.zalbelor.SherlockFragmentAlertActivity;

class NewIdLinkCallback implements WebViewFragment.LinkCallback {
    final AuthenticationNewIdListener parent;
    final SherlockFragmentAlertActivity activity;
    
    NewIdLinkCallback( AuthenticationNewIdListener iParent, SherlockFragmentAlertActivity iActivity ) {
        parent = iParent;
        activity = iActivity;
    }
    
    @Override
    public void onLinkTriggered(String url) {
        activity.hideSimpleWebView( new NewIdSuccessRunnable( this ) );
    }
}
