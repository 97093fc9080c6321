package com.zalbelor;

import com.zalbelor.fragment.AuthenticationResponse;

/**
 * Forwards onAuthSucceeded to the given response each time it runs.
 */
class AuthSuccessRunnable implements Runnable {
    final FragmentAlertActivity activity;
    final AuthenticationResponse response;

    AuthSuccessRunnable(FragmentAlertActivity activity, AuthenticationResponse response) {
        super();
        this.activity = activity;
        this.response = response;
    }

    @Override
    public void run() {
        this.response.onAuthSucceeded();
    }
}
