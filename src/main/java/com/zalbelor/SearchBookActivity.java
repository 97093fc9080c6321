/*
 * Runs a text search over the library's current book and lists the results. The book's file type
 * picks the result adapter: type 0 gets the EPub adapter and any other type the PDF adapter. The
 * adapter is kept in step with the book as search intents arrive. Results are kept per book id in
 * a SearchResultCache and in saved instance state, and can be restored from either. While a
 * restore is in progress, mRestoringResults stops a new search from starting. Stopping a search
 * takes a listener object that carries the next step, such as starting the next query, switching
 * adapter type or returning to the book.
 */
package com.zalbelor;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.zalbelor.analytics.AnalyticUtils;
import com.zalbelor.bookactivity.BookTextSearchAdapter;
import com.zalbelor.bookactivity.EPubBookTextSearchAdapter;
import com.zalbelor.bookactivity.PDFBookTextSearchAdapter;
import com.zalbelor.bookactivity.SearchResultsUpdateListener;
import com.zalbelor.bookactivity.SerializedSearchResults;
import com.zalbelor.data.Book;
import com.zalbelor.data.SearchResultCache;
import com.zalbelor.rmservices.RMDocumentHost;

public class SearchBookActivity extends SherlockFragmentAlertActivity
{
    private static final String TAG = "SearchBookActivity";

    /**
     * Bundle key under which the adapter's serialized results are saved and read back on
     * recreation.
     */
    private static final String KEY_CACHED_SEARCH = "bfr.key_cached_search_results";

    /**
     * Its format must match the current book's file type; onCreate and handleIntent build it when
     * it is missing.
     */
    BookTextSearchAdapter mAdapter;

    /**
     * The query last applied. It is passed along with restored results and compared with the
     * per-book last query in postStopSearchHandleIntent.
     */
    String                mCurrentQuery;

    /**
     * Created lazily by whichever of handleIntent, onPostResume or the database restore needs it
     * first.
     */
    SearchResultCache     mSearchResults;
    
    /**
     * Given to every adapter this screen creates.
     */
    final SearchResultsUpdateListener mSruListener = new SearchResultsUpdateHandler(this);

    private ListView                  mList;

    /**
     * Set and cleared within a single call of postStopSearchHandleIntent.
     */
    private boolean                   mStartSearchNow = false;

    Handler                           mHandler        = new Handler();

    /**
     * True while restored results are being loaded into the adapter. It blocks another database
     * restore and the start of a new search. It is cleared on save, on a new search request, and
     * when saved results belong to another book.
     */
    private boolean                   mRestoringResults = false;

