/*
 * Result listener for the bookmark note dialog: a result stores its first element as the
 * bookmark's note and applies the edit. A null or empty result counts as a cancel, which sends
 * message 1 to the handler.
 */
package com.zalbelor;

import android.os.Handler;

import com.zalbelor.data.Bookmark;
import com.zalbelor.helper.BookmarkEditor;

class BookmarkEditCallback implements SherlockFragmentAlertActivity.ResultListener {
	final SherlockFragmentAlertActivity activity;
	final Bookmark bookmark;
	final boolean reloadFlag;
	final Handler handler;
	BookmarkEditCallback(SherlockFragmentAlertActivity activity,
			Bookmark bookmark, boolean reloadFlag, Handler handler) {
		this.activity = activity;
		this.bookmark = bookmark;
		this.reloadFlag = reloadFlag;
		this.handler = handler;
	}
	@Override
	public void onResult(Object[] objs) {
		if(objs != null && objs.length > 0) {
			// The first element must be a String, or the cast throws ClassCastException.
			bookmark.note = (String)objs[0];
			BookmarkEditor.applyEdit(bookmark, reloadFlag, handler);
		}
		else
			onCancel();
	}
	@Override
	public void onCancel() {
		handler.sendEmptyMessage(1);
	}

}
