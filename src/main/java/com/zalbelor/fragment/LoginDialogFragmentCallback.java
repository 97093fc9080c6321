/*
 * Receives the login dialog outcome: credentials, chosen method and its position, or cancel.
 */
package com.zalbelor.fragment;

import com.zalbelor.data.AuthListItem;

public interface LoginDialogFragmentCallback {
	public void doLoginClick(final String strUserName, final String strPassword, final AuthListItem selectedItem, int selectedItemSpinnerPosition);
	public void doCancelClick();
}
