/*
 * Hides the activity's floating fragment list, then clears mIsFloatingListShowing so the flag
 * matches the screen.
 */
package com.zalbelor;

class HideFloatingListRunnable implements Runnable
{
	final SherlockFragmentAlertActivity activity;
	
	HideFloatingListRunnable(SherlockFragmentAlertActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void run()
	{
		this.activity.hideFloatingFragmentList();
		this.activity.mIsFloatingListShowing = false;
	}
}
