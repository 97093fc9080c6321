/*
 * Ignores intermediate result updates. On completion it posts ShowNoResultsRunnable to the
 * activity's handler, which decides whether the no-results text appears.
 */
package com.zalbelor;

import com.zalbelor.bookactivity.SearchResultsUpdateListener;

class SearchResultsUpdateHandler implements SearchResultsUpdateListener
{
	final SearchBookActivity activity;

	SearchResultsUpdateHandler(SearchBookActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onResultsUpdated()
	{	
	}
	
	@Override
	public void onSearchComplete()
	{
		this.activity.mHandler.post(new ShowNoResultsRunnable(this));
	}
}
