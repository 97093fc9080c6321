package com.zalbelor.bookactivity;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalbelor.App;
import com.zalbelor.rmservices.RMDocumentHost;
import com.zalbelor.rmservices.RMLocation;
import com.zalbelor.rmservices.RMLocationRange;

import java.util.ArrayList;
import java.util.List;

/**
 * The hit list of a text search in the open book, filled while the search runs. Rows show the text
 * around a hit and its chapter title. The search itself is done by the EPUB and PDF subclasses.
 */
public abstract class BookTextSearchAdapter extends BaseAdapter
{
    /**
     * Characters of text shown on each side of a hit.
     */
    static final int                  BLURB_CONTEXT = 40;

    final SearchResultsUpdateListener searchStatusListener;

    final Context                     context;

    long                              bookId;

    /**
     * The hits shown; also the lock of the list.
     */
    final List<SerializedSearchResult> results     = new ArrayList<SerializedSearchResult>();

    RMDocumentHost                    document;

    RMLocationRange                   searchRange;

    /**
     * Where the search goes on; null = the document start.
     */
    RMLocation                        searchPosition;

    String                            searchQuery;

    boolean                           searching;

    boolean                           stopRequested;

    /**
     * Told once when the running search ends, then dropped; several stop requests are told in turn.
     */
    StopSearchingListener             stopSearchingListener;

    final Handler                     mHandler      = new Handler(Looper.getMainLooper());

    BookTextSearchAdapter(SearchResultsUpdateListener listener, Context context, long bookId)
    {
        this.searchStatusListener = listener;
        this.context = context;
        this.bookId = bookId;
    }

    /**
     * 0 EPUB, 1 PDF (as Book.getFileType()).
     */
    public abstract int getFormat();

    /**
     * Starts an asynchronous search for query from the start of the book's document.
     */
    public void startSearch(String query, long bookId)
    {
        this.bookId = bookId;
        searchPosition = null;
        beginSearch(query);
    }

    void beginSearch(String query)
    {
        document = openDocument();
        searchQuery = query;
        stopRequested = false;
        searching = true;
        searchFromPosition();
    }

    /**
     * Runs the search on from searchPosition.
     */
    abstract void searchFromPosition();

    /**
     * Empties the hit list and resets the position (after any running search has stopped).
     */
    public abstract void clearResults();

    /**
     * Shows saved hits and goes on searching from where the saved search stood.
     */
    public void restoreResults(String query, SerializedSearchResults saved)
    {
        document = openDocument();
        restoreHits(saved);
        notifyDataSetChanged();
        searchPosition = saved.getSearchStartLocation(document);
        String restored = (query != null && query.length() > 0) ? query : App.getLastSearchQuery(bookId);
        if (restored == null || restored.length() == 0)
        {
            searchStatusListener.onSearchComplete();
        }
        else if (!searching)
        {
            beginSearch(restored);
        }
    }

    void restoreHits(SerializedSearchResults saved)
    {
        synchronized (results)
        {
            results.clear();
            results.addAll(saved.getResults());
        }
    }

    /**
     * A snapshot of the hits and the search position (a position for EPUB, a bookmark for PDF).
     */
    public SerializedSearchResults getSerializedResults()
    {
        List<SerializedSearchResult> hits = new ArrayList<SerializedSearchResult>(results);
        long timestamp = App.getLibrary().getCurrentBook().getTimestamp();
        SerializedSearchResults snapshot = getFormat() == 0
                ? new SerializedSearchResults(hits, searchPosition == null ? null : Double.valueOf(searchPosition.getPosition()), 0, timestamp)
                : new SerializedSearchResults(hits, searchPosition == null ? null : searchPosition.getBookmark(), 1, timestamp);
        snapshot.setBookId(bookId);
        return snapshot;
    }

    /**
     * Asks a running search to stop; l is told once it has stopped, or at once when none runs.
     */
    public void stopSearching(StopSearchingListener l)
    {
        synchronized (this)
        {
            if (searching)
            {
                stopSearchingListener = stopSearchingListener == null ? l : new StopListenerPair(stopSearchingListener, l);
                stopRequested = true;
                return;
            }
        }
        l.onSearchStopped();
    }

    public boolean isSearching()
    {
        return searching;
    }

    /**
     * The document open in the reader.
     */
    static RMDocumentHost openDocument()
    {
        return App.getLibrary().getRMServices().getDocumentHost();
    }

    /**
     * The hit with up to BLURB_CONTEXT characters of its page before and after it, on one line.
     */
    String getTextBlurb(RMLocationRange hit)
    {
        double page = Math.floor(hit.getStart().getPosition());
        String before = document.getText(document.getLocationAt(page), hit.getStart());
        String after = document.getText(hit.getEnd(), document.getLocationAt(page + 1));
        String blurb = before.substring(Math.max(0, before.length() - BLURB_CONTEXT))
                + document.getText(hit.getStart(), hit.getEnd())
                + after.substring(0, Math.min(after.length(), BLURB_CONTEXT));
        return blurb.replaceAll("\\s+", " ").trim();
    }

    @Override
    public int getCount()
    {
        return results.size();
    }

    @Override
    public Object getItem(int position)
    {
        return results.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        View row = convertView;
        if (row == null)
        {
            row = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
        }
        SerializedSearchResult result = results.get(position);
        ((TextView) row.findViewById(android.R.id.text1)).setText(result.textBlurb);
        ((TextView) row.findViewById(android.R.id.text2)).setText(result.tocTitle);
        return row;
    }

    /**
     * Tells the earlier stop listener, then the later one.
     */
    private static class StopListenerPair implements StopSearchingListener
    {
        final StopSearchingListener first;

        final StopSearchingListener second;

        StopListenerPair(StopSearchingListener first, StopSearchingListener second)
        {
            this.first = first;
            this.second = second;
        }

        @Override
        public void onSearchStopped()
        {
            first.onSearchStopped();
            second.onSearchStopped();
        }
    }
}
