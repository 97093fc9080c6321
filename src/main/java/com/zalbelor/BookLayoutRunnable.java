/*
 * Deferred step that runs after the book view's first layout: it loads the current book and, if
 * that succeeds, applies its settings, hides the control panel, clears the forced-reload flag and
 * adjusts brightness.
 */
package com.zalbelor;

import com.zalbelor.debugging.Dump;
import com.zalbelor.helper.Log;

class BookLayoutRunnable implements Runnable {
	final BookLayoutListener parent;
	BookLayoutRunnable(BookLayoutListener parent) {
		this.parent = parent;
	}
	@Override
	public void run() {
        Log.info("BookActivity", "[onGlobalLayout] LoadCurrentBook(true)");
        // A false result leaves the panel, the reload flag and the brightness untouched.
        if(parent.activity.loadCurrentBook(true)) {
        	if (parent.activity.mBook != null) {
                parent.activity.loadBookSettings();
            }
    
            parent.activity.mForceReloadOnLayout = false;
            parent.activity.mControlPanel.setVisible(false);
            parent.activity.adjustBrightness();
            
            parent.activity.loadBookSettings();
            Dump.trace("BookActivity onResume runnable END");
        }
	}
}
