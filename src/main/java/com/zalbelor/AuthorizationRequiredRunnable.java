/*
 * Runnable form of the settings activity's onAuthorizationRequired, so that call can be scheduled
 * instead of made directly.
 */
package com.zalbelor;

class AuthorizationRequiredRunnable implements Runnable {
    final GeneralInfoActivity activity;

    AuthorizationRequiredRunnable(GeneralInfoActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.onAuthorizationRequired();
    }
}
