/*
 * Click handler that asks the book activity for the password through getPassword.
 */
package com.zalbelor;

import android.view.View;

class BookPasswordClickListener implements View.OnClickListener {
	final BookActivity activity;
	BookPasswordClickListener(BookActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onClick(View v) {
		activity.getPassword();
	}
}
