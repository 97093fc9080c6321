/*
 * Orders books by title for the library sort, casting both arguments to Book.
 */
package com.zalbelor;

import com.zalbelor.data.Book;

import java.util.Comparator;

class TitleSortComparator implements Comparator
{
	final LibraryActivity activity;

	TitleSortComparator(LibraryActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public int compare(Object arg0, Object arg1)
	{
		return compareBooks((Book) arg0, (Book) arg1);
	}

	/**
	 * Case-insensitive ascending title order; books without a title sort last.
	 */
	public int compareBooks(Book b1, Book b2)
	{
		// Returned only if reading a title throws, since every branch assigns a result.
		int toReturn = -1;

		try
		{
			String b1s = b1.getTitle();
			String b2s = b2.getTitle();

			if(b1s == null)
			{
				toReturn = (b2s == null) ? 0 : 1;
			}
			else if(b2s == null)
			{
				toReturn = -1;
			}
			else
			{
				// Ignoring case makes "apple" and "Apple" tie at 0.
				toReturn = b1s.compareToIgnoreCase(b2s);
			}
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		return toReturn;
	}
}
