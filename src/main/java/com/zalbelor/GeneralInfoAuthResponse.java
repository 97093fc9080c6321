/*
 * Authentication response that acts on the settings activity directly, on the calling thread.
 * Cancel, sign-in complete and authenticated reload the auth and cloud panels, while
 * authorization-required calls the activity's onAuthorizationRequired.
 */
package com.zalbelor;

import com.zalbelor.fragment.AuthenticationResponse;

class GeneralInfoAuthResponse implements AuthenticationResponse {
    final GeneralInfoActivity activity;

    GeneralInfoAuthResponse(GeneralInfoActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onAuthCancelled() {
        this.activity.loadAuthPanel();
        this.activity.loadCloudPanel();
    }

    @Override
    public void onSigninComplete() {
        this.activity.loadAuthPanel();
        this.activity.loadCloudPanel();
    }

    @Override
    public void onAuthorizationRequired() {
        this.activity.onAuthorizationRequired();
    }

    @Override
    public void onAuthenticated() {
        this.activity.loadAuthPanel();
        this.activity.loadCloudPanel();
    }
}
