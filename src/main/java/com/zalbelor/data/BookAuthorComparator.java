package com.zalbelor.data;

import java.util.Comparator;

class BookAuthorComparator implements Comparator {
	final Library library;
	BookAuthorComparator(Library library) {
		this.library = library;
	}

	@Override
	public int compare(Object lhs, Object rhs) {
		return compareAuthors((Book) lhs, (Book) rhs);
	}

	public int compareAuthors(Book a, Book b){
		String authorA = a.getAuthor();
		String authorB = b.getAuthor();
		// A null author sorts after any non-null one; two nulls are equal.
		if (authorA == null)
			return (authorB == null) ? 0 : 1;
		if (authorB == null)
			return -1;
		return authorA.compareTo(authorB);
	}

}
