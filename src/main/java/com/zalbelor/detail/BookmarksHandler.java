/*
 * Handles bookmark edit messages on the Looper of the thread that created it, and reaches the
 * screen through the host listener's activity.
 */
package com.zalbelor.detail;

import android.os.Handler;
import android.os.Message;

import com.zalbelor.R;

class BookmarksHandler extends Handler {
	final BookmarksActivity.BookmarkEditListener host;

	BookmarksHandler(BookmarksActivity.BookmarkEditListener host) {
		this.host = host;
	}

	@Override
	public void handleMessage(Message msg) {
		try {
			switch (msg.what) {
			// Codes 0 and 2 invalidate the list adapter so it redraws. Code 3 shows the bookmark
			// error message, and any other code is ignored.
			case 0:
			case 2:
				host.activity.mAdapter.notifyDataSetInvalidated ();
				break;
			case 3:
				host.activity.showFragmentMessage(
						host.activity.getString(R.string.bookmark_error_title),
						host.activity.getString(R.string.bookmark_error_message));
				break;
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
