/*
 * Runs one step of an EPUB text search. It takes a window of at most 3 position units next to the
 * adapter's saved search position, searches it, and moves that saved position so the next step
 * starts where this one stopped. It shares searchPosition, searchRange and searchComplete with the
 * adapter and the other search classes, and sets searchComplete once no window is left. With the
 * BACK flag the windows walk from the document end toward the start; without it they walk from the
 * start toward the end. Each run makes one callback, with the hit range or with null.
 */
package com.zalbelor.bookactivity;

import com.zalbelor.data.SearchResultsCallback;
import com.zalbelor.helper.Log;
import com.zalbelor.rmservices.RMDocumentHost;
import com.zalbelor.rmservices.RMLocation;
import com.zalbelor.rmservices.RMLocationRange;

import java.util.EnumSet;

class EPubDoSearchRunnable implements Runnable {
  final EPubBookTextSearchAdapter adapter;

  EPubDoSearchRunnable(EPubBookTextSearchAdapter adapter, EnumSet flags,
      SearchResultsCallback callback, String query) {
    this.adapter = adapter;
    this.flags = flags;
    this.callback = callback;
    this.query = query;
  }

  final EnumSet flags;

  final SearchResultsCallback callback;

  final String query;

  /**
   * Searches one chunk of at most 3 position units and reports a hit or null to callback. In both
   * directions chunkStart is the lower bound and chunkEnd the upper.
   */
  @Override
  public void run() {
    RMLocation chunkStart, chunkEnd;
    double newStartPos, newEndPos;
    RMLocationRange result;

    // Search the document in chunks of 3 position units, backwards or forwards
    if (true == flags.contains(RMDocumentHost.SearchFlags.BACK)) {
      // With no saved position a backward search starts at the document end, e.g. end 10 gives the
      // window 7 to 10.
      if (this.adapter.searchPosition != null) {
        chunkEnd = this.adapter.searchPosition;
        newStartPos = chunkEnd.getPosition() - 3d;
      } else {
        chunkEnd = this.adapter.document.getEndLocation();
        newStartPos = chunkEnd.getPosition() - 3d;
      }

      // Clamps the window to the document start, so the last window can be shorter than 3: from
      // 1.5 with start 0 it covers 0 to 1.5.
      if (newStartPos < this.adapter.document.getStartLocation().getPosition()) {
        newStartPos = this.adapter.document.getStartLocation().getPosition();
      }

      chunkStart = this.adapter.document.getLocationAt(newStartPos);

      // An empty window means the start has been reached, so the search is marked complete and
      // null is reported without searching.
      if (chunkStart.compareTo(chunkEnd) >= 0) {
        this.adapter.searchComplete = true;
        this.callback.onSearchResult(null);
        return;
      }
    } else {
      // With no saved position a forward search starts at the document start, e.g. start 0 gives
      // the window 0 to 3.
      if (this.adapter.searchPosition != null) {
        chunkStart = this.adapter.searchPosition;
        newEndPos = chunkStart.getPosition() + 3d;
      } else {
        chunkStart = this.adapter.document.getStartLocation();
        newEndPos = chunkStart.getPosition() + 3d;
      }

      // Clamps the window to the document end, e.g. from 8.5 with end 10 it covers 8.5 to 10
      // rather than 8.5 to 11.5.
      if (newEndPos > this.adapter.document.getEndLocation().getPosition()) {
        newEndPos = this.adapter.document.getEndLocation().getPosition();
      }

      chunkEnd = this.adapter.document.getLocationAt(newEndPos);

      // A window of zero width means the end has been reached. The search is marked complete and
      // null is reported.
      if (chunkStart.compareTo(chunkEnd) >= 0) {
        Log.debug("EPubBookTextSearchAdapter",
            "[doSearchOnUiThread] Marking Search as Complete!!");
        this.adapter.searchComplete = true;
        this.callback.onSearchResult(null);
        return;
      }
    }

    // The adapter keeps only the latest window range, so the previous one is released before it is
    // replaced.
    if (this.adapter.searchRange != null) {
      this.adapter.searchRange.release();
    }

    this.adapter.searchRange = new RMLocationRange(chunkStart, chunkEnd,
        this.adapter.document);

    Log.debug(
        "EPubBookTextSearchAdapter",
        "[doSearchOnUiThread] Searching From " + chunkStart.getPosition() + " to "
            + chunkEnd.getPosition() + " out of "
            + this.adapter.document.getEndLocation().getPosition());

    // findText looks only inside this window, using the caller's query and flags.
    result = this.adapter.document.findText(this.adapter.searchRange, this.query,
        this.flags);

    Log.debug("EPubBookTextSearchAdapter",
        "[doSearchOnUiThread] Completed mDoc.findText...");

    // Going forward, the next window starts at the hit's end so the same hit is not found twice,
    // or at this window's end if nothing was found.
    if (result != null) {
      Log.error("EPubBookTextSearchAdapter",
          "[doSearchOnUiThread] Found result at: " + result.getStart().getPosition());
      this.adapter.searchPosition = result.getEnd();
    } else {
      this.adapter.searchPosition = chunkEnd;
    }
    if (true == flags.contains(RMDocumentHost.SearchFlags.BACK)) {
      // Backwards the next chunk ends at the hit's start, or without one at this chunk's lower
      // bound.
      this.adapter.searchPosition = (result != null) ? result.getStart() : chunkStart;
    }

    Log.debug("EPubBookTextSearchAdapter",
        "[doSearchOnUiThread] Returning "
            + (result == null ? "NULL" : "non null")
            + " result...");
    this.callback.onSearchResult(result);
  }
}
