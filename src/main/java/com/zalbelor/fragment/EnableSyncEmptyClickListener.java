/*
 * Click handler for EnableSyncFragment that takes clicks and does nothing with them.
 */
package com.zalbelor.fragment;

import android.view.View;

class EnableSyncEmptyClickListener implements View.OnClickListener {
	final EnableSyncFragment fragment;
	EnableSyncEmptyClickListener(EnableSyncFragment fragment) {
		this.fragment = fragment;
	}
	@Override
	public void onClick(View v) {
		//eat the click
	}
}
