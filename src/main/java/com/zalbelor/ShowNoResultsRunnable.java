/*
 * Posted by SearchResultsUpdateHandler when a search completes. It hides the progress spinner and,
 * if the adapter holds no items, puts the it string into the dD text view and shows it.
 */
package com.zalbelor;

import android.view.View;
import android.widget.TextView;

class ShowNoResultsRunnable implements Runnable
{
	final SearchResultsUpdateHandler listener;
	
	ShowNoResultsRunnable(SearchResultsUpdateHandler listener)
	{
		this.listener = listener;
	}
	
	@Override
	public void run()
	{
		// Skipped while a search is running. The message shows only when nothing was found.
		if(!this.listener.activity.mAdapter.isSearching())
		{
			this.listener.activity.showProgressSpinner(false);
			if(this.listener.activity.mAdapter.getCount() < 1)
			{
				TextView noResultsView = (TextView) this.listener.activity.findViewById(R.id.dD);
				noResultsView.setText(this.listener.activity.getString(R.string.it));
				noResultsView.setVisibility(View.VISIBLE);
			}
		}
	}

}
