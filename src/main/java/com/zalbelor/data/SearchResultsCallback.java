package com.zalbelor.data;

import com.zalbelor.rmservices.RMLocationRange;

/**
 * Receives the hits of an in-book search one at a time.
 */
public interface SearchResultsCallback
{
    /**
     * The next hit; null when there is none (any more).
     */
    void onSearchResult(RMLocationRange range);
}
