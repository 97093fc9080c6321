package com.zalbelor;

/**
 * Runnable wrapper that calls showLoginDialog on the request's owner.
 */
class ShowLoginDialogTask implements Runnable {
	final LoginDialogRequest parent;
	ShowLoginDialogTask(LoginDialogRequest parent) {
		this.parent = parent;
	}
	@Override
	public void run() {
		parent.owner.showLoginDialog();
	}
}
