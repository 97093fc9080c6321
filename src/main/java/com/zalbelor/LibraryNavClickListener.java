/*
 * Starts LibraryActivity without finishing this screen. GetBooksAuthResponse.onSigninComplete, by
 * contrast, finishes after opening the library.
 */
package com.zalbelor;

import android.content.Intent;
import android.view.View;

/**
 * This is a button clicked to open Library screen
 * 
 */
class LibraryNavClickListener implements View.OnClickListener
{
	GetBooksActivity activity;

	LibraryNavClickListener(final GetBooksActivity activity_pActivity)
	{
		this.activity = activity_pActivity;
	}

	@Override
	public void onClick(View v)
	{
		Intent libIntent_ = new Intent(activity, LibraryActivity.class);
		activity.startActivity(libIntent_);
	}
}
