/*
 * Detach hook for the cloud-enable dialog that reports onSigninComplete to the saved response.
 */
package com.zalbelor;

class CloudEnableOnlyDismissCallback implements Runnable {
	final CloudEnableOnlyDismissTask parent;
	CloudEnableOnlyDismissCallback(CloudEnableOnlyDismissTask parent) {
		this.parent = parent;
	}
	@Override
	public void run() {
		parent.response.onSigninComplete();
	}
}
