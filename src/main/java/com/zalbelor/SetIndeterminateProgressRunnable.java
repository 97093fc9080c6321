/*
 * Wraps the activity's indeterminate progress call in a Runnable so it can be posted; when run, it
 * sets the indicator to the captured value.
 */
package com.zalbelor;

class SetIndeterminateProgressRunnable implements Runnable
{
	final SearchBookActivity activity;
	final boolean indeterminate;

	SetIndeterminateProgressRunnable(SearchBookActivity activity, boolean indeterminate)
	{
		this.activity = activity;
		this.indeterminate = indeterminate;
	}

	@Override
	public void run()
	{
		this.activity.setSupportProgressBarIndeterminateVisibility(this.indeterminate);
	}
}
