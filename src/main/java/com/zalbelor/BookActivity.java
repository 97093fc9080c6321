package com.zalbelor;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.zalbelor.bookactivity.ControlPanel;
import com.zalbelor.bookactivity.PageSwitcher;
import com.zalbelor.bookactivity.PassHashDialog;
import com.zalbelor.bookactivity.SerializedSearchResult;
import com.zalbelor.data.Book;
import com.zalbelor.data.BookSettings;
import com.zalbelor.data.Document;
import com.zalbelor.data.Library;
import com.zalbelor.data.Prefs;
import com.zalbelor.helper.InitializeHelper;
import com.zalbelor.helper.Log;
import com.zalbelor.helper.listeners.LoadListener;
import com.zalbelor.rmservices.RMDocumentHost;
import com.zalbelor.rmservices.RMLocation;
import com.zalbelor.rmservices.RMLocationRange;

import java.util.Date;

/**
 * The reader. Opens the Library's current book in the DRM/rendering SDK after the first layout (or
 * once the Library has loaded), shows one page at a time in mPageSwitcher and turns pages by tap,
 * fling, the control panel's arrows and its slider. The page shown is kept as the book's last
 * position, so the book reopens there. An expired loan is refused; a protected book asks for the
 * user name and password it was bought with.
 */
public class BookActivity extends SherlockFragmentAlertActivity
{
    private static final String TAG = "BookActivity";

    Book                        mBook;

    /**
     * True when the book must be (re)opened at the next layout: a new screen, "bfr.key_do_reload"
     * or a search hit.
     */
    boolean                     mForceReloadOnLayout;

    boolean                     mSelecting;

    boolean                     mIsDraggingStartSelector;

    boolean                     mIsDraggingEndSelector;

    View                        mSelectionHover;

    View                        mProgressBar;

    View                        mMainView;

    public ControlPanel          mControlPanel;

    PageSwitcher                mPageSwitcher;

    /**
     * The open document; null while no book is shown.
     */
    private RMDocumentHost      mDocument;

    private GestureDetector     mGestureDetector;

    private final LoadListener  mLoadListener = new BookLoadListener(this);

    private View                mLockedView;

    private TextView            mLockedText;

    private View                mPasswordButton;

    /**
     * Search hit to show (marked) at the next opening.
     */
    private SerializedSearchResult mSearchResult;

    /**
     * The book whose last-read date this screen has stamped.
     */
    private Book                mMarkedBook;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The reader may be the first screen of the process (restored by the system).
        InitializeHelper.initialize(TAG, this, getApplicationContext(), App.getResourceString(R.string.iq));
        setContentView(R.layout.reader);
        mMainView = findViewById(R.id.reader_main);
        mPageSwitcher = (PageSwitcher) findViewById(R.id.reader_page);
        mSelectionHover = findViewById(R.id.reader_selection_hover);
        mProgressBar = findViewById(R.id.reader_progress);
        mLockedView = findViewById(R.id.reader_locked);
        mLockedText = (TextView) findViewById(R.id.reader_locked_text);
        mPasswordButton = findViewById(R.id.reader_password_button);
        mPasswordButton.setOnClickListener(new BookPasswordClickListener(this));
        findViewById(R.id.reader_library_button).setOnClickListener(new BookBackToLibraryClickListener(this));
        findViewById(R.id.reader_close_button).setOnClickListener(new BookFinishClickListener(this));
        mControlPanel = new ControlPanel(this);
        mGestureDetector = new GestureDetector(this, new BookGestureListener(this));
        readExtras(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        setIntent(intent);
        readExtras(intent);
    }

