/*
 * Saves the current tab through the activity whenever the TabHost reports a change. Failures are
 * printed and swallowed, so tab switching carries on.
 */
package com.zalbelor.detail;

import android.widget.TabHost;

class BookDetailTabChangeListener implements TabHost.OnTabChangeListener {
	final BookDetailActivity activity;

	BookDetailTabChangeListener(BookDetailActivity activity) {
	this.activity = activity;
	}

	@Override
	public void onTabChanged(String tabId) {
	try {
		activity.saveTab ();
	} catch (Exception e) {
		e.printStackTrace();
	}
	}


}
