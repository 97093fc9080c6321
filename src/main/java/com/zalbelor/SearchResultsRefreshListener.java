/*
 * Once the search stops, replaces the saved search results with the adapter's serialized results
 * for the library's current book and saves them. Clearing first keeps results of an earlier search
 * out.
 */
package com.zalbelor;

import com.zalbelor.bookactivity.StopSearchingListener;
import com.zalbelor.data.Book;

class SearchResultsRefreshListener implements StopSearchingListener
{
	final SearchBookActivity activity;
	
	SearchResultsRefreshListener(SearchBookActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onSearchStopped()
	{
		Book book = App.getLibrary().getCurrentBook();
		this.activity.mSearchResults.clear();
		this.activity.mSearchResults.add(this.activity.mAdapter.getSerializedResults().getResults(), book);
		this.activity.mSearchResults.save();
	}	
}
