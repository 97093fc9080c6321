package com.zalbelor;

import android.view.View;
import android.widget.TextView;

import com.zalbelor.bookactivity.StopSearchingListener;

class SearchStartListener implements StopSearchingListener
{
	final SearchBookActivity activity;
	final TextView view;
	final long bookId;
	
	SearchStartListener(SearchBookActivity activity, TextView view, long bookId)
	{
		this.activity = activity;
		this.view = view;
		this.bookId = bookId;
	}

	/**
	 * The new search starts only after the earlier one has stopped, with the given view hidden.
	 */
	@Override
	public void onSearchStopped()
	{
		this.view.setVisibility(View.GONE);
		this.activity.mAdapter.startSearch(this.activity.mCurrentQuery, this.bookId);
		this.activity.showProgressSpinner(true);
	}	
}