    private Context                   mContext;
    

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.L);
        int libType = 0;
        if (null != App.getLibrary() && null != App.getLibrary().getCurrentBook())
        {
            libType = App.getLibrary().getCurrentBook().getFileType();
        }
        else
        {
            // No book to search: the screen closes.
            finish();
            return;
        }
        long bookId = App.getLibrary().getCurrentBook().getId();

        // A fresh instance has no adapter yet, so one is built here for the book's type.
        if (null == mAdapter || mAdapter.getFormat() != libType)
        {
            if (libType == 0)
            {
                mAdapter = new EPubBookTextSearchAdapter(mSruListener, this, bookId);
            }
            else
            {
                mAdapter = new PDFBookTextSearchAdapter(mSruListener, this, bookId);
            }
        }
        mList = (ListView) findViewById(android.R.id.list);
        mList.setAdapter(mAdapter);
        // Taps on results go to SearchResultItemClickListener.
        mList.setOnItemClickListener(new SearchResultItemClickListener(this));
        // Enables the up button, which onOptionsItemSelected handles as android.R.id.home.
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    private void stopSearchProgress()
    {
        setSupportProgressBarIndeterminateVisibility(false);
    }

    private void startSearchProgress()
    {
        setSupportProgressBarIndeterminateVisibility(true);
    }

    /**
     * Opens the reading screen again and closes this one; called from the home action.
     */
    final void returnToBook()
    {
        Intent bookIntent = new Intent(this, BookActivity.class);
        startActivity(bookIntent);
        finish();
    }

    @Override
    protected void onPostCreate(Bundle savedState)
    {
        super.onPostCreate(savedState);
        // onPostCreate follows onRestoreInstanceState, so the launching intent is handled with any
        // restored results and the restore flag already in place.
        handleIntent(getIntent());
    }

    @Override
    protected void onPostResume()
    {
        super.onPostResume();
        // Each resume tries to reload the current book's cached results from the database.
        attemptDatabaseSearchRestore();
        if (null == mSearchResults)
        {
            mSearchResults = new SearchResultCache(mContext);
        }
    }

    private void attemptDatabaseSearchRestore()
    {
        // Skipped while a restore is already under way.
        if (!mRestoringResults)
        {
            if (null == mSearchResults)
            {
                mSearchResults = new SearchResultCache(mContext);
            }
            Book book = App.getLibrary().getCurrentBook();
            Cursor cursor = mSearchResults.getResults(Long.valueOf(book.getId()));

            // Only a non-empty cursor starts a restore. The adapter then receives the results with
            // the current query, and the spinner is shown.
            if (cursor.getCount() > 0)
            {
                mRestoringResults = true;
                RMDocumentHost host = App.getLibrary().getRMServices().getDocumentHost();
                SerializedSearchResults results = new SerializedSearchResults(cursor, book, host);

                mAdapter.restoreResults(mCurrentQuery, results);
                showProgressSpinner(true);
            }
            // The cursor is closed whether or not rows were found.
            cursor.close();
        }
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        // Stopping is asynchronous; SearchResultsRefreshListener is handed the completion.
        mAdapter.stopSearching(new SearchResultsRefreshListener(this));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getSupportMenuInflater().inflate(R.menu.a, menu);
        boolean result = super.onCreateOptionsMenu(menu);
        // If a search is still running when the menu is built, the progress indicator is turned
        // back on.
        if (null != mAdapter && mAdapter.isSearching())
        {
            setSupportProgressBarIndeterminateVisibility(true);
        }
        return result;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case R.id.dz:
            {
                // Opens the search UI through onSearchRequested.
                this.onSearchRequested();
                break;
            }
            case android.R.id.home:
            {
                // returnToBook runs straight after stopSearching, without waiting for the callback.
                mAdapter.stopSearching(new BackPressedLogListener(this));
                returnToBook();
                break;
            }
        }
        // The base result is returned for every item, including the two handled above.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        // Replacing the stored intent keeps getIntent in step with the query being handled.
        setIntent(intent);
        handleIntent(intent);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // Saving ends any restore state, so after recreation the flag comes only from the restore
        // that follows.
        mRestoringResults = false;
        if (null != mAdapter)
        {
            // The adapter's current results go into the bundle for onRestoreInstanceState.
            outState.putParcelable(KEY_CACHED_SEARCH, mAdapter.getSerializedResults());
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedState)
    {
        if (null != mAdapter)
        {
            if (null != savedState)
            {
                mRestoringResults = true;
                final SerializedSearchResults savedResults = savedState.getParcelable(KEY_CACHED_SEARCH);
                final Book book = App.getLibrary().getCurrentBook();
                // Saved results are used only for the same book. A saved id of 7 with current book
                // 7 restores them; with current book 9 they are dropped and the flag is cleared.
                if (savedResults.getBookId() == book.getId())
                {
                    mAdapter.restoreResults(mCurrentQuery, savedResults);
                    showProgressSpinner(true);
                }
                else
                {
                    mRestoringResults = false;
                }
            }
        }
        super.onRestoreInstanceState(savedState);
    }

    final void postStopSearchHandleIntent(Intent intent)
    {
        Book book = App.getLibrary().getCurrentBook();
        String lastQuery = App.getLastSearchQuery(book.getId());
        // Example: last query 'whale' for book 3 and new query 'WHALE' match ignoring case, so
        // cached rows are restored. If rows exist, the restore flag blocks a fresh search below;
        // if none exist and no restore is pending, a new search starts.
        if (null != lastQuery && lastQuery.length() > 0 && mCurrentQuery.equalsIgnoreCase(lastQuery))
        {
            // this could be the same query as current, so the record should be restored.
            attemptDatabaseSearchRestore();
        }
        else
        {
            // A different query invalidates both the database cache and the adapter's rows.
            mSearchResults.clear();
            mAdapter.clearResults(); // clear out existing results
        }
        // either way, the new query is stored
        App.setLastSearchQuery(book.getId(), mCurrentQuery);

        long bookId = book.getId();
        mStartSearchNow = true;
        // This text view is hidden once a search actually starts.
        TextView tv = (TextView) findViewById(R.id.dD);
        if (!mRestoringResults && mStartSearchNow)
        {
            mStartSearchNow = false;
            // A search still running must be stopped first; SearchStartListener is handed the
            // start of the new one.
            if (mAdapter.isSearching())
            {
                // need to postpone start search
                mAdapter.stopSearching(new SearchStartListener(this, tv, bookId));
            }
            else
            {
                tv.setVisibility(View.GONE);
                mAdapter.startSearch(mCurrentQuery, bookId);
                showProgressSpinner(true);
            }
        }
    }

    /**
     * Handles ACTION_SEARCH only, while a book is current. With a new adapter or a matching
     * format, the query is applied at once. On a format change the running search is stopped and
     * SearchTypeStopListener gets the new query.
     */
    private void handleIntent(Intent intent)
    {
        // The cache may not exist yet, since this can run from onPostCreate before any resume.
        if (null == mSearchResults)
        {
            mSearchResults = new SearchResultCache(mContext);
        }
        // Any action other than a search, or having no current book, leaves the screen unchanged.
        if (null != intent && Intent.ACTION_SEARCH.equals(intent.getAction()) && null != App.getLibrary().getCurrentBook())
        {
            String query = intent.getStringExtra(SearchManager.QUERY);

            Book book = App.getLibrary().getCurrentBook();
            int libType = 0;
            if (null != App.getLibrary() && null != App.getLibrary().getCurrentBook())
            {
                libType = book.getFileType();
            }
            
            if (null == mAdapter)
            {
                if (libType == 0)
                {
                    mAdapter = new EPubBookTextSearchAdapter(mSruListener, this, book.getId());
                }
                else
                {
                    mAdapter = new PDFBookTextSearchAdapter(mSruListener, this, book.getId());
                }
                // With no adapter yet, nothing can be running, so the query is applied straight
                // away.
                mCurrentQuery = query;
                postStopSearchHandleIntent(intent);
            }
            else
            {
                // On this branch mCurrentQuery is left as it was; the new query reaches only
                // SearchTypeStopListener.
                if (mAdapter.getFormat() != libType)
                {

                    /* if the adapter is our wrong type, then we definately have to switch */
                    mAdapter.stopSearching(new SearchTypeStopListener(this, libType, book, query, intent));
                }
                else
                {
                    mCurrentQuery = query;                    
                    postStopSearchHandleIntent(intent);
                }
            }
            // Every search intent is tracked, whichever route it took.
            AnalyticUtils.trackSearch(book, query, mContext);
            
            // Rebinds the list, since the branch above may have made a new adapter.
            mList.setAdapter(mAdapter);
        }
    }

    @Override
    public void onBackPressed()
    {
        // Back is not passed to super here; the only action is stopping the search with
        // ReturnToBookStopListener.
        mAdapter.stopSearching(new ReturnToBookStopListener(this));
    }

    @Override
    public boolean onSearchRequested()
    {
        Bundle appData = new Bundle();
        // A search the user starts must not be blocked by a leftover restore.
        mRestoringResults = false;
        // The search UI opens prefilled with the current query, with the text not preselected, as
        // an in-app search rather than a global one.
        startSearch(mCurrentQuery, false, appData, false);
        return true;
    }

    final void showProgressSpinner(boolean show)
    {
        // The change is posted through App.runOnMainThread as a SetIndeterminateProgressRunnable
        // instead of being applied directly.
        App.runOnMainThread(new SetIndeterminateProgressRunnable(this, show), -1);
    }
}
