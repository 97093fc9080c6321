/*
 * Deletes the single bookmark fixed at construction, first from the library and then from the
 * screen's list, and refreshes the adapter. If a step throws, the error is printed and the later
 * steps are skipped.
 */
package com.zalbelor.detail;

import android.view.View;

import com.zalbelor.App;
import com.zalbelor.data.Bookmark;

class BookmarkDeleteClickListener implements View.OnClickListener {
	final BookmarksActivity activity;

	private final Bookmark bookmark;

	BookmarkDeleteClickListener(BookmarksActivity activity, Bookmark bookmark) {
		this.activity = activity;
		this.bookmark = bookmark;
	}

	@Override
	public void onClick(View v) {
		try {
			App.getLibrary().deleteBookmark(bookmark, activity);
			activity.mBookmarks.remove(bookmark);
			activity.mAdapter.notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
