/*
 * Cancel handler for EnableSyncFragment: it hides the keyboard, then posts the fragment's cancel
 * action, if set, to the main thread with no delay.
 */
package com.zalbelor.fragment;

import android.view.View;

import com.zalbelor.App;

class EnableSyncCancelListener implements View.OnClickListener {
	final EnableSyncFragment fragment;
	EnableSyncCancelListener(EnableSyncFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.hideKeyboard();
		if (fragment.mRunOnCancel != null) {
			App.runOnMainThread(fragment.mRunOnCancel, 0);
		}
	}
}
