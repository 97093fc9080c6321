package com.zalbelor.bookactivity;

/**
 * Told by a BookTextSearchAdapter how its search goes.
 */
public interface SearchResultsUpdateListener
{
    /**
     * Hits were added to the list.
     */
    public void onResultsUpdated();

    /**
     * The search has ended (finished or stopped).
     */
    public void onSearchComplete();
}
