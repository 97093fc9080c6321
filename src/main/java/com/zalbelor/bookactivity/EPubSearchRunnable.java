/*
 * Starts a search step. If the adapter has not marked the search complete, it calls
 * searchOnUiThread with an EPubSearchCallback wrapping this runnable, which skips empty windows
 * and passes the first hit or a final null to callback. If the search is already complete,
 * callback gets null at once.
 */
package com.zalbelor.bookactivity;

import com.zalbelor.data.SearchResultsCallback;
import com.zalbelor.helper.Log;

import java.util.EnumSet;

class EPubSearchRunnable implements Runnable {
  final EPubBookTextSearchAdapter adapter;

  final SearchResultsCallback callback;

  final String query;

  final EnumSet flags;

  EPubSearchRunnable(EPubBookTextSearchAdapter adapter,
      SearchResultsCallback callback, String query, EnumSet flags) {
    this.adapter = adapter;
    this.callback = callback;
    this.query = query;
    this.flags = flags;
  }

  @Override
  public void run() {
    EPubSearchCallback cbForRetry = new EPubSearchCallback(this);
    if (!this.adapter.searchComplete) {
      this.adapter.searchOnUiThread(this.query, this.flags, cbForRetry);
    } else {
      Log.debug("EPubBookTextSearchAdapter",
          "[runSearchOffUiThread] Returning Null.. exceeded bounds?!");
      this.callback.onSearchResult(null);
    }
  }
}