    /**
     * "bfr.key_revert_to_library" returns to the library; "bfr.key_do_reload" and a search hit
     * ("bfr.key_search_result") reopen the book at the next layout.
     */
    private void readExtras(Intent intent)
    {
        if (intent.getBooleanExtra("bfr.key_revert_to_library", false))
        {
            startActivity(new Intent(this, LibraryActivity.class));
            finish();
            return;
        }
        mSearchResult = intent.getParcelableExtra("bfr.key_search_result");
        if (mDocument == null || mSearchResult != null || intent.getBooleanExtra("bfr.key_do_reload", false))
        {
            mForceReloadOnLayout = true;
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        App.setCurrentActivity(this);
        Prefs.putString("application_last_open_activity", BookActivity.class.getName());
        App.getLibrary().addLoadListener(mLoadListener);
        if (mForceReloadOnLayout)
        {
            mMainView.getViewTreeObserver().addOnGlobalLayoutListener(new BookLayoutListener(this));
            mMainView.requestLayout();
        }
        else
        {
            // Back from another screen, e.g. the reading settings.
            loadBookSettings();
        }
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        App.getLibrary().removeLoadListener(mLoadListener);
    }

    /**
     * Touches no view took (the page) go to the gesture listener while a book is shown.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        if (mDocument != null && mGestureDetector.onTouchEvent(event))
        {
            return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Opens the Library's current book and shows a page: the search hit (marked), else the last
     * position. Without force a book already shown stays as it is. False while the Library is not
     * loaded or the page view has no size yet, and when the book cannot be read (it cannot be
     * opened, the loan has expired, or it needs a password).
     */
    boolean loadCurrentBook(boolean force)
    {
        Library library = App.getLibrary();
        Book book = library.getCurrentBook();
        if (!library.isLoaded() || book == null || mPageSwitcher.getWidth() == 0)
        {
            return false;
        }
        if (!force && mDocument != null && book == mBook)
        {
            return true;
        }
        Log.info(TAG, "loadCurrentBook " + book.getTitle());
        mBook = book;
        mDocument = null;
        if (book.isExpired())
        {
            showLocked(R.string.reader_expired, false);
            return false;
        }
        Document document = library.getCurrentDocument();
        if (document == null)
        {
            showLocked(R.string.reader_open_failed, false);
            return false;
        }
        if (document.isExpired())
        {
            showLocked(R.string.reader_expired, false);
            return false;
        }
        if (document.isPasswordRequired())
        {
            showLocked(R.string.reader_password_required, true);
            return false;
        }
        library.getRMServices().setViewSize(mPageSwitcher.getWidth(), mPageSwitcher.getHeight());
        mDocument = document.getNavigator();
        RMLocation start = null;
        if (mSearchResult != null)
        {
            RMLocationRange hit = mSearchResult.toLocationRange(mDocument, 0);
            mDocument.addHighlight(hit);
            start = hit.getStart();
            mSearchResult = null;
        }
        else if (book.getLastPosition() != null)
        {
            start = mDocument.getLocationFromBookmark(book.getLastPosition());
        }
        mDocument.goToPage(start == null ? 0 : (int) start.getPageNumber());
        mLockedView.setVisibility(View.GONE);
        mProgressBar.setVisibility(View.GONE);
        mPageSwitcher.invalidatePages();
        drawCurrent(0);
        pageChanged();
        markFirstOpenIfNeeded();
        return true;
    }

    /**
     * Shows why the book is not shown, with the library and close buttons, and the password button
     * when askPassword.
     */
    private void showLocked(int messageId, boolean askPassword)
    {
        mProgressBar.setVisibility(View.GONE);
        mLockedText.setText(messageId);
        mPasswordButton.setVisibility(askPassword ? View.VISIBLE : View.GONE);
        mLockedView.setVisibility(View.VISIBLE);
    }

    /**
     * A load of the Library has finished for a book opened only from the cloud sync server
     * (BookCloudOpenListener): opens it unless a book is shown.
     */
    void handleCloudBookOpen()
    {
        if (mDocument == null && loadCurrentBook(false))
        {
            mControlPanel.setVisible(false);
        }
    }

    /**
     * Applies the reading settings (BookSettings) to the open document and redraws the page.
     */
    void loadBookSettings()
    {
        Document.reloadSettings();
        mPageSwitcher.invalidatePages();
        mControlPanel.requestRedraw();
    }

    /**
     * Sets the window brightness from the reading settings (-1 = the system's).
     */
    void adjustBrightness()
    {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.screenBrightness = BookSettings.getInstance().brightness;
        getWindow().setAttributes(params);
    }

    /**
     * Stamps the book's last-read date once per book this screen opens.
     */
    void markFirstOpenIfNeeded()
    {
        if (mBook != null && mBook != mMarkedBook)
        {
            mBook.setLastReadDate(new Date());
            mMarkedBook = mBook;
        }
    }

    static void switchToSoftwareLayer(View v)
    {
        v.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    /**
     * Renders the current page into the page view. No flag is defined; callers pass 0.
     */
    public void drawCurrent(int flags)
    {
        Bitmap page = renderPage(0);
        if (page != null)
        {
            mPageSwitcher.setCurrentBitmap(page);
        }
    }

    /**
     * Renders the page before the current one (none on the first page). No flag is defined;
     * callers pass 0.
     */
    void drawPrev(int flags)
    {
        mPageSwitcher.setPreviousBitmap(renderPage(-1));
    }

    /**
     * The page at offset from the current one, drawn at the page view's size; null when there is
     * no such page or nothing to draw on.
     */
    private Bitmap renderPage(int offset)
    {
        if (mDocument == null || mPageSwitcher.getWidth() == 0 || mPageSwitcher.getHeight() == 0)
        {
            return null;
        }
        int page = currentPage() + offset;
        if (page < 0 || page >= mDocument.getPageCount())
        {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(mPageSwitcher.getWidth(), mPageSwitcher.getHeight(), Bitmap.Config.ARGB_8888);
        mDocument.drawPage(page, bitmap);
        return bitmap;
    }

    private int currentPage()
    {
        return mDocument.getCurrentPage();
    }

    /**
     * Makes pageIndex the current page; false when there is no such page or it is shown already.
     */
    private boolean turnTo(int pageIndex)
    {
        if (pageIndex < 0 || pageIndex >= mDocument.getPageCount() || pageIndex == currentPage())
        {
            return false;
        }
        mDocument.goToPage(pageIndex);
        return true;
    }

    /**
     * Stores the new page as the book's last position, updates the panel and redraws what is out
     * of date (BookSwitcherRunnable).
     */
    private void pageChanged()
    {
        mBook.setLastPosition(mDocument.getCurrentLocation().getBookmark());
        mControlPanel.refresh();
        mMainView.post(new BookSwitcherRunnable(this));
    }

    /**
     * A horizontal fling turns the page: towards the left to the next page, towards the right to
     * the previous one.
     */
    void onFlingReported(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
    {
        if (Math.abs(velocityX) > Math.abs(velocityY))
        {
            if (velocityX < 0)
            {
                pageTurnRight();
            }
            else
            {
                pageTurnLeft();
            }
        }
    }

    /**
     * Next page.
     */
    public void pageTurnRight()
    {
        if (mDocument != null && turnTo(currentPage() + 1))
        {
            drawCurrent(0);
            pageChanged();
        }
    }

    /**
     * Previous page; its bitmap, when drawn already, is shown at once.
     */
    public void pageTurnLeft()
    {
        if (mDocument != null && turnTo(currentPage() - 1))
        {
            mPageSwitcher.turnBack();
            pageChanged();
        }
    }

    /**
     * Goes to the 0-based page (the panel's slider).
     */
    public void setPage(int pageIndex)
    {
        if (mDocument != null && turnTo(pageIndex))
        {
            mPageSwitcher.invalidatePages();
            drawCurrent(0);
            pageChanged();
        }
    }

    /**
     * Opens the search box; its query goes to SearchBookActivity (the default searchable).
     */
    public void showSearchPanel()
    {
        onSearchRequested();
    }

    /**
     * Ends dragging of the selection handles and hides the selection hover.
     */
    void releaseSelection()
    {
        mIsDraggingStartSelector = false;
        mIsDraggingEndSelector = false;
        mSelectionHover.setVisibility(View.GONE);
    }

    /**
     * Drops the selection; redraw redraws the pages, so a removed highlight disappears.
     */
    void clearSelection(boolean redraw)
    {
        mSelecting = false;
        if (redraw)
        {
            mPageSwitcher.invalidatePages();
            mMainView.post(new BookSwitcherRunnable(this));
        }
    }

    /**
     * Asks for the user name and password of a protected book.
     */
    void getPassword()
    {
        PassHashDialog.show(this, new BookPassHashCallback(this));
    }

    /**
     * Hands the user name and password to the document and opens the book when they fit.
     */
    void getPassHashClick(String email, String password)
    {
        Document document = App.getLibrary().getCurrentDocument();
        if (document != null && document.unlock(email, password))
        {
            loadCurrentBook(true);
        }
        else
        {
            showLocked(R.string.reader_password_wrong, true);
        }
    }
}
