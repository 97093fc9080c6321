/*
 * Detach hook for the cloud-enable dialog that reports authentication success to the saved
 * response, after logging the event at error level.
 */
package com.zalbelor;

import com.zalbelor.helper.Log;

class CloudEnableAuthenticatedCallback implements Runnable {
	final CloudEnableSuccessTask parent;
	CloudEnableAuthenticatedCallback(CloudEnableSuccessTask parent) {
		this.parent = parent;
	}
	@Override
	public void run() {
		Log.error("FragmentAlertActivity", "[setOnAuthenticated] sending auth success message!");
        parent.response.onAuthenticated();
	}
}
