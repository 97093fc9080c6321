/*
 * Runs after the cloud-enable dialog detaches. It logs, at error level, that authentication
 * succeeded, then reports onAuthenticated to the remover's response.
 */
package com.zalbelor;

import com.zalbelor.helper.Log;

class AuthSuccessLogCallback implements Runnable {
    final CloudEnableAuthRemover parent;

    AuthSuccessLogCallback(CloudEnableAuthRemover parent) {
        super();
        this.parent = parent;
    }

    @Override
    public void run() {
        Log.error("FragmentAlertActivity", "[setOnAuthenticated] sending auth success message!");
        this.parent.response.onAuthenticated();
    }
}
