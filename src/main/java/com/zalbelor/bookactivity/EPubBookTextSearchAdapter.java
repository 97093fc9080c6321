package com.zalbelor.bookactivity;

import com.zalbelor.SearchBookActivity;
import com.zalbelor.data.SearchResultsCallback;
import com.zalbelor.helper.TOCItem;
import com.zalbelor.rmservices.RMDocumentHost;

import java.util.EnumSet;
import java.util.List;

/**
 * Searches an EPUB in chunks of 3 position units: EPubSearchRunnable (worker thread) →
 * EPubDoSearchRunnable (RMDocumentHost.findText on the UI thread) → EPubSearchCallback (empty chunk:
 * next one) → EPubRetryCallback → EPubRetryRunnable (adds the hit, runs the next chunk or ends).
 */
public class EPubBookTextSearchAdapter extends BookTextSearchAdapter
{
    /**
     * True once the last chunk has been searched.
     */
    boolean                             searchComplete;

    EnumSet<RMDocumentHost.SearchFlags> searchFlags = EnumSet.noneOf(RMDocumentHost.SearchFlags.class);

    List<TOCItem>                       tocItems;

    private final SearchResultsCallback mSearchResultsCallback = new EPubRetryCallback(this);

    public EPubBookTextSearchAdapter(SearchResultsUpdateListener listener, SearchBookActivity activity, long bookId)
    {
        super(listener, activity, bookId);
    }

    @Override
    public int getFormat()
    {
        return 0;
    }

    @Override
    void searchFromPosition()
    {
        searchComplete = false;
        runSearch(searchQuery, searchFlags);
    }

    /**
     * Runs the next chunk, off the UI thread.
     */
    void runSearch(String query, EnumSet flags)
    {
        new Thread(new EPubSearchRunnable(this, mSearchResultsCallback, query, flags)).start();
    }

    /**
     * Searches one chunk on the UI thread, where the document is used.
     */
    void searchOnUiThread(String query, EnumSet flags, SearchResultsCallback callback)
    {
        mHandler.post(new EPubDoSearchRunnable(this, flags, callback, query));
    }

    @Override
    public void clearResults()
    {
        stopSearching(new EPubSearchStopListener(this));
    }
}
