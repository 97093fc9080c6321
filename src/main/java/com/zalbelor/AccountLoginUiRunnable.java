package com.zalbelor;

/**
 * Runnable wrapper that calls showLoginDialog on the handler's activity.
 */
class AccountLoginUiRunnable implements Runnable {
	final AccountLoginHandler parent;
	AccountLoginUiRunnable(AccountLoginHandler parent) {
		this.parent = parent;
	}
	@Override
	public void run() {
		parent.activity.showLoginDialog();
	}
}
