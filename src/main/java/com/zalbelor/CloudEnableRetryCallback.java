package com.zalbelor;

import com.zalbelor.helper.RMUtils;

/**
 * Runs on dialog detach and stays silent once RMUtils reports one or more activations.
 */
class CloudEnableRetryCallback implements Runnable {
    final CloudEnableRetryRemover parent;

    CloudEnableRetryCallback(CloudEnableRetryRemover parent) {
        super();
        this.parent = parent;
    }

    @Override
    public void run() {
        // Only report the missing step while no account is activated yet.
        if(RMUtils.getActivationCount() < 1) {
            this.parent.response.onAuthorizationRequired();
        }
    }
}
