/*
 * Starts the single sign-in on the handler's activity, passing that same activity as the argument.
 */
package com.zalbelor;

class SigninResponseRunnable implements Runnable {
	final SigninResponseHandler parent;
	SigninResponseRunnable(SigninResponseHandler parent) {
		this.parent = parent;
	}
	@Override
	public void run() {
        parent.activity.executeSingleSignin(parent.activity);
	}
}
