package com.zalbelor;

import com.zalbelor.fragment.AuthenticationResponse;
import com.zalbelor.helper.Log;

/**
 * Cancel, failure and success all restart single sign-in on the activity. A missing step is only
 * logged.
 */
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
    public void onAuthFailed() {
        this.activity.executeSingleSignin(this.activity);
    }

    @Override
    public void onAuthStepMissing() {
        Log.d("FragmentAlertActivity", "web login reported onAuthStepMissing...");
    }

    @Override
    public void onAuthSucceeded() {
        this.activity.executeSingleSignin(this.activity);
    }
}
