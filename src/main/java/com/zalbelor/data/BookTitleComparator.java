/*
 * Orders Book objects by title with String.compareTo, which is case-sensitive, so it can serve as
 * a raw Comparator over books.
 */
package com.zalbelor.data;

import java.util.Comparator;

class BookTitleComparator implements Comparator {
	final Library library;
	BookTitleComparator(Library library) {
		this.library = library;
	}

	@Override
	public int compare(Object lhs, Object rhs) {
		return compareTitles((Book) lhs, (Book) rhs);
	}

	public int compareTitles(Book a, Book b) {
		return a.getTitle().compareTo(b.getTitle());
	}
}
