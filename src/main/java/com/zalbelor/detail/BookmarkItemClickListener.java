/*
 * Routes a tap on a bookmark row by edit mode. Normally it opens the bookmark at that position; in
 * edit mode it deletes it and flags the detail activity to reload on back.
 */
package com.zalbelor.detail;

import android.view.View;
import android.widget.AdapterView;

class BookmarkItemClickListener implements AdapterView.OnItemClickListener {
	final BookmarksActivity activity;

	BookmarkItemClickListener(BookmarksActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int pos,
			long id) {
		try {
			if (!activity.mEditMode)
				activity.openBookmark(pos);
			else {
				activity.deleteBookmark(pos);
				BookDetailActivity.reloadOnBack = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
