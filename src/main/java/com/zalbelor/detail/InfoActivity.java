/*
 * Shows a book's details on the info tab and wires its action buttons. onCreate sets the layout,
 * and init looks up the views and attaches the read, delete, edit and return listeners. onResume
 * drops any leftover "dialog" fragment, selects the info tab and calls loadBook, which takes the
 * current book and document from App's library and fills the fields. The listener classes hold
 * this activity and call back into mBook, mLoanReturnListener, loadBook and showEditDialog;
 * doPositiveClick reloads the book after the metadata dialog.
 */
package com.zalbelor.detail;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalbelor.App;
import com.zalbelor.FragmentAlertActivity;
import com.zalbelor.R;
import com.zalbelor.data.Book;
import com.zalbelor.data.Bookmark;
import com.zalbelor.data.Document;
import com.zalbelor.fragment.EditMetaDialogFragment;
import com.zalbelor.helper.Log;
import com.zalbelor.helper.listeners.LoanReturnListener;
import com.zalbelor.rmservices.RMLocation;
import com.zalbelor.ui.ImageViewPlus;
import com.zalbelor.utils.DisplayUtils;

import java.util.Date;
import java.util.Vector;

public class InfoActivity extends FragmentAlertActivity {
	/**
	 * Id for the metadata edit dialog. It is passed to EditMetaDialogFragment and matched in
	 * doPositiveClick.
	 */
	private final static int DLG_EDIT_METADATA = 1;
	private static String TAG = "InfoActivity";

	protected BookDetailTabBar mTabBar;

	private TextView mBookTitleBar;

	private TextView mBookTitle;

	private TextView mAuthor;

	private TextView mBookType;

	private TextView mSource;

	private TextView mDateAdded;

	private TextView mLastRead;

	private TextView mCurrentPage;

	private TextView mNumBookmarks;

	private ImageViewPlus mCover;

	private TextView mLoanExp;

	/**
	 * Current book, refreshed from the library on each loadBook. It is package-visible so the
	 * delete and return listeners can pass it to deleteBook.
	 */
	Book mBook;

	private View.OnClickListener mReadListener = new BookReadClickListener(this);

	private View.OnClickListener mReturnListener = new BookReturnClickListener(this);

	private View.OnClickListener mDeleteListener = new BookDeleteClickListener(this);

	private View.OnClickListener mEditListener = new BookEditClickListener(this);

