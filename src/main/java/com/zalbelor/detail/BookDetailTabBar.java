package com.zalbelor.detail;

import android.app.Activity;
import android.widget.Button;
import android.widget.CompoundButton;

import com.zalbelor.App;
import com.zalbelor.R;
import com.zalbelor.ui.SegmentedBar;

/**
 * Builds the segmented bar shown on each detail tab. The three buttons are added in TAB_INDEX_*
 * order.
 */
public class BookDetailTabBar {

	/**
	 * The segmented bar
	 * 
	 */
	protected SegmentedBar			segmentedBar;

	/**
	 * Buttons
	 * 
	 */
	protected CompoundButton			infoButton;
	protected CompoundButton			contentsButton;
	protected CompoundButton			bookmarksButton;
	
	/**
	 * The constructor sets updating and leaves it true. It stays true until the first selectTab
	 * clears it.
	 */
	protected boolean 					updating = false;
	protected boolean 					selectionLocked = false;
	

	/**
	 * Init the bar
	 * 
	 */
	public BookDetailTabBar(final Activity activity) {

		// Lock in the selection as we set it
		this.updating = true;

		// Get the segmented bar
		this.segmentedBar = (SegmentedBar) activity.findViewById(R.id.ek);

		// Get buttons
		this.infoButton = this.segmentedBar.addButton(App.getResourceString(R.string.dn));
		this.contentsButton = this.segmentedBar.addButton(App.getResourceString(R.string.dm));
		this.bookmarksButton = this.segmentedBar.addButton(App.getResourceString(R.string.dl));

		// Check that a given button is activated
		this.segmentedBar.setOnSelectionChangedListener(new BookDetailTabBarCheckListener(this));

		// Get close button
		final Button closeButton = (Button) activity
				.findViewById(R.id.am);

		// Click on the close button
		closeButton
				.setOnClickListener(new BookDetailCloseClickListener(this));

	} // BookDetailTabBar

	/**
	 * Select a given tab
	 * 
	 * @param tabIndex One of BookDetailActivity.TAB_INDEX_
	 */
	public void selectTab(final int tabIndex) {

		// Lock in the selection as we set it
		this.updating = true;

		// If this call throws, updating stays true.
		this.segmentedBar.setSelectedIndex(tabIndex);
		
		this.updating = false;

	} // selectTab

} // BookDetailTabBar
