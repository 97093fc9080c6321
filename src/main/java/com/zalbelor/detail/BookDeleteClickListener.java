/*
 * Asks the user to confirm deleting the book shown on the info screen. A tap shows a message with
 * confirm and cancel labels: confirm runs a BookDeleteConfirmClickListener, and cancel gets no
 * listener.
 */
package com.zalbelor.detail;

import android.view.View;

import com.zalbelor.R;

class BookDeleteClickListener implements View.OnClickListener {
	final InfoActivity activity;

	BookDeleteClickListener (InfoActivity activity) {
	this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		try {
		BookDeleteConfirmClickListener clickListener =
			 new BookDeleteConfirmClickListener(this);
		activity.showFragmentMessage(activity.getString(R.string.delete_book_title),
			 activity.getString(R.string.delete_book_message),
			 activity.getString(R.string.delete_book_confirm), clickListener,
			 activity.getString(R.string.cancel), null, false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
