/*
 * Orders books by last-read date for the library sort, casting both arguments to Book.
 */
package com.zalbelor;

import com.zalbelor.data.Book;

import java.util.Comparator;
import java.util.Date;

class DateSortComparator implements Comparator
{
	final LibraryActivity activity;

	DateSortComparator(LibraryActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public int compare(Object arg0, Object arg1)
	{
		return compareBooks((Book) arg0, (Book) arg1);
	}

	/**
	 * Newest first: b2's date is compared to b1's; books without a date come first.
	 */
	public int compareBooks(Book b1, Book b2)
	{
		// Returned only if reading the dates throws; every other path overwrites it.
		int toReturn = -11;

		try
		{
			Date b1d = b1.getLastReadDate();
			Date b2d = b2.getLastReadDate();

			if(b1d != null && b2d == null)
			{
				toReturn = 1;
			}
			else if(b1d == null)
			{
				toReturn = (b2d == null) ? 0 : -1;
			}
			else
			{
				// The arguments are reversed, so when b1 was read later than b2 the result is
				// negative and b1 sorts earlier.
				toReturn = b2d.compareTo(b1d);
			}
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}

		return toReturn;
	}
}
