/*
 * Detach hook that first reports onAuthenticated to the retry task's response, then stores the
 * captured username and password, the username being null in CODE mode.
 */
package com.zalbelor;

class SingleSigninStoreRetryTask implements Runnable {
	final SingleSigninDismissRetryTask owner;
	final String username;
	final String password;
	SingleSigninStoreRetryTask(SingleSigninDismissRetryTask owner, String username,
			String password) {
		this.owner = owner;
		this.username = username;
		this.password = password;
	}
	@Override
	public void run() {
		owner.response.onAuthenticated();
		owner.activity.storePasswordForSingleSignin(username, password);
	}
}
