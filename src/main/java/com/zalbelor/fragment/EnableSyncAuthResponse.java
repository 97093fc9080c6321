/*
 * Receives the cloud sign-in outcome for the enable-sync screen, reaching EnableSyncFragment
 * through parent.fragment. Completion and authentication hide the spinner and post the
 * after-authenticate action. Cancelling hides it and posts the cancel action. A required
 * authorization posts only the missing-activation action. Each post is skipped when its action is
 * null and passes 1 as the second argument.
 */
package com.zalbelor.fragment;

import com.zalbelor.App;

class EnableSyncAuthResponse implements AuthenticationResponse {
    final EnableSyncClickListener parent;

    EnableSyncAuthResponse( EnableSyncClickListener iParent ) {
        parent = iParent;
    }
    
    @Override
    public void onSigninComplete() {
        parent.fragment.hideSpinnerProgress();
        if ( parent.fragment.mRunAfterAuthenticate != null ) {
            App.runOnMainThread( parent.fragment.mRunAfterAuthenticate, 1 );
        }
    }

    @Override
    public void onAuthenticated() {
        parent.fragment.hideSpinnerProgress();
        if ( parent.fragment.mRunAfterAuthenticate != null ) {
            App.runOnMainThread( parent.fragment.mRunAfterAuthenticate, 1 );
        }
    }

    @Override
    public void onAuthCancelled() {
        parent.fragment.hideSpinnerProgress();
        if ( parent.fragment.mRunOnCancel != null ) {
            App.runOnMainThread( parent.fragment.mRunOnCancel, 1 );
        }
    }

    @Override
    public void onAuthorizationRequired() {
        if ( parent.fragment.mRunWhenActivationMissing != null ) {
            App.runOnMainThread( parent.fragment.mRunWhenActivationMissing, 1 );
        }
    }
}
