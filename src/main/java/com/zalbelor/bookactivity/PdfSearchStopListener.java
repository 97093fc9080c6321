/*
 * On a stop, clears the PDF adapter's cached results, its listed results and its search range,
 * then refreshes the list. All of this happens while holding the cachedResults lock.
 */
package com.zalbelor.bookactivity;

import com.zalbelor.helper.Log;

class PdfSearchStopListener implements StopSearchingListener {
  final PDFBookTextSearchAdapter adapter;

  PdfSearchStopListener(PDFBookTextSearchAdapter adapter) {
    this.adapter = adapter;
  }

  @Override
  public void onSearchStopped() {
    synchronized (this.adapter.cachedResults) {
      Log.debug("PDFBookTextSearchAdapter", "Clearing Out Search Results!!!");
      this.adapter.cachedResults.clear();

      Log.debug("PDFBookTextSearchAdapter", "cached results contained "
          + this.adapter.cachedResults.size() + " items");
      this.adapter.results.clear();
      this.adapter.searchRange = null;

      this.adapter.notifyDataSetChanged();
    }
  }
}
