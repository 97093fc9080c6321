/*
 * Redraws the page switcher's pages: the current page only when its bitmap is missing, recycled or
 * marked invalid, and the previous page every time.
 */
package com.zalbelor;

import android.annotation.SuppressLint;
import android.os.Build;

class BookSwitcherRunnable implements Runnable {
	final BookActivity activity;
	BookSwitcherRunnable(BookActivity activity) {
		this.activity = activity;
	}
	@SuppressLint("NewApi")
	@Override
	public void run() {
    	// Applies to API levels 11 to 13 only, where the page switcher is moved to a software
    	// layer.
    	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			BookActivity.switchToSoftwareLayer(activity.mPageSwitcher);
		}
    	
    	if(activity.mPageSwitcher.getCurrentBitmap() == null || 
        		activity.mPageSwitcher.getCurrentBitmap().isRecycled() ||
        		!activity.mPageSwitcher.isCurrentValid()) {
    		activity.drawCurrent(0);
    	}
    	
    	activity.drawPrev(0);
	}
}
