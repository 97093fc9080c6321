/*
 * Closes the book detail screen when tapped, by delegating to the static
 * BookDetailActivity.goBack.
 */
package com.zalbelor.detail;

import android.view.View;

class BookDetailCloseClickListener implements View.OnClickListener {
	final BookDetailTabBar tabBar;

	BookDetailCloseClickListener(BookDetailTabBar tabBar) {
		this.tabBar = tabBar;
	}

	@Override
	public void onClick(View v) {
		BookDetailActivity.goBack();
	}
}
