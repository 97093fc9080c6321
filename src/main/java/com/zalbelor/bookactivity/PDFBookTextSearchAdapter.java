package com.zalbelor.bookactivity;

import com.zalbelor.App;
import com.zalbelor.SearchBookActivity;
import com.zalbelor.analytics.AnalyticUtils;
import com.zalbelor.helper.RMUtils;
import com.zalbelor.helper.TOCItem;
import com.zalbelor.rmservices.RMDocumentHost;
import com.zalbelor.rmservices.RMLocation;
import com.zalbelor.rmservices.RMLocationRange;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

/**
 * Searches a PDF one hit at a time on the UI thread (PdfSearchRunnable): each step looks from the
 * end of the last hit to the document end, adds the hit to the list and posts the next step.
 */
public class PDFBookTextSearchAdapter extends BookTextSearchAdapter
{
    /**
     * The hits' ranges in the document; also the lock of the hit lists.
     */
    final List<RMLocationRange> cachedResults = new ArrayList<RMLocationRange>();

    public PDFBookTextSearchAdapter(SearchResultsUpdateListener listener, SearchBookActivity activity, long bookId)
    {
        super(listener, activity, bookId);
    }

    @Override
    public int getFormat()
    {
        return 1;
    }

    @Override
    void searchFromPosition()
    {
        mHandler.post(new PdfSearchRunnable(this));
    }

    /**
     * One step: the next hit, or the end of the search when there is none or a stop was asked.
     */
    void searchNext()
    {
        RMLocation from = searchPosition != null ? searchPosition : document.getStartLocation();
        RMLocationRange hit = null;
        if (!stopRequested && from.compareTo(document.getEndLocation()) < 0)
        {
            if (searchRange != null)
            {
                searchRange.release();
            }
            searchRange = new RMLocationRange(from, document.getEndLocation(), document);
            hit = document.findText(searchRange, searchQuery, EnumSet.noneOf(RMDocumentHost.SearchFlags.class));
        }
        if (hit == null)
        {
            endSearch();
            return;
        }
        synchronized (cachedResults)
        {
            cachedResults.add(hit);
            results.add(toResult(hit));
        }
        searchPosition = hit.getEnd();
        notifyDataSetChanged();
        searchStatusListener.onResultsUpdated();
        mHandler.post(new PdfSearchRunnable(this));
    }

    private void endSearch()
    {
        searchStatusListener.onSearchComplete();
        synchronized (this)
        {
            searching = false;
            stopRequested = false;
            if (stopSearchingListener != null)
            {
                stopSearchingListener.onSearchStopped();
                stopSearchingListener = null;
            }
        }
    }

    /**
     * A hit as a list row, with the title of its chapter.
     */
    private SerializedSearchResult toResult(RMLocationRange hit)
    {
        SerializedSearchResult result = new SerializedSearchResult();
        result.startLocation = hit.getStart().getPosition();
        result.endLocation = hit.getEnd().getPosition();
        result.tocLocation = result.startLocation;
        result.textBlurb = getTextBlurb(hit);
        List<TOCItem> toc = RMUtils.loadToc(AnalyticUtils.getBookId(App.getLibrary().getCurrentBook()));
        TOCItem item = RMUtils.findTocItem(toc, Double.valueOf(result.startLocation), document);
        result.tocTitle = item != null ? item.title : "";
        result.startBookmark = hit.getStart().getBookmark();
        result.endBookmark = hit.getEnd().getBookmark();
        return result;
    }

    @Override
    public void clearResults()
    {
        searchPosition = null;
        stopSearching(new PdfSearchStopListener(this));
    }

    @Override
    void restoreHits(SerializedSearchResults saved)
    {
        synchronized (cachedResults)
        {
            cachedResults.clear();
            cachedResults.addAll(saved.toLocationRanges(document));
            super.restoreHits(saved);
        }
    }
}
