/*
 * Re-sorts the bookmarks when a sort toggle becomes checked, setting the static sort type first.
 */
package com.zalbelor.detail;

import android.widget.CompoundButton;

class BookmarksSortListener implements CompoundButton.OnCheckedChangeListener {
	final BookmarksActivity activity;

	BookmarksSortListener(BookmarksActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(CompoundButton cbutton, boolean ischecked) {
		if (ischecked) {
			try {
				// The date button selects sort type 0, and any other button selects 1.
				BookmarksActivity.mSortType = cbutton.equals(activity.mSortByDateButton) ? 0 : 1;
				activity.sortBookmarks();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}


}
