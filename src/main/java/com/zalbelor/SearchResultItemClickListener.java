/*
 * Opens BookActivity at the tapped search result and finishes the search activity. If a search is
 * still running, it is stopped first and SearchResultStopListener opens the result once stopping
 * completes. Otherwise the library's current book is closed, the reload extra is set and the
 * result is passed directly.
 */
package com.zalbelor;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.zalbelor.bookactivity.SerializedSearchResult;
import com.zalbelor.bookactivity.StopSearchingListener;

class SearchResultItemClickListener implements AdapterView.OnItemClickListener
{
	final SearchBookActivity activity;

	SearchResultItemClickListener(SearchBookActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int itemNum, long itemID)
	{
		// Counts the whitespace-separated words in the query; "red  fox" gives 2. The count goes
		// on the result as queryWordCount.
		int numWords = activity.mCurrentQuery.split("\\s+").length;
		if(activity.mAdapter.isSearching())
		{
			StopSearchingListener stopListener = new SearchResultStopListener(this, parent, itemNum, numWords);
			activity.mAdapter.stopSearching(stopListener);
		}
		else
		{
			if(App.getLibrary() != null && App.getLibrary().getCurrentBook() != null)
			{
				App.getLibrary().getCurrentBook().close();
			}
			Intent returnIntent = new Intent(activity, BookActivity.class);
			returnIntent.putExtra("bfr.key_do_reload", true);
			SerializedSearchResult ssr = (SerializedSearchResult) parent.getItemAtPosition(itemNum);
			ssr.queryWordCount = numWords;
			returnIntent.putExtra("bfr.key_search_result", ssr);
			activity.startActivity(returnIntent);
			activity.finish();
		}
	}
}
