/*
 * Sits between one search step and the outer callback. A hit goes straight to the outer callback.
 * A window with no hit starts the next step through searchOnUiThread with this same callback, so
 * empty windows are skipped until a hit, a stop request or the end. In the last two cases the
 * outer callback receives null.
 */
package com.zalbelor.bookactivity;

import com.zalbelor.data.SearchResultsCallback;
import com.zalbelor.rmservices.RMLocationRange;

class EPubSearchCallback implements SearchResultsCallback {
  EPubSearchCallback(EPubSearchRunnable searchTask) {
    this.searchTask = searchTask;
  }

  final EPubSearchRunnable searchTask;

  @Override
  public void onSearchResult(RMLocationRange range) {
    if (range != null) {
      this.searchTask.callback.onSearchResult(range);
    } else {
      boolean keepSearching = true;
      synchronized (this) {
        if (this.searchTask.adapter.stopRequested) {
          keepSearching = false;
        }
      }

      // No hit in this chunk: continue with the next one unless stopped or finished
      if ((keepSearching) && (!this.searchTask.adapter.searchComplete)) {
        this.searchTask.adapter.searchOnUiThread(this.searchTask.query,
            this.searchTask.flags, this.searchTask.callback);
      } else {
        this.searchTask.callback.onSearchResult(null);
      }
    }
  }
}
