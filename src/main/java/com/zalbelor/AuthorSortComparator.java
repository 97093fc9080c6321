/*
 * Orders books by the author's last name for the library sort, casting both arguments to Book.
 */
package com.zalbelor;

import com.zalbelor.data.Book;

import java.util.Comparator;

class AuthorSortComparator implements Comparator
{
	final LibraryActivity activity;

	AuthorSortComparator(LibraryActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public int compare(Object arg0, Object arg1)
	{
		return compareBooks((Book) arg0, (Book) arg1);
	}

	public int compareBooks(Book b1, Book b2)
	{
		// Stays -1 when b1 has an author and b2 has none, so b1 comes first; it is also returned
		// if anything throws.
		int toReturn = -1;

		try
		{
			String b1s = b1.getAuthor();
			String b2s = b2.getAuthor();

			// Books without an author sort after the others.
			if(b1s == null)
			{
				toReturn = (b2s == null) ? 0 : 1;
			}
			else
			{
				if(b2s != null)
				{
					// With a comma the first space-separated word is taken, otherwise the last:
					// "Austen, Jane" gives "Austen," and "Jane Austen" gives "Austen", compared
					// case-sensitively.
					String[] split1 = b1s.split(" ");
					String[] split2 = b2s.split(" ");
					if(b1s.contains(","))
					{
						b1s = split1[0];
					}
					else
					{
						b1s = split1[split1.length - 1];
					}

					if(b2s.contains(","))
					{
						b2s = split2[0];
					}
					else
					{
						b2s = split2[split2.length - 1];
					}

					toReturn = b1s.compareTo(b2s);
				}
			}
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		return toReturn;
	}
}
