/*
 * Opens the next screen after a link's book lookup. A found book becomes the library's current
 * book, and BookActivity starts with the reload extra set. No book, or a failed search, starts
 * GetBooksActivity instead. The resolver activity is not finished.
 */
package com.zalbelor;

import android.content.Intent;

import com.zalbelor.data.Book;
import com.zalbelor.data.Library;

class LinkResolverSearchListener implements Library.OnBookSearchResultListener
{
	final LinkResolverActivity activity;
	final Library library;

	LinkResolverSearchListener(LinkResolverActivity activity, Library library)
	{
		this.activity = activity;
		this.library = library;
	}
	
	@Override
	public void onBookSearchResult(Book book)
	{
		Intent newIntent = null;
		if(book == null)
		{
			newIntent = new Intent(activity, GetBooksActivity.class);
		}
		else
		{
			library.setCurrentBook(book);
			newIntent = new Intent(activity, BookActivity.class);
			newIntent.putExtra("bfr.key_do_reload", true);
		}
		activity.startActivity(newIntent);
	}

	@Override
	public void onBookSearchFailed()
	{
		Intent newIntent = new Intent(activity, GetBooksActivity.class);
		activity.startActivity(newIntent);
	}
}
