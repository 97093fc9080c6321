package com.zalbelor.bookactivity;

import android.os.Handler;
import android.os.Looper;

import com.zalbelor.App;
import com.zalbelor.SearchBookActivity;
import com.zalbelor.data.SearchResultsCallback;
import com.zalbelor.helper.TOCItem;
import com.zalbelor.rmservices.RMDocumentHost;
import com.zalbelor.rmservices.RMLocation;

import java.util.ArrayList;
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
     * Start of the next chunk; null = the document start.
     */
    RMLocation                          searchPosition;

    /**
     * True once the last chunk has been searched.
     */
    boolean                             searchComplete;

    EnumSet<RMDocumentHost.SearchFlags> searchFlags = EnumSet.noneOf(RMDocumentHost.SearchFlags.class);

    List<TOCItem>                       tocItems;

    private final SearchResultsCallback mSearchResultsCallback = new EPubRetryCallback(this);

    private final Handler               mHandler = new Handler(Looper.getMainLooper());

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
    public void startSearch(String query, long bookId)
    {
        this.bookId = bookId;
        searchPosition = null;
        beginSearch(query);
    }

    private void beginSearch(String query)
    {
        document = openDocument();
        searchQuery = query;
        searchComplete = false;
        stopRequested = false;
        searching = true;
        runSearch(query, searchFlags);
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

    @Override
    public void restoreResults(String query, SerializedSearchResults saved)
    {
        document = openDocument();
        synchronized (results)
        {
            results.clear();
            results.addAll(saved.getResults());
        }
        notifyDataSetChanged();
        searchPosition = saved.getSearchStartLocation(document);
        String restored = restoreQuery(query);
        if (restored == null || restored.length() == 0)
        {
            searchStatusListener.onSearchComplete();
        }
        else if (!searching)
        {
            beginSearch(restored);
        }
    }

    @Override
    public SerializedSearchResults getSerializedResults()
    {
        SerializedSearchResults snapshot = new SerializedSearchResults(new ArrayList<SerializedSearchResult>(results),
                searchPosition == null ? null : Double.valueOf(searchPosition.getPosition()), 0,
                App.getLibrary().getCurrentBook().getTimestamp());
        snapshot.setBookId(bookId);
        return snapshot;
    }
}
