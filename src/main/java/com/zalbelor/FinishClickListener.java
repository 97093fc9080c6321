/*
 * The clicked view is ignored, so every view that uses this listener closes the held screen.
 */
package com.zalbelor;

import android.view.View;

/**
 * Finishes the activity when clicked.
 * 
 */
class FinishClickListener implements View.OnClickListener
{
	final AccountAddSupportActivity activity;

	FinishClickListener(final AccountAddSupportActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View v)
	{
		activity.finish();
	}
}
