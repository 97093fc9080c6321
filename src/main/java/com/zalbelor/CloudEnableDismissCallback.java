/*
 * Detach hook that tells the saved response that sign-in is complete.
 */
package com.zalbelor;

class CloudEnableDismissCallback implements Runnable {
	final CloudEnableDismissTask parent;
	CloudEnableDismissCallback(CloudEnableDismissTask parent) {
		this.parent = parent;
	}
	@Override
	public void run() {
		parent.response.onSigninComplete();
	}
}
