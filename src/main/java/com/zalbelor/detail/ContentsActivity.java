package com.zalbelor.detail;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalbelor.App;
import com.zalbelor.BookActivity;
import com.zalbelor.R;
import com.zalbelor.data.Book;
import com.zalbelor.helper.Log;
import com.zalbelor.rmservices.RMLocation;
import com.zalbelor.rmservices.RMTOCItem;

import java.util.Vector;

/**
 * The contents tab. It flattens the book's TOC tree into a list with one row per entry below the
 * root.
 */
public class ContentsActivity extends ListActivity {

	static String				logTag					= "BFR.ContentsActivity";

	// Layout elements
	protected BookDetailTabBar	tabBar;
	private TextView			titleView;

	// List of contents
	private Vector< TocEntry >	items					= new Vector< TocEntry >();

	// Contents list adapter
	private ContentsAdapter		adapter;

	protected AdapterView.OnItemClickListener	itemClickListener		= new ContentsItemClickListener(this);

	/**
	 * Store an item of the TOC
	 * 
	 * 
	 */
	private class TocEntry {

		public TocEntry(final RMTOCItem item, final int depth) {

			this.item = item;
			this.depth = depth;

		} // TocEntry

		public RMTOCItem	item;

		/**
		 * Depth of the element in the TOC tree.
		 * */
		public int			depth					= 0;

	} // TocEntry

	/**
	 * Activity creation
	 * 
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(final Bundle savedInstanceState) {

		try {

			super.onCreate(savedInstanceState);

			Log.debug(logTag, "onCreate");

			// Set application
			App.setCurrentActivity(this);

			// Set layout
			setContentView(R.layout.ai);

			// onResume relies on the tab bar and title view created here. If setup fails, the
			// resulting exceptions there are caught and printed.
			setup();

		} // try
		catch (final Exception e) {
			e.printStackTrace();
		}

	} // onCreate

	/**
	 * onResume
	 * 
	 */
	@Override
	public void onResume() {

		try {

			super.onResume();

			// Select the contents tab
			tabBar.selectTab(BookDetailActivity.TAB_INDEX_CONTENTS);

			// Set the book title
			String title = "";
			// The title stays empty when there is no App instance or no current book.
			if (App.getLibrary() != null && App.getLibrary().getCurrentBook() != null) {
				title = App.getLibrary().getCurrentBook().getTitle();
			}
			titleView.setText(title);

			// Show contents
			loadContents();

		} // try
		catch (final Exception e) {
			e.printStackTrace();
		}

	} // onResume

	/**
	 * Initialize
	 * 
	 */
	protected void setup() {

		try {

			// Init tab bar
			tabBar = new BookDetailTabBar(this);

			// Get the title
			titleView = (TextView) this.findViewById(R.id.eT);

			// Set the list adapter
			adapter = new ContentsAdapter();
			this.setListAdapter(adapter);

			// Enable clicks on list
			this.getListView().setClickable(true);
			this.getListView().setOnItemClickListener(itemClickListener);

		} // try
		catch (final Exception e) {
			e.printStackTrace();
		}

	} // setup

	/**
	 * Load the list of table of contents
	 * 
	 */
	private void loadContents() {

		// Run through the TOC of the current book and build the display elements in an array
		final RMTOCItem tocRoot = App.getLibrary().getCurrentDocument().getNavigator().getTocRoot();

		// The list is rebuilt from scratch on every resume, so repeated resumes never duplicate
		// entries.
		items.clear();
		// Starting at depth 0 keeps the root itself out of the list. Its children get depth 1.
		addItems(tocRoot, 0);

		// Invalidate the list view
		adapter.notifyDataSetChanged();

	} // loadContents

