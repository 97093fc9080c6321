/*
 * On a stop, empties the adapter's EPUB results and clears its search range and position, so a new
 * search starts again at a document edge. It then refreshes the list, all while holding the
 * results list's lock.
 */
package com.zalbelor.bookactivity;

import com.zalbelor.helper.Log;

class EPubSearchStopListener implements StopSearchingListener {
  final EPubBookTextSearchAdapter adapter;

  EPubSearchStopListener(EPubBookTextSearchAdapter adapter) {
    this.adapter = adapter;
  }

  @Override
  public void onSearchStopped() {
    synchronized (this.adapter.results) {
      Log.debug("EPubBookTextSearchAdapter", "Clearing Out Search Results!!!");
      this.adapter.results.clear();
      this.adapter.searchRange = null;
      this.adapter.searchPosition = null;
      this.adapter.notifyDataSetChanged();
    }
  }
}
