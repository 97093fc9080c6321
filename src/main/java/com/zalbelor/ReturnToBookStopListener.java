/*
 * After the running search stops, logs the back-button message and then returns the search
 * activity to the book.
 */
package com.zalbelor;

import com.zalbelor.bookactivity.StopSearchingListener;
import com.zalbelor.helper.Log;

class ReturnToBookStopListener implements StopSearchingListener
{
	final SearchBookActivity activity;

	ReturnToBookStopListener(SearchBookActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onSearchStopped()
	{
		Log.debug("SearchBookActivity", "Stopped Searching due to Back Button being pressed");
		this.activity.returnToBook();
	}
}
