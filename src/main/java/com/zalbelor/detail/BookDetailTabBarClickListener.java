package com.zalbelor.detail;

import android.view.View;

class BookDetailTabBarClickListener implements View.OnClickListener {
	final BookDetailTabBar tabBar;

	BookDetailTabBarClickListener(BookDetailTabBar tabBar) {
		this.tabBar = tabBar;
	}

	@Override
	public void onClick(View v) {
		// Every click goes back, whichever view was clicked.
		BookDetailActivity.goBack();
	}
}