	/**
	 * Traverse the list of table of contents depth-first recursively
	 * 
	 * @param item The item in the TOC list to add
	 * @param depth The depth of that item
	 */
	private void addItems(final RMTOCItem item, final int depth) {

		// A null root or child simply ends that branch.
		if (item == null) return;

		TocEntry tocEntry;

		// Don't add top level
		if (depth != 0) {

			// Add the current item to the list
			tocEntry = new TocEntry(item, depth);
			// Pre-order traversal puts a parent before its children. For example, root→A{A1}, B
			// gives the rows A (depth 1), A1 (depth 2), B (depth 1).
			items.add(tocEntry);
		}

		// Get the sub items
		for (int i = 0; i < item.getChildCount(); i++) {
			// Descend into the hierarchy
			this.addItems(item.getChild(i), depth + 1);
		}

	} // addItems

	/**
	 * Open a given content entry
	 * 
	 * @param position Position of the contents to open in the list
	 */
	final void openItem(final int position) {

		try {

			Log.debug(logTag, "openBookmark pos= " + position);

			// Get the contents
			TocEntry entry = items.get(position);
			Log.debug(logTag, "openBookmark entry      = " + entry);

			// Store the last location in the book
			Book book = App.getLibrary().getCurrentBook();
			Log.debug(logTag, "openBookmark book       = " + book);

			// The location string from the TOC entry is handed to the current book before the
			// reader starts with the same reload extra the bookmarks tab uses.
			RMLocation location = entry.item.getLocation();
			Log.debug(logTag, "openBookmark location   = " + location);
			Log.debug(logTag, "openBookmark PagePosition= " + location.getPageNumber());

			// Get the location pointed to by this TOC entry
			String bookmark = location.getBookmark();
			Log.debug(logTag, "openBookmark bookmark   = " + bookmark);

			// Set the last read location to be that location
			book.setLastPosition(bookmark);

			Log.debug(logTag, "openBookmark setLastLoc()");

			// Start intent to view the selected page
			Intent i = new Intent(this, BookActivity.class);
			i.putExtra("bfr.key_do_reload", true);

			Log.debug(logTag, "openBookmark Intent i= " + i);

			// Start the reader
			startActivity(i);

			Log.debug(logTag, "startActivity()");

			// Finish this Activity
			finish();

			Log.debug(logTag, "finish()");

		} // try
		catch (final Exception e) {
			e.printStackTrace();
		}

	} // openItem

	/**
	 * Contents list adapter
	 * 
	 * 
	 */
	class ContentsAdapter extends ArrayAdapter< TocEntry > {

		public ContentsAdapter() {
			// Backed by the items Vector, which loadContents clears and refills in place.
			super(ContentsActivity.this, R.layout.aj, R.id.cP, items);
		}

		@Override
		public View getView(final int position, final View convertView, final ViewGroup parent) {

			View v = convertView;

			try {

				if (v == null) {

					// Create the list item view
					final LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					v = inflater.inflate(R.layout.aj, parent, false);

				}

				// Get the item
				final TocEntry item = items.get(position);

				// Add the item to the display list as a string
				int textSizeSp;
				int leftMargin;
				int textColor;

				// Depth 1 uses 16sp text and margin 0, and depth 2 uses 14sp and margin 10. Depth
				// 3 and deeper all share 12sp and margin 20.
				switch (item.depth) {
					case 1:
						textSizeSp = 16;
						leftMargin = 0;
						textColor = getResources().getColor(R.color.D);
						break;

					case 2:
						textSizeSp = 14;
						leftMargin = 10;
						textColor = getResources().getColor(R.color.E);
						break;

					default:
						textSizeSp = 12;
						leftMargin = 20;
						textColor = getResources().getColor(R.color.F);
						break;
				}

				final TextView textView = (TextView) v.findViewById(R.id.cP);
				textView.setText(item.item.getTitle());
				textView.setTextColor(textColor);
				textView.setTextSize(textSizeSp);
				// The margin is set on every bind, because a recycled row would otherwise keep the
				// previous entry's indent. LayoutParams margins are in pixels, not dp.
				final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) textView.getLayoutParams();

				// Set margins
				layoutParams.leftMargin = leftMargin;
				textView.setLayoutParams(layoutParams);

			} // try
			catch (final Resources.NotFoundException e) {
				e.printStackTrace();
			}

			return v;

		} // getView

	} // ContentsAdapter

} // ContentsActivity
