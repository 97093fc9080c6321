/*
 * Detach hook that asks the response for authorization only when the activation count is below 1.
 */
package com.zalbelor;

import com.zalbelor.helper.RMUtils;

class CloudEnableCheckCallback implements Runnable {
	final CloudEnableCheckTask parent;
	CloudEnableCheckCallback(CloudEnableCheckTask parent) {
		this.parent = parent;
	}
	@Override
	public void run() {
		if(RMUtils.getActivationCount() < 1) {
			parent.response.onAuthorizationRequired();
		}
	}
}
