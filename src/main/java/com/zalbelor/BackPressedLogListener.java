/*
 * Stop-search callback that only writes a debug line about the back button; it does not navigate
 * or change the activity.
 */
package com.zalbelor;

import com.zalbelor.bookactivity.StopSearchingListener;
import com.zalbelor.helper.Log;

class BackPressedLogListener implements StopSearchingListener
{
	final SearchBookActivity activity;

	BackPressedLogListener(SearchBookActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onSearchStopped()
	{
		Log.debug("SearchBookActivity", "Stopped Searching due to Back Button being pressed");
	}
	
}
