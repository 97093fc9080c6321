/*
 * Takes each search step's result and hands it to an EPubRetryRunnable posted through
 * App.runOnMainThread with 10 as the second argument. That runnable records the hit and continues
 * or ends the search.
 */
package com.zalbelor.bookactivity;

import com.zalbelor.App;
import com.zalbelor.data.SearchResultsCallback;
import com.zalbelor.rmservices.RMLocationRange;

class EPubRetryCallback implements SearchResultsCallback {
  final EPubBookTextSearchAdapter adapter;

  EPubRetryCallback(EPubBookTextSearchAdapter adapter) {
    this.adapter = adapter;
  }

  @Override
  public void onSearchResult(RMLocationRange range) {
    Runnable r = new EPubRetryRunnable(this, range);
    App.runOnMainThread(r, 10);
  }
}
