package com.zalbelor.fragment;

/**
 * Login callback that carries a password hash rather than a password.
 */
public interface PassHashLoginCallback {
	public void onCancel();
	public void onLogin(final String userName, final String passHash);
}
