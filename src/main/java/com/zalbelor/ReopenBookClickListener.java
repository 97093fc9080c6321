/*
 * Reopens the reader from the message GetBooksMessageHandler shows for code 0. Start failures are
 * only printed.
 */
package com.zalbelor;

import android.content.Intent;
import android.view.View;

class ReopenBookClickListener implements View.OnClickListener
{
	final GetBooksMessageHandler messageHandler;

	ReopenBookClickListener(final GetBooksMessageHandler parentHandler)
	{
		this.messageHandler = parentHandler;
	}

	@Override
	public void onClick(View v)
	{
		try {
			// --- try to reopen book in document
			long bookId_ = App.getLibrary().getCurrentBookId();

			// A negative ID leaves the current book unchanged, but the reader is still opened
			// below.
			if (bookId_ >= 0) {
				App.getLibrary().setCurrentBook(bookId_);
			}

			// --- open reader
			Intent rintent_ = new Intent(messageHandler.activity, BookActivity.class);

			// --- set flag to reload from document
			rintent_.putExtra("bfr.key_do_reload", true);

			// Started from the activity of the handler that built this listener.
			messageHandler.activity.startActivity(rintent_);
		}
		catch (Exception err_) {
			err_.printStackTrace();
		}
	}
}
