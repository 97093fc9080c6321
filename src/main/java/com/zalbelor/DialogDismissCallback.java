/*
 * Detach hook that reports onSigninComplete to the dismiss task's response.
 */
package com.zalbelor;

class DialogDismissCallback implements Runnable {
	final DialogDismissTask parent;
	DialogDismissCallback(DialogDismissTask parent) {
		this.parent = parent;
	}
	@Override
	public void run() {
		parent.response.onSigninComplete();
	}
}
