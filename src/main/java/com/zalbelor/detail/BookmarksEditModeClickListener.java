/*
 * Toggles the bookmarks screen's edit mode on a tap, printing any failure instead of letting it
 * reach the click dispatcher.
 */
package com.zalbelor.detail;

import android.view.View;

class BookmarksEditModeClickListener implements View.OnClickListener {
	final BookmarksActivity activity;

	BookmarksEditModeClickListener(BookmarksActivity activity) {
	this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		try {
			activity.toggleEditMode();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
