/*
 * Orders books by expiration date for the library sort, casting both arguments to Book.
 */
package com.zalbelor;

import com.zalbelor.data.Book;

import java.util.Comparator;
import java.util.Date;

class ExpirationSortComparator implements Comparator
{
	final LibraryActivity activity;

	ExpirationSortComparator(LibraryActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public int compare(Object arg0, Object arg1)
	{
		return compareBooks((Book) arg0, (Book) arg1);
	}

	/**
	 * Dated books sort by earliest expiration. Undated books sort before dated ones when expired
	 * and after them when not.
	 */
	public int compareBooks(Book b1, Book b2)
	{
		// Left at -1 when b1 is undated and expired, when b2 is undated and not expired, or when
		// anything throws.
		int toReturn = -1;

		try
		{
			Date b1d = b1.getExpirationDate();
			Date b2d = b2.getExpirationDate();

			// Two undated books tie unless exactly one is expired; the expired one then comes
			// first.
			if(b1d == null && b2d == null)
			{
				if(!b1.isExpired())
				{
					toReturn = (b2.isExpired() ? 1 : 0);
				}
				else
				{
					toReturn = (b2.isExpired() ? 0 : -1);
				}
			}
			else if(b1d == null)
			{
				if(!b1.isExpired())
				{
					toReturn = 1;
				}
			}
			else if(b2d == null)
			{
				if(b2.isExpired())
				{
					toReturn = 1;
				}
			}
			else
			{
				toReturn = b1d.compareTo(b2d);
			}
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		return toReturn;
	}

}
