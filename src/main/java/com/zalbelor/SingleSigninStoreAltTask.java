/*
 * Detach hook that reports onAuthenticated to the owner's response, then has the activity store
 * the captured credentials; the username is null in CODE login mode.
 */
package com.zalbelor;

class SingleSigninStoreAltTask implements Runnable {
	final SingleSigninDismissAltTask owner;
	final String username;
	final String password;
	SingleSigninStoreAltTask(SingleSigninDismissAltTask owner, String username,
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
