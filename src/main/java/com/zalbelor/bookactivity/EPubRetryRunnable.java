/*
 * Handles one search step's outcome on the main thread. A hit is stored as a
 * SerializedSearchResult in the adapter's results list, the list is refreshed, and then either the
 * next step starts through runSearch with the saved query and flags, or the search ends. Ending
 * happens on a stop request or once searchComplete is set. Both endings call onSearchComplete on
 * the status listener, reset the searching and stopRequested flags, and notify a registered stop
 * listener once before clearing it.
 */
package com.zalbelor.bookactivity;

import com.zalbelor.App;
import com.zalbelor.analytics.AnalyticUtils;
import com.zalbelor.helper.Log;
import com.zalbelor.helper.RMUtils;
import com.zalbelor.helper.TOCItem;
import com.zalbelor.rmservices.RMLocationRange;

class EPubRetryRunnable implements Runnable {
  final EPubRetryCallback owner;

  final RMLocationRange range;

  EPubRetryRunnable(EPubRetryCallback owner, RMLocationRange range) {
    this.owner = owner;
    this.range = range;
  }

  @Override
  public void run() {
    if (this.range == null)
      Log.debug("EPubBookTextSearchAdapter",
          "[retrycallback] Got call up - null");
    else {
      Log.debug("EPubBookTextSearchAdapter", "[retrycallback] Got call up - "
          + this.range.getStart().getPosition());
    }

    Log.debug("EPubBookTextSearchAdapter",
        "[retrycallback] Checking keepSearching");
    // A pending stop request wins: a hit delivered with it is dropped, not added to results.
    boolean keepSearching = true;
    synchronized (this) {
      if (this.owner.adapter.stopRequested) {
        keepSearching = false;
      }
    }

    if (!keepSearching) {
      Log.debug("EPubBookTextSearchAdapter",
          "[mSearchResultsCallback] Marking search complete");
      // The stop listener is cleared after it fires, so each registration is notified only once.
      synchronized (this.owner.adapter) {
        this.owner.adapter.searchStatusListener.onSearchComplete();
        this.owner.adapter.searching = false;
        this.owner.adapter.stopRequested = false;
        if (this.owner.adapter.stopSearchingListener != null) {
          this.owner.adapter.stopSearchingListener.onSearchStopped();
          this.owner.adapter.stopSearchingListener = null;
        }
      }
      return;
    }

    Log.debug("EPubBookTextSearchAdapter",
        "[mSearchResultsCallback] keepSearching");
    if (this.range != null) {
      Log.debug("EPubBookTextSearchAdapter",
          "[mSearchResultsCallback] adding to list - " + this.range.getStart().getPosition());
      // The table of contents is reloaded for the current book on every hit, before the title
      // lookup uses it.
      String bookId = AnalyticUtils
          .getBookId(App.getLibrary().getCurrentBook());
      this.owner.adapter.tocItems = RMUtils.loadToc(bookId);
      double loc = this.range.getStart().getPosition();
      SerializedSearchResult result = new SerializedSearchResult();
      result.startLocation = loc;
      result.endLocation = this.range.getEnd().getPosition();
      result.textBlurb = this.owner.adapter.getTextBlurb(this.range);
      // tocLocation repeats the start position; SerializedSearchResults.getLocationBlurbMap keys
      // titles by it.
      result.tocLocation = loc;
      TOCItem tocItem = RMUtils
          .findTocItem(this.owner.adapter.tocItems, Double.valueOf(loc),
              this.owner.adapter.document);
      // A start that falls outside every TOC entry gets an empty title instead of null.
      if (tocItem != null)
        result.tocTitle = tocItem.title;
      else {
        result.tocTitle = "";
      }
      result.startBookmark = this.range.getStart().getBookmark();
      result.endBookmark = this.range.getEnd().getBookmark();
      this.owner.adapter.results.add(result);
    }

    Log.debug("EPubBookTextSearchAdapter",
        "[mSearchResultsCallback] before notifyDataSetChanged");
    // The refresh runs after every step, with or without a hit, so the list always shows the
    // results gathered so far.
    this.owner.adapter.notifyDataSetChanged();
    Log.debug("EPubBookTextSearchAdapter",
        "[mSearchResultsCallback] after notifyDataSetChanged");

    // searchComplete is set by EPubDoSearchRunnable once no window is left. Until then each result
    // triggers the next step.
    if (!this.owner.adapter.searchComplete) {
      Log.debug("EPubBookTextSearchAdapter",
          "[mSearchResultsCallback] running next search query");
      this.owner.adapter.runSearch(this.owner.adapter.searchQuery,
          this.owner.adapter.searchFlags);
    } else {
      Log.debug(
          "EPubBookTextSearchAdapter",
          "[mSearchResultsCallback] Mark search as stopped.. resume clicks, etc");
      // Normal completion follows the same cleanup as a stop request: listeners are told and the
      // flags are reset for the next search.
      this.owner.adapter.searchStatusListener.onSearchComplete();
      this.owner.adapter.searching = false;
      this.owner.adapter.stopRequested = false;
      if (this.owner.adapter.stopSearchingListener != null) {
        this.owner.adapter.stopSearchingListener.onSearchStopped();
        this.owner.adapter.stopSearchingListener = null;
      }
    }

    Log.debug("EPubBookTextSearchAdapter",
        "[mSearchResultsCallback] after mIsSearchComplete check...");
  }
}
