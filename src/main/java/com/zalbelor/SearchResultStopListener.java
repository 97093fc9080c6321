package com.zalbelor;

import android.content.Intent;
import android.widget.AdapterView;

import com.zalbelor.bookactivity.SerializedSearchResult;
import com.zalbelor.bookactivity.StopSearchingListener;

/**
 * Opens the result at position once the search has stopped. queryWordCount is stored
 * on the result before BookActivity starts; this activity then finishes.
 */
class SearchResultStopListener implements StopSearchingListener
 {
	final SearchResultItemClickListener outer;
	final AdapterView view;
	final int position;
	final int queryWordCount;

	SearchResultStopListener(SearchResultItemClickListener outer, AdapterView view, int position, int queryWordCount)
	{
		this.outer = outer;
		this.view = view;
		this.position = position;
		this.queryWordCount = queryWordCount;
	}

	@Override
	public void onSearchStopped()
	{
		Intent returnIntent = new Intent(this.outer.activity, BookActivity.class);

		SerializedSearchResult ssr = (SerializedSearchResult) this.view.getItemAtPosition(this.position);
		ssr.queryWordCount = this.queryWordCount;

		returnIntent.putExtra("bfr.key_search_result", ssr);
		this.outer.activity.startActivity(returnIntent);
		this.outer.activity.finish();
	}
}
