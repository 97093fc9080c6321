/*
 * Orders Book objects by their code strings with String.compareTo, which is case-sensitive, so it
 * can serve as a raw Comparator over books.
 */
package com.zalbelor.data;

import java.util.Comparator;

class BookCodeComparator implements Comparator {
	final Library library;
	BookCodeComparator(Library library) {
		this.library = library;
	}

	@Override
	public int compare(Object lhs, Object rhs) {
		return compareCodes((Book) lhs, (Book) rhs);
	}

	public int compareCodes(Book a, Book b) {

		return a.getCode().compareTo(b.getCode());
	}
}
