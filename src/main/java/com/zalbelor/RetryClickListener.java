package com.zalbelor;

import android.view.View;

/**
 * Reloads the current web page when clicked.
 * 
 */
class RetryClickListener implements View.OnClickListener
{
	GetBooksActivity activity;

	RetryClickListener(final GetBooksActivity activity_pActivity)
	{
		this.activity = activity_pActivity;
	}

	@Override
	public void onClick(View v)
	{
		// Same action as RefreshClickListener: the click goes to tryWebRefresh.
		activity.tryWebRefresh();
	}
}
