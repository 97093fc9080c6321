/*
 * Orders bookmarks by their page number in the current document, looked up through its navigator.
 */
package com.zalbelor.detail;

import com.zalbelor.App;
import com.zalbelor.data.Bookmark;
import com.zalbelor.rmservices.RMLocation;

import java.util.Comparator;

class BookmarkPositionComparator implements Comparator {
	final BookmarksActivity activity;

	BookmarkPositionComparator(BookmarksActivity activity) {
		this.activity = activity;
	}

	@Override
	public int compare(Object a, Object b) {
		return comparePositions((Bookmark) a, (Bookmark) b);
	}

	public int comparePositions(Bookmark a, Bookmark b) {
		int ret = 0;

		try {
			// Bookmarks without a location sort before those with one. If both lack one, the
			// result stays 0, as it also does when a lookup throws.
			if (a.location != null || b.location != null) {
				if (a.location == null) {
					ret = -1;
				} else if (b.location == null) {
					ret = 1;
				} else {
					RMLocation aLoc = App.getLibrary().getCurrentDocument().getNavigator().getLocationFromBookmark(a.location);
					RMLocation bLoc = App.getLibrary().getCurrentDocument().getNavigator().getLocationFromBookmark(b.location);
					// The result is the page difference: for example, pages 12 and 5 give 7, so a
					// sorts after b.
					ret = (int) aLoc.getPageNumber() - (int) bLoc.getPageNumber();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}
}
