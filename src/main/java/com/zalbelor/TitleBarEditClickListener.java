/*
 * Toggles the library's edit mode on click, exactly as the done button's listener does.
 */
package com.zalbelor;

import android.view.View;

class TitleBarEditClickListener implements View.OnClickListener
{
	final LibraryActivity activity;

	TitleBarEditClickListener(LibraryActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View v)
	{
		activity.toggleEditMode();
	}
}
