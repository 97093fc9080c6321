/*
 * Single-method callback for reporting that a fragment has closed.
 */
package com.zalbelor.fragment;

public interface OnCloseFragmentListener {
	public void onClose();
}
