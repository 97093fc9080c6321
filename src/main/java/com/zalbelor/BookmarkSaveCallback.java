/*
 * Result callback for editing a bookmark's note. A non-empty result sets the note from the first
 * value and applies the edit; a cancel or an empty result sends empty message 1 to the handler.
 */
package com.zalbelor;

import android.os.Handler;

import com.zalbelor.data.Bookmark;
import com.zalbelor.helper.BookmarkEditor;

class BookmarkSaveCallback implements SherlockFragmentAlertActivity.ResultListener {
    final FragmentAlertActivity activity;
    final Bookmark bookmark;
    final boolean reloadFlag;
    final Handler handler;

    BookmarkSaveCallback(FragmentAlertActivity activity, Bookmark bookmark, boolean reloadFlag, Handler handler) {
        super();
        this.activity = activity;
        this.bookmark = bookmark;
        this.reloadFlag = reloadFlag;
        this.handler = handler;
    }

    @Override
    public void onCancel() {
        this.handler.sendEmptyMessage(1);
    }

    @Override
    public void onResult(Object[] results) {
        // Null or zero-length results count as a cancel. results[0] is cast to String, so a first
        // value of any other type throws ClassCastException.
        if(results != null && results.length > 0) {
            this.bookmark.note = ((String)results[0]);
            BookmarkEditor.applyEdit(this.bookmark, this.reloadFlag, this.handler);
        }
        else {
            this.onCancel();
        }
    }
}
