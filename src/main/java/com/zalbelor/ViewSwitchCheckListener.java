package com.zalbelor;

import android.widget.CompoundButton;

/**
 * Calls switchViews with the toggled button only when it becomes checked; unchecking does nothing
 * here.
 */
class ViewSwitchCheckListener implements CompoundButton.OnCheckedChangeListener
{
	final LibraryActivity activity;

	ViewSwitchCheckListener(final LibraryActivity activity_pActivity)
	{
		this.activity = activity_pActivity;
	}

	@Override
	public void onCheckedChanged(CompoundButton v, boolean ischecked)
	{
		if (ischecked) {
			activity.switchViews(v);
		}
	}

}
