package com.zalbelor;

import android.view.View;

/**
 * Reloads the current web page when clicked.
 * 
 */
class RefreshClickListener implements View.OnClickListener
{
	GetBooksActivity activity;

	RefreshClickListener(final GetBooksActivity activity_pAcivity)
	{
		this.activity = activity_pAcivity;
	}

	@Override
	public void onClick(View v)
	{
		activity.tryWebRefresh();
	}
}
