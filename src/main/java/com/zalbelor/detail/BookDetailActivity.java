package com.zalbelor.detail;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TabHost;

import com.zalbelor.App;
import com.zalbelor.BookActivity;
import com.zalbelor.LibraryActivity;
import com.zalbelor.R;
import com.zalbelor.data.Prefs;
import com.zalbelor.helper.Log;

/**
 * Hosts the info, contents and bookmarks activities as tabs, added in that order so each tab's
 * position equals its TAB_INDEX_* value.
 */
public class BookDetailActivity extends TabActivity {

	public static final String			logTag						= "BFR.BookDetailActivity";

	// Extras
	public static final String			TAB_SELECTION_EXTRA			= "tab_selection";

	// Tabs
	public static final String			TAB_INFO					= "info";
	public static final String			TAB_CONTENTS				= "contents";
	public static final String			TAB_BOOKMARKS				= "bookmarks";
	/**
	 * These indexes must follow the order addTabs adds the tabs: info 0, contents 1, bookmarks 2.
	 */
	public static final int				TAB_INDEX_INFO				= 0;
	public static final int				TAB_INDEX_CONTENTS			= 1;
	public static final int				TAB_INDEX_BOOKMARKS			= 2;

	/**
	 * Holds an instance of the BookDetailActivity Used to invoke setTab from a static context
	 */
	private static BookDetailActivity	instance					= null;

	/**
	 * Reload BookActivity when finishing
	 */
	public static boolean				reloadOnBack				= false;

	/**
	 * Close BookActivity, return to LibraryActivity
	 */
	public static boolean				revertToLibrary				= false;

