package com.zalbelor;

import com.zalbelor.helper.Log;

class CloudEnableSuccessCallback2 implements Runnable {
	final CloudEnableSuccessTask parent;
	CloudEnableSuccessCallback2(CloudEnableSuccessTask parent) {
		this.parent = parent;
	}
	@Override
	public void run() {
		// Runs after the dialog has detached: logs, then reports authenticated.
		Log.error("FragmentAlertActivity", "[setOnAuthenticated] sending auth success message!");
        parent.response.onAuthenticated();
	}
}
