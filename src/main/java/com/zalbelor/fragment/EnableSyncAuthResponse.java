package com.zalbelor.fragment;

import com.zalbelor.App;

/**
 * Routes each authentication outcome to the fragment's matching callback. Each callback is
 * optional and skipped when null.
 */
class EnableSyncAuthResponse implements AuthenticationResponse {
    final EnableSyncClickListener parent;

    EnableSyncAuthResponse( EnableSyncClickListener iParent ) {
        parent = iParent;
    }
    
    @Override
    public void onAuthSucceeded() {
        parent.fragment.hideSpinnerProgress();
        if ( parent.fragment.onRunEnabledClick != null ) {
            App.runCallback( parent.fragment.onRunEnabledClick, 1 );
        }
    }

    @Override
    public void onActivationSucceeded() {
        parent.fragment.hideSpinnerProgress();
        if ( parent.fragment.onRunEnabledClick != null ) {
            App.runCallback( parent.fragment.onRunEnabledClick, 1 );
        }
    }

    @Override
    public void onAuthCancelled() {
        parent.fragment.hideSpinnerProgress();
        if ( parent.fragment.mRunOnCancel != null ) {
            App.runCallback( parent.fragment.mRunOnCancel, 1 );
        }
    }

    /**
     * Unlike the other outcomes, this one does not hide the spinner.
     */
    @Override
    public void onActivationMissing() {
        if ( parent.fragment.mRunWhenActivationMissing != null ) {
            App.runCallback( parent.fragment.mRunWhenActivationMissing, 1 );
        }
    }
}
