/*
 * Receives the outcome of the cloud sign-in started by AuthenticationLoginHandler and maps it to
 * the authentication fragment's actions, reached through handler.listener.fragment. Completion and
 * authentication both hide the spinner and post the after-authenticate action. Cancelling hides it
 * and posts the cancel action. A required authorization posts the missing-activation action
 * without touching the spinner. Each post is skipped when its action is null and uses 1 as
 * runOnMainThread's second argument.
 */
package com.zalbelor.fragment;

import com.zalbelor.App;

class AuthenticationLoginResponse implements AuthenticationResponse {
    final AuthenticationLoginHandler handler;
    
    AuthenticationLoginResponse( AuthenticationLoginHandler iHandler ) {
        handler = iHandler;
    }
    
    @Override
    public void onSigninComplete() {
        handler.listener.fragment.hideSpinnerProgress();

        if ( handler.listener.fragment.mRunAfterAuthenticate != null ) {
            App.runOnMainThread( handler.listener.fragment.mRunAfterAuthenticate, 1 );
        }
    }

    @Override
    public void onAuthenticated() {
        handler.listener.fragment.hideSpinnerProgress();

        if ( handler.listener.fragment.mRunAfterAuthenticate != null ) {
            App.runOnMainThread( handler.listener.fragment.mRunAfterAuthenticate, 1 );
        }
    }

    @Override
    public void onAuthCancelled() {
        handler.listener.fragment.hideSpinnerProgress();

        if ( handler.listener.fragment.mRunOnCancel != null ) {
            App.runOnMainThread( handler.listener.fragment.mRunOnCancel, 1 );
        }
    }

    @Override
    public void onAuthorizationRequired() {
        if ( handler.listener.fragment.mRunWhenActivationMissing != null ) {
            App.runOnMainThread( handler.listener.fragment.mRunWhenActivationMissing, 1 );
        }
    }
}
