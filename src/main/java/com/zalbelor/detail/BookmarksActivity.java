package com.zalbelor.detail;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.format.DateFormat;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.zalbelor.App;
import com.zalbelor.BookActivity;
import com.zalbelor.R;
import com.zalbelor.SherlockFragmentAlertActivity;
import com.zalbelor.data.Book;
import com.zalbelor.data.Bookmark;
import com.zalbelor.helper.BookmarkEditor;
import com.zalbelor.helper.Log;
import com.zalbelor.rmservices.RMLocation;
import com.zalbelor.ui.ContentAreaSegmentedBar;

import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

/**
 * Class to display the book bookmarks
 * 
 * 
 */
public class BookmarksActivity extends SherlockFragmentAlertActivity {

	// Tag for Log
	static private String			tag					= "BFR.BookmarksActivity";

	// Sort criterion
	private final static int		DATE_SORT			= 0;
	/**
	 * DATE_SORT corresponds to segment 0 of the sort bar and PAGE_SORT to segment 1.
	 */
	private final static int		PAGE_SORT			= 1;

	// Menu items
	private final static int		CLEAR_BOOKMARKS_MENU_ITEM	= 0;

	// Preference of last criterion for sorting bookmarks
	static int						mSortType			= DATE_SORT;

	// Layout elements
	protected BookDetailTabBar		mTabBar;
	private ContentAreaSegmentedBar	mSort;
	CompoundButton					mSortByDateButton;
	private CompoundButton			mSortByPageButton;
	private ImageButton				mEditButton;
	private Button					mDoneButton;

	// List of bookmarks
	private ListView				mList;

	// Bookmarks list adapter
	BookmarkAdapter					mAdapter;

	// State of the activity
	boolean							mEditMode			= false;
	/**
	 * The adapter is built on this same Vector. Sorting or clearing it in place, then calling
	 * notifyDataSetChanged, updates the list. Assigning a new Vector would leave the adapter
	 * showing the old one.
	 */
	Vector<Bookmark>				mBookmarks			= new Vector<Bookmark>();

	private CompoundButton.OnCheckedChangeListener	mSortListener		= new BookmarksSortListener(this);
	protected View.OnClickListener		mEditListener		= new BookmarksEditModeClickListener(this);
	protected AdapterView.OnItemClickListener	mListClickListener	= new BookmarkItemClickListener(this);

	/**
	 * Date comparator
	 */
	private Comparator<Bookmark>	mDateComp			= new BookmarkTitleComparator(this);

	/**
	 * Page comparator
	 */
	private Comparator<Bookmark>	mPageComp			= new BookmarkPositionComparator(this);

	/**
	 * Activity creation
	 * 
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(final Bundle savedInstanceState) {

		try {

			super.onCreate(savedInstanceState);

			Log.debug(tag, "onCreate");

			// Set BFR application
			App.setCurrentActivity(this);

			// Set layout
			setContentView(R.layout.S);

			// Activity initializations
			init();

		} // try
		catch (final Exception e) {
			e.printStackTrace();
		}

	} // onCreate

	/**
	 * Sorts again on every resume, using the static mSortType chosen earlier.
	 */
	@Override
	public void onResume() {

		try {

			super.onResume();

			// Select the bookmarks tab
			mTabBar.selectTab(BookDetailActivity.TAB_INDEX_BOOKMARKS);

			// Sort the bookmarks
			sortBookmarks();

		} // try
		catch (final Exception e) {
			e.printStackTrace();
		}

	} // onResume

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		boolean success = false;

		try {

			super.onCreateOptionsMenu(menu);

			// Clear all bookmarks
			menu.add(Menu.NONE, CLEAR_BOOKMARKS_MENU_ITEM, Menu.NONE, App.getResourceString(R.string.cc));

			success = true;

		} // try
		catch (final Exception e) {
			e.printStackTrace();
		}

