/*
 * Orders bookmarks by title using String.compareTo, which is case sensitive.
 */
package com.zalbelor.detail;

import com.zalbelor.data.Bookmark;

import java.util.Comparator;

class BookmarkTitleComparator implements Comparator {
	final BookmarksActivity activity;

	BookmarkTitleComparator(BookmarksActivity activity) {
	this.activity = activity;
	}

	@Override
	public int compare(Object a, Object b) {
		return compareTitles((Bookmark) a, (Bookmark) b);
	}

	public int compareTitles(Bookmark a, Bookmark b) {
		int ret = 0;
		try {
			// Any exception, such as one from a null title, is printed and the pair is reported as
			// equal (0).
			ret = a.title.compareTo(b.title);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}
}
