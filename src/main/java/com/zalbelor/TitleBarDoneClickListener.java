/*
 * Toggles the library's edit mode on click, as the edit button's listener does, so each press
 * flips the mode.
 */
package com.zalbelor;

import android.view.View;

class TitleBarDoneClickListener implements View.OnClickListener
{
	final LibraryActivity activity;
	
	TitleBarDoneClickListener(LibraryActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View v)
	{
		activity.toggleEditMode();
	}
}
