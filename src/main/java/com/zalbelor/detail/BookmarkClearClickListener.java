/*
 * Clears every bookmark on the bookmarks screen. Each one is deleted from the library, then the
 * local list is emptied and the adapter told to refresh.
 */
package com.zalbelor.detail;

import android.view.View;

import com.zalbelor.App;
import com.zalbelor.data.Bookmark;

class BookmarkClearClickListener implements View.OnClickListener {
	final BookmarksActivity activity;

	BookmarkClearClickListener(BookmarksActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		try {
			for (Bookmark mark : activity.mBookmarks) {
				App.getLibrary().deleteBookmark(mark, activity);
			}
			activity.mBookmarks.clear();
			activity.mAdapter.notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