	/**
	 * Package-visible so BookReturnClickListener can register it on the current document before
	 * returning a loan.
	 */
	LoanReturnListener mLoanReturnListener = new InfoLoanReturnListener(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			Log.debug(TAG, "onCreate");
			App.setCurrentActivity(this);
			setContentView(R.layout.book_detail_info);
			// init must run after setContentView, because it looks up views by id.
			init();

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		try {
			// Removes any fragment left under the "dialog" tag, which showEditDialog uses, so no
			// earlier dialog stays on screen after resuming.
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			Fragment prev = getSupportFragmentManager().findFragmentByTag("dialog");

			if (prev != null) {
				ft.remove(prev);
			}

			ft.commit();

			// Marks the info tab as selected on this screen's own tab bar.
			mTabBar.selectTab(BookDetailActivity.TAB_INDEX_INFO);

			// Reloads on every resume, so metadata edits and loan changes made since the last load
			// are shown.
			this.loadBook();

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	protected void init() {

		try {
			mTabBar = new BookDetailTabBar(this);

			mCover = ((ImageViewPlus) findViewById(R.id.cover));
			mBookTitleBar = ((TextView) findViewById(R.id.book_title_bar));
			mBookTitle = ((TextView) findViewById(R.id.book_title));
			mAuthor = ((TextView) findViewById(R.id.author));
			mBookType = ((TextView) findViewById(R.id.book_type));
			mSource = ((TextView) findViewById(R.id.source));
			mDateAdded = ((TextView) findViewById(R.id.date_added));
			mLastRead = ((TextView) findViewById(R.id.last_read));
			mCurrentPage = ((TextView) findViewById(R.id.current_page));

			mNumBookmarks = ((TextView) findViewById(R.id.num_bookmarks));
			mLoanExp = ((TextView) findViewById(R.id.loan_expiration));

			// A failure while attaching listeners stops the remaining ones in this block, but the
			// views found above stay assigned.
			try {
				this.getReadButton().setOnClickListener(mReadListener);
				this.getDeleteButton().setOnClickListener(mDeleteListener);
				this.getEditButton().setOnClickListener(mEditListener);
				this.getReturnButton().setOnClickListener(mReturnListener);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	final void loadBook() {
		// Nothing is updated unless both the current book and its document exist; otherwise the
		// views keep their earlier content.
		mBook = App.getLibrary().getCurrentBook();

		Document doc = App.getLibrary().getCurrentDocument();

		if (mBook != null && doc != null) {
			doc.getMetaData();
			// Runs only while the book has no stored expiration date. An expired document marks
			// the book expired and leaves the date empty, so this runs again on the next load;
			// otherwise the date is copied and later loads skip this block.
			if (mBook.getExpirationDate() == null) {
				if (doc.isExpired()) {
					mBook.setExpired(true);
				} else {
					mBook.setExpired(false);
					mBook.setExpirationDate(doc.getExpirationDate());
				}
				mBook.setLastChecked(new Date());
			}

			if (mBook != null) {
				LinearLayout metaData = (LinearLayout) findViewById(R.id.metadata_layout);

				// Keeps child 0 of the metadata layout and removes every later child, so repeated
				// loads do not pile up bullet lines.
				while (metaData.getChildAt(1) != null) {
					metaData.removeViewAt(1);
				}

				for (String metaString : doc.getMetaStrings()) {
					TextView metaTextView = new TextView(this);
					// The HTML entity &#8226; is a bullet, so each meta string shows as a bulleted
					// line.
					metaTextView.setText(Html.fromHtml("&#8226; " + metaString));
					metaTextView.setTextColor(Color.BLACK);
					metaTextView.setTextSize(14);
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.MATCH_PARENT);
					// Converts 10 dp to pixels: for example, density 2.0 gives a 20 px margin on
					// each side.
					lp.leftMargin = (int) (10 * DisplayUtils.getDisplayMetrics().density);
					lp.rightMargin = (int) (10 * DisplayUtils.getDisplayMetrics().density);
					metaData.addView(metaTextView, lp);

				}

				Vector<Bookmark> bookmarks = null;
				int numBookmarks = 0;
				String date_format = this.getString(R.string.date_format);

				String bmark = mBook.getLastPosition();

				// Pages are shown 1-based: a navigator page number of 0 displays as 1. The default
				// of 1 stays when there is no last position, navigator or location.
				int currentpage = 1;
				if (bmark != null && doc.getNavigator() != null) {
					RMLocation location = doc.getNavigator().getLocationFromBookmark(bmark);
					if (location != null)
						currentpage = (int) location.getPageNumber() + 1;
				}

				bookmarks = App.getLibrary().getBookmarks(mBook.getId());
				// A null bookmark vector counts as zero bookmarks.
				numBookmarks = (bookmarks != null) ? bookmarks.size() : 0;

				mCover.loadImage(mBook.getImagePath());
				mBookTitle.setText(mBook.getTitle());
				mBookTitleBar.setText(mBook.getTitle());
				mAuthor.setText(mBook.getAuthor());

				// File type 0 is shown as EPUB, and any other value as PDF.
				mBookType.setText(App.getResourceString(R.string.book_type) + ": "
						+ (mBook.getFileType() == 0 ? "EPUB" : "PDF"));

				String sourceName = mBook.getSource();
				// A source of "Unknown", in any letter case, is replaced by the localized
				// unknown-source string.
				if (sourceName.equalsIgnoreCase("Unknown")) {
					sourceName = getString(R.string.unknown_source);
				}

				mSource.setText(App.getResourceString(R.string.source) + ": " + sourceName);
				// Both dates use the pattern from the date_format string resource.
				mDateAdded.setText(App.getResourceString(R.string.date_added) + ": "
						+ DateFormat.format(date_format, mBook.getDateAdded()));
				mLastRead.setText(App.getResourceString(R.string.last_read) + ": " + DateFormat.format(date_format, mBook.getLastReadDate()));

				// A document the licence refuses is not open: it has no pages to show.
				if (doc.getNavigator() != null) {
					mCurrentPage.setText(App.getResourceString(R.string.current_page) + ": " + currentpage + " "
							+ App.getResourceString(R.string.of) + " "
							+ App.getLibrary().getCurrentDocument().getNavigator().getPageCount());
				}
				mNumBookmarks.setText(App.getResourceString(R.string.bookmarks) + ": " + numBookmarks);

				// for a loan, show the expiration; the read and return buttons
				// are only shown while the loan has not expired
				if (doc.isLoan()) {

					// The stored expiration date takes priority; the document's loan end date is
					// used only when none was stored.
					Date expDate = mBook.getExpirationDate();
					if (expDate == null) {
						expDate = doc.getLoanEndDate();
					}
					// A loan counts as expired if the document says so, the book was marked
					// expired, or the date is before now. For example, a date of yesterday hides
					// both buttons even if the document reports the loan active.
					boolean expired = doc.isExpired()
							|| mBook.isExpired()
							|| ((expDate != null && expDate.before(new Date())) ? true : false);
					mLoanExp.setVisibility(View.VISIBLE);
					// An unknown expiration date prints as empty text after the label.
					String strExpDate = (expDate == null) ? "" : DateFormat
							.format(date_format, expDate).toString();
					mLoanExp.setText(App.getResourceString(R.string.loan_expires) + ": "
							+ (expired ? App.getResourceString(R.string.expired) : strExpDate));
					if (expired) {
						this.getReadButton().setVisibility(View.GONE);
						this.getReturnButton().setVisibility(View.GONE);
					} else {
						this.getReadButton().setVisibility(View.VISIBLE);
						this.getReturnButton().setVisibility(View.VISIBLE);
					}

				} else {
					// Books that are not loans hide the expiry line and the return button, and the
					// read button's visibility is left unchanged.
					mLoanExp.setVisibility(View.GONE);
					this.getReturnButton().setVisibility(View.GONE);
				}
			}
		}
	}

	final void showEditDialog() {
		FragmentManager fm = getSupportFragmentManager();
		EditMetaDialogFragment editMetaDialog = EditMetaDialogFragment.newInstance(R.string.edit_metadata_title,
				R.string.edit_metadata_message, DLG_EDIT_METADATA);
		// Shown under the "dialog" tag, which onResume removes. A positive result comes back
		// through doPositiveClick as DLG_EDIT_METADATA.
		editMetaDialog.show(fm, "dialog");
	}

	private Button getReadButton() {
		return (Button) findViewById(R.id.read_button);
	}

	private Button getDeleteButton() {
		return (Button) findViewById(R.id.delete_button);
	}

	private Button getReturnButton() {
		return (Button) findViewById(R.id.return_button);
	}

	private Button getEditButton() {
		return (Button) findViewById(R.id.edit_button);
	}

	@Override
	public void doPositiveClick(int button, int id, Object[] params) {
		super.doPositiveClick(button, id, params);
		// Only the metadata dialog triggers a reload, so the edited metadata is displayed; falling
		// through into default just ends the switch.
		switch (button) {

		case DLG_EDIT_METADATA:
			loadBook();
		default:
			break;
		}

	}
}
