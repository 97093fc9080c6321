/*
 * Turns a tab bar toggle that becomes checked into a tab switch by tag. The button is compared
 * against the tab bar's info, contents and bookmarks buttons to pick the tag.
 */
package com.zalbelor.detail;

import android.widget.CompoundButton;

class BookDetailTabBarCheckListener implements CompoundButton.OnCheckedChangeListener {
	final BookDetailTabBar tabBar;

	BookDetailTabBarCheckListener(BookDetailTabBar tabBar) {
	this.tabBar = tabBar;
	}

	@Override
	public void onCheckedChanged(CompoundButton cbutton, boolean ischecked) {
		// Changes made while tabBar.updating is set are ignored, and so are unchecks, so only a
		// button becoming checked switches tabs.
		if (!tabBar.updating && ischecked) {
			if (cbutton.equals(tabBar.infoButton))
				BookDetailActivity.setTabByTag("info");
			else if (cbutton.equals(tabBar.contentsButton))
				BookDetailActivity.setTabByTag("contents");
			else if (cbutton.equals(tabBar.bookmarksButton))
				BookDetailActivity.setTabByTag("bookmarks");
		}
	}
}
