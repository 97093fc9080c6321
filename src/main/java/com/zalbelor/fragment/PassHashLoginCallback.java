package com.zalbelor.fragment;

/**
 * Login callback of the pass-hash dialog: it carries the user name and password that the pass hash
 * is made from.
 */
public interface PassHashLoginCallback {
	public void onCancel();
	public void onLogin(final String userName, final String password);
}
