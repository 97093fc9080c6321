package com.zalbelor;

import android.view.View;

/**
 * Toggles the floating sort list.
 */
class SortToggleClickListener implements View.OnClickListener
{

	final LibraryActivity activity;

	SortToggleClickListener(final LibraryActivity activity_pActivity)
	{
		this.activity = activity_pActivity;
	}

	@Override
	public void onClick(View v_pView)
	{
		// mIsFloatingListShowing is the only record of the list's state. It is flipped right after
		// each call, so the next click does the opposite.
		if (activity.mIsFloatingListShowing) {
			activity.hideFloatingFragmentList();
			activity.mIsFloatingListShowing = false;
		}
		else {
			activity.showFloatingListFragment(activity.mSortModeSelected, activity.mSortLabels, activity.mSortValues, true);
			activity.mIsFloatingListShowing = true;
		}
	}

}