	/**
	 * Creation message
	 * 
	 */
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);

			// Set BFR application
			App.setCurrentActivity(this);

			// The static setTab, setTabByTag and goBack all use this reference, so they only work
			// once onCreate has run. Before that they hit a NullPointerException, which their
			// catch blocks print.
			BookDetailActivity.instance = this;

			// Set view
			setContentView(R.layout.I);

			// Get tab bar
			this.addTabs();

		} // try
		catch (final Exception e) {
			e.printStackTrace();
		}

	} // onCreate

	/**
	 * Add the list of book detail tabs
	 * 
	 */
	private void addTabs() {

		final TabHost tabHost = this.getTabHost();

		Intent intent;

		// Info tab
		intent = new Intent().setClass(this, InfoActivity.class);
		// Each tag string is paired with the tab at the same index, so setTabByTag(TAB_INFO) and
		// setTab(TAB_INDEX_INFO) select the same tab.
		tabHost.addTab(tabHost.newTabSpec(TAB_INFO).setIndicator(App.getResourceString(R.string.dn))
				.setContent(intent));

		// Content tab
		intent = new Intent().setClass(this, ContentsActivity.class);
		tabHost.addTab(tabHost.newTabSpec(TAB_CONTENTS).setIndicator(App.getResourceString(R.string.dm))
				.setContent(intent));

		// Bookmarks tab
		intent = new Intent().setClass(this, BookmarksActivity.class);
		tabHost.addTab(tabHost.newTabSpec(TAB_BOOKMARKS).setIndicator(App.getResourceString(R.string.dl))
				.setContent(intent));

		this.getTabHost().setOnTabChangedListener(
				new BookDetailTabChangeListener(this));

	} // addTabs

	/**
	 * Resume message
	 * 
	 */
	@Override
	public void onResume() {

		try {

			super.onResume();

			// If the intent has extras but no tab selection, this falls back to TAB_INDEX_INFO
			// instead of the remembered tab. The extra is removed afterwards, so a later resume
			// uses the value stored under "book_detail_tab".
			int tabIndex;

			// Use the extra to select the tab
			if (this.getIntent().getExtras() != null) {

				// Get the extra
				tabIndex = this.getIntent().getIntExtra(TAB_SELECTION_EXTRA,
						TAB_INDEX_INFO);

				// Write to prefs
				Prefs.putInt("book_detail_tab", tabIndex);

				// Clear the extra
				this.getIntent().removeExtra(TAB_SELECTION_EXTRA);
			}
			else {

				// Get the last tab we were on
				tabIndex = Prefs.getInt("book_detail_tab");
			}

			// Set the tab
			this.getTabHost().setCurrentTab(tabIndex);

		} // try
		catch (final Exception e) {
			e.printStackTrace();
		}

	} // onResume

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onNewIntent(android.content.Intent)
	 */
	@Override
	public void onNewIntent(final Intent intent) {
		try {
			super.onNewIntent(intent);
			setIntent(intent);

			// Use the extra to select the tab
			int tabIndex;
			// -1 marks an intent with no selection, so "book_detail_tab" is only overwritten when
			// a tab was actually requested. No tab is switched here.
			tabIndex = this.getIntent().getIntExtra(TAB_SELECTION_EXTRA, -1);

			// Clear the extra
			this.getIntent().removeExtra(TAB_SELECTION_EXTRA);
			if (tabIndex != -1) Prefs.putInt("book_detail_tab", tabIndex);
		}
		catch (final Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Pause message
	 * 
	 */
	@Override
	public void onPause() {

		// The current tab is stored under the same key onResume reads, so returning to this screen
		// shows the tab that was open when it was left.
		try {

			// Remember the last tab we were on
			Prefs.putInt("book_detail_tab", this.getTabHost().getCurrentTab());

			super.onPause();

		} // try
		catch (final Exception e) {
			e.printStackTrace();
		}

	} // onPause

	/**
	 * Set the tab to be displayed
	 * 
	 * @param tabIndex One of the TAB_INDEX_*
	 */
	public static void setTab(final int tabIndex) {

		try {

			// Trace
			Log.trace(logTag, "setTab int " + tabIndex);

			// Switch to the desired tab
			BookDetailActivity.instance.getTabHost().setCurrentTab(tabIndex);

		} // try
		catch (final Exception e) {
			e.printStackTrace();
		}

	} // setTab

	/**
	 * Set the tab to be displayed
	 * 
	 * @param tabTag One of the TAB_*
	 */
	public static void setTabByTag(final String tabTag) {

		try {

			// Trace
			Log.trace(logTag, "setTab String " + tabTag);

			// Switch to the desired tab
			BookDetailActivity.instance.getTabHost().setCurrentTabByTag(tabTag);

		} // try
		catch (final Exception e) {
			e.printStackTrace();
		}

	} // setTabByTag

	/**
	 * onBackPressed
	 * 
	 */
	@Override
	public void onBackPressed() {
		// Back goes through goBack, so the screen returned to depends on "book_detail_origin"
		// rather than the task stack.
		BookDetailActivity.goBack();
	}

	/**
	 * Finish this Activity and make return to parent class
	 * 
	 */
	public static void goBack() {

		try {

			// Create intent to invoke the desired destination activity
			Intent intent;

			// Create new intent to start the desired Activity
			final Class<?> activityClass;
			// Only an origin value of 1 returns to BookActivity. Any other value goes to
			// LibraryActivity.
			if (Prefs.getInt("book_detail_origin") == 1) {
				activityClass = BookActivity.class;
			}
			else {
				activityClass = LibraryActivity.class;
			}
			intent = new Intent(instance, activityClass);
			// reloadOnBack takes precedence over revertToLibrary. Neither flag is passed when
			// returning to LibraryActivity.
			if (activityClass == BookActivity.class && reloadOnBack) {
				intent.putExtra("bfr.key_do_reload", true);
			}
			else if (activityClass == BookActivity.class && revertToLibrary) {
				intent.putExtra("bfr.key_revert_to_library", true);
			}

			// Re-init the flags
			revertToLibrary = false;
			// Both flags are cleared on every return, whatever the destination, so a request
			// applies to the next return only.
			reloadOnBack = false;

			// Start that Activity
			instance.startActivity(intent);

			// Finish this Activity
			instance.finish();

		} // try
		catch (final Exception e) {
			e.printStackTrace();
		}

	} // goBack

	/**
	 * Save the currently selected tab
	 * 
	 */
	final void saveTab() {

		// Uses the same key as onPause and onResume.
		Prefs.putInt("book_detail_tab", this.getTabHost().getCurrentTab());

	} // saveTab

} // BookDetailActivity
