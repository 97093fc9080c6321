/*
 * One-shot layout listener for the book's main view: on the first global layout it unregisters
 * itself, so later passes schedule nothing, and posts the book load to the main thread with a
 * delay argument of 50.
 */
package com.zalbelor;

import android.view.ViewTreeObserver;

import com.zalbelor.helper.Log;
import com.zalbelor.utils.DisplayUtils;

class BookLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
	final BookActivity activity;
	BookLayoutListener(BookActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onGlobalLayout() {
        Log.info("BookActivity", "onGlobalLayout");
        DisplayUtils.removeGlobalLayoutListener(activity.mMainView, this);
        App.runOnMainThread(new BookLayoutRunnable(this), 50);
    }
}
