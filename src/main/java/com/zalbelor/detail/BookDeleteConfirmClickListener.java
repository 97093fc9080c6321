/*
 * Runs when the delete confirmation is accepted. It asks the library to delete the book held by
 * the originating InfoActivity, and a BookDeleteConfirmListener receives the result.
 */
package com.zalbelor.detail;

import android.view.View;

import com.zalbelor.App;

class BookDeleteConfirmClickListener implements View.OnClickListener {

	final BookDeleteClickListener parent;

	BookDeleteConfirmClickListener(BookDeleteClickListener parent) {
		this.parent = parent;
	}

	@Override
	public void onClick(View arg0) {
		BookDeleteConfirmListener listener = new BookDeleteConfirmListener(
				this, true);
		App.getLibrary().deleteBook (parent.activity.mBook, listener);
	}
}
