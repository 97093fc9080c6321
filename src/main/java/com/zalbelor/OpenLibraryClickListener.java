package com.zalbelor;

import android.content.Intent;
import android.view.View;

/**
 * This is a button clicked to open Library screen
 * 
 */
class OpenLibraryClickListener implements View.OnClickListener
{
	GetBooksActivity activity;

	OpenLibraryClickListener(final GetBooksActivity activity_pActivity)
	{
		this.activity = activity_pActivity;
	}

	@Override
	public void onClick(View v)
	{
		// Starts LibraryActivity without finishing this activity, unlike the path after sign-in
		// completion.
		Intent intent_ = new Intent(activity, LibraryActivity.class);
		activity.startActivity(intent_);
	}
}
