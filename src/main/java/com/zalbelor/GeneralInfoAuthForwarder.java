/*
 * Forwards authentication outcomes to the settings activity by posting one of its stored runnables
 * to the main thread. Cancel and sign-in complete both post mOnCancel, authorization-required
 * posts mAuthOnMissing, and authenticated posts mOnAuthenticated.
 */
package com.zalbelor;

import com.zalbelor.fragment.AuthenticationResponse;

class GeneralInfoAuthForwarder implements AuthenticationResponse {
    final GeneralInfoActivity activity;

    GeneralInfoAuthForwarder(GeneralInfoActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onAuthCancelled() {
        App.runOnMainThread(this.activity.mOnCancel, 1);
    }

    @Override
    public void onSigninComplete() {
        App.runOnMainThread(this.activity.mOnCancel, 1);
    }

    @Override
    public void onAuthorizationRequired() {
        App.runOnMainThread(this.activity.mAuthOnMissing, 1);
    }

    @Override
    public void onAuthenticated() {
        App.runOnMainThread(this.activity.mOnAuthenticated, 1);
    }
}
