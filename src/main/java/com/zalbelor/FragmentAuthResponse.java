/*
 * Authentication response for the fragment alert activity. Cancel, sign-in complete and
 * authenticated all lead to executeSingleSignin, while authorization-required is only logged at
 * debug level.
 */
package com.zalbelor;

import com.zalbelor.fragment.AuthenticationResponse;
import com.zalbelor.helper.Log;

class FragmentAuthResponse implements AuthenticationResponse {
    final FragmentAlertActivity activity;

    FragmentAuthResponse(FragmentAlertActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onAuthCancelled() {
        this.activity.executeSingleSignin(this.activity);
    }

    @Override
    public void onSigninComplete() {
        this.activity.executeSingleSignin(this.activity);
    }

    /**
     * Nothing else happens here, so a missing authorization step leaves the activity unchanged.
     */
    @Override
    public void onAuthorizationRequired() {
        Log.debug("FragmentAlertActivity", "web login reported onAuthStepMissing...");
    }

    @Override
    public void onAuthenticated() {
        this.activity.executeSingleSignin(this.activity);
    }
}
