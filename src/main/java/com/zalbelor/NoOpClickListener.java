/*
 * Swallows clicks; the held activity reference is never read.
 */
package com.zalbelor;

import android.view.View;

/**
 * Does nothing when clicked
 * 
 */
class NoOpClickListener implements View.OnClickListener
{
	GetBooksActivity activity;

	NoOpClickListener(final GetBooksActivity activity_pActivity)
	{
		this.activity = activity_pActivity;
	}

	@Override
	public void onClick(View v)
	{
	}
}