		return success;

	} // onCreateOptionsMenu

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		boolean success = false;

		try {

			switch (item.getItemId()) {

				case CLEAR_BOOKMARKS_MENU_ITEM:

					clearAllBookmarks();
					break;
			}

			// Returns true for any item id, including ids not handled above.
			success = true;

		} // try
		catch (final Exception e) {
			e.printStackTrace();
		}

		return success;

	} // onOptionsItemSelected

	@Override
	public void onBackPressed() {
		// Goes through goBack so the return destination matches the other detail tabs.
		BookDetailActivity.goBack();
	} // onBackPressed

	/**
	 * Initialize
	 * 
	 */
	protected void init() {

		// Init tab bar
		mTabBar = new BookDetailTabBar(this);

		// Get the current book
		final Book book = App.getLibrary().getCurrentBook();

		// With no current book, none of the views, the adapter or the list listener are set up.
		// Edit mode would then fail on null buttons, while sortBookmarks only skips the adapter
		// refresh.
		if (book != null) {

			mEditButton = (ImageButton) findViewById(R.id.bz);
			mEditButton.setVisibility(View.VISIBLE);
			mEditButton.setOnClickListener(mEditListener);

			mDoneButton = (Button) findViewById(R.id.bC);
			mDoneButton.setOnClickListener(mEditListener);

			// Set the book title
			TextView t = (TextView) findViewById(R.id.eT);
			t.setText(book.getTitle());

			// Set the sort criterion
			mSort = (ContentAreaSegmentedBar) findViewById(R.id.ew);
			mSortByDateButton = mSort.addButton(App.getResourceString(R.string.bQ));
			mSortByPageButton = mSort.addButton(App.getResourceString(R.string.bR));
			// Segment 0 means date order, anything else means page order.
			mSort.setSelectedIndex(mSortType == DATE_SORT ? 0 : 1);
			// The listener is attached after the initial segment is chosen, so that call runs
			// before the listener exists.
			mSort.setOnSelectionChangedListener(mSortListener);

			// Get the bookmark list
			mBookmarks.clear();
			// The list is cleared first so a second init does not duplicate entries.
			mBookmarks.addAll(App.getLibrary().getBookmarks(book.getId()));

			// Show the list
			mList = (ListView) findViewById(android.R.id.list);
			mAdapter = new BookmarkAdapter();
			mList.setAdapter(mAdapter);

			// Enable clicks on list
			mList.setClickable(true);
			mList.setOnItemClickListener(mListClickListener);
		}

	} // init

	/**
	 * position indexes mBookmarks directly, which is also the order the adapter displays.
	 */
	protected void onListItemClick(final ListView l, final View v, final int position, final long id) {

		try {
			// Either open the bookmark or delete it depending on current edit mode
			if (!mEditMode) {
				openBookmark(position);
			}
			else {
				deleteBookmark(position);
			}

		} // try
		catch (final Exception e) {
			e.printStackTrace();
		}

	} // onListItemClick

	/**
	 * Open a given bookmark
	 * 
	 * @param position Position of the bookmark to open in the list
	 */
	final void openBookmark(final int position) {

		try {
			// Get the bookmark
			final Bookmark bookmark = mBookmarks.get(position);

			// Store as the last bookmark
			Book book = App.getLibrary().getCurrentBook();

			if (book != null) {
				// bookmark.location is passed as it is, even though getView treats a null value as
				// possible.
				book.setLastPosition(bookmark.location);
			}

			// Start the reader
			Intent i = new Intent(this, BookActivity.class);

			// Uses the same reload extra that goBack adds when reloadOnBack is set.
			i.putExtra("bfr.key_do_reload", true);
			startActivity(i);

			// Finish this Activity
			finish();

		} // try
		catch (final Exception e) {
			e.printStackTrace();
		}

	} // openBookmark

	/**
	 * Delete a given bookmark
	 * 
	 * @param position Position of the bookmark to display in the list
	 */
	final void deleteBookmark(final int position) {

		// Get the bookmark
		final Bookmark bookmark = mBookmarks.get(position);

		// Deletion only happens on confirmation in the dialog. The listener holds the Bookmark
		// object rather than its position, so a re-sort before confirming does not change which
		// one is deleted.
		BookmarkDeleteClickListener deleteListener = new BookmarkDeleteClickListener(this, bookmark);
		showFragmentMessage(getString(R.string.dk), getString(R.string.dj), getString(R.string.dg), deleteListener,
							getString(R.string.bS), null, false);

	} // deleteBookmark

	/**
	 * Sort the bookmark list
	 * 
	 */
	final void sortBookmarks() {

		try {

			// Sort the bookmark vector
			Collections.sort(mBookmarks, (mSortType == DATE_SORT ? mDateComp : mPageComp));

			// Invalidate the list view
			if (mAdapter != null) mAdapter.notifyDataSetChanged();

		} // try
		catch (final Exception e) {
			e.printStackTrace();
		}

	} // sortBookmarks

	/**
	 * Set edit mode
	 * 
	 */
	private void setEditMode(boolean enabled) {

		// Store fact that we are in edit mode
		mEditMode = enabled;

		// Exactly one of the edit and done buttons is visible at a time.
		if (mEditMode) {
			mEditButton.setVisibility(View.GONE);
			mDoneButton.setVisibility(View.VISIBLE);
		}
		else {
			mEditButton.setVisibility(View.VISIBLE);
			mDoneButton.setVisibility(View.GONE);
		}

		// Refresh all list items to show /hide edit icon
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * Toggle edit mode
	 * 
	 */
	final void toggleEditMode() {
		setEditMode(!mEditMode);
	}

	/**
	 * Clear all bookmarks for this book
	 * 
	 */
	private void clearAllBookmarks() {

		// Nothing is removed here. Clearing waits for the dialog's confirm action.
		BookmarkClearClickListener clearClickListener = new BookmarkClearClickListener(this);
		showFragmentMessage(App.getResourceString(R.string.ca), App.getResourceString(R.string.cb),
							App.getResourceString(R.string.kS), clearClickListener, App.getResourceString(R.string.hf), null, false);

	} // clearAllBookmarks

	/**
	 * Listener to edit the bookmark
	 *
	 */
	class BookmarkEditListener implements View.OnClickListener {

		public BookmarkEditListener(Bookmark bookmark) {

			try {
				this.bookmark = bookmark;
			} // try
			catch (final Exception e) {
				e.printStackTrace();
			}

		} // constructor

		@Override
		public void onClick(View v) {

			try {

				// Create the event handler
				BookmarkEditor bookmarkEditor = new BookmarkEditor(BookmarksActivity.this);
				BookmarksHandler editHandler = new BookmarksHandler(this);
				
				// Display dialog to edit the note and display the activity when this is done
				bookmarkEditor.editNote(bookmark, false, editHandler, BookmarksActivity.this);

			} // try
			catch (final Exception e) {
				e.printStackTrace();
			}

		} // onClick

		private Bookmark	bookmark;
		final BookmarksActivity activity = BookmarksActivity.this;

	} // BookmarkEditListener

	/**
	 * Bookmark list adapter
	 * 
	 * 
	 */
	class BookmarkAdapter extends ArrayAdapter<Bookmark> {

		public BookmarkAdapter() {
			// Backed directly by mBookmarks, with no copy of the list.
			super(BookmarksActivity.this, R.layout.R, R.id.bt, mBookmarks);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			View v = convertView;

			try {

				if (v == null) {

					// Create the list item view
					LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					// attachToRoot is false: the row gets the parent's layout params but is not
					// added to it, which the ListView does itself.
					v = inflater.inflate(R.layout.R, parent, false);

				}

				// Get the bookmark
				Bookmark bookmark = mBookmarks.get(position);

				// Get the elements of the view
				TextView date = (TextView) v.findViewById(R.id.bt);
				TextView page = (TextView) v.findViewById(R.id.dM);
				TextView note = (TextView) v.findViewById(R.id.bV);
				TextView heading = (TextView) v.findViewById(R.id.dK);
				ImageView deleteIcon = (ImageView) v.findViewById(R.id.by);
				// The delete and edit icons always have opposite visibility. INVISIBLE rather than
				// GONE keeps their space, so row layout does not shift when edit mode is toggled.
				deleteIcon.setVisibility(mEditMode ? View.VISIBLE : View.INVISIBLE);
				ImageView editIcon = (ImageView) v.findViewById(R.id.bW);
				// A new listener is set on every bind because recycled rows must point at the
				// bookmark now shown, not the previous one.
				editIcon.setOnClickListener(new BookmarkEditListener(bookmark));
				editIcon.setVisibility(mEditMode ? View.INVISIBLE : View.VISIBLE);

				// Get the location
				RMLocation location = null;
				// If bookmark.location is null, no location is looked up and the page is shown as -1.
				if (bookmark.location != null) {
					location = App.getLibrary().getCurrentDocument().getNavigator().getLocationFromBookmark(bookmark.location);
				}

				// Display the date
				date.setText(DateFormat.format(BookmarksActivity.this.getString(R.string.gL), bookmark.date));

				// Display the page
				int pageNum;
				// Page numbers are shown one-based: a location value of 0 displays as page 1.
				if (location != null) {

					// Compute page number
					pageNum = (int) location.getPageNumber() + 1;

					// Display page number
					page.setText(String.format(App.getResourceString(R.string.hT), pageNum));
				}
				else {
					page.setText(String.format(App.getResourceString(R.string.hT), -1));
				}

				// Display any note, if any
				note.setText(bookmark.note != null ? bookmark.note : "");

				// Heading
				SpannableString heading_text;

				// Colour the first six characters of the heading text (dark grey)
				heading_text = new SpannableString(App.getResourceString(R.string.hz) + ": "
						+ bookmark.heading);
				final ForegroundColorSpan labelStyle = new ForegroundColorSpan(Color.DKGRAY);
				heading_text.setSpan(labelStyle, 0, 6, 0);
				heading.setText(heading_text);

			} // try
			catch (final Exception e) {
				// On failure the row is still returned, possibly only partly filled in.
				e.printStackTrace();
			}

			return v;

		} // getView

	} // BookmarkAdapter

} // BookmarksActivity
