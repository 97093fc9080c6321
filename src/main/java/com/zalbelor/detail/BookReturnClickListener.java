/*
 * Returns a loaned book by deleting it from the library, with completion handled by a
 * BookReturnDeleteListener.
 */
package com.zalbelor.detail;

import android.view.View;

import com.zalbelor.App;

class BookReturnClickListener implements View.OnClickListener {
	final InfoActivity activity;

	BookReturnClickListener(InfoActivity activity) {
	this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		try {
			// Registered on the current document before deleteBook, so a loan return result from
			// the delete reaches InfoActivity's listener.
			App.getLibrary().getCurrentDocument().setLoanReturnListener(activity.mLoanReturnListener);
			BookReturnDeleteListener listener = new BookReturnDeleteListener(
					this, true);
			App.getLibrary().deleteBook(activity.mBook, listener);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
