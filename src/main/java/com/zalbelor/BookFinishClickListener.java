/*
 * Click handler that closes the book activity, whichever view was clicked.
 */
package com.zalbelor;

import android.view.View;

class BookFinishClickListener implements View.OnClickListener {
	final BookActivity activity;
	BookFinishClickListener(BookActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
