/*
 * On click, deletes the captured book from the library, removes it from the activity's mData and
 * refreshes the list and grid adapters; an exception is printed and skips the remaining steps.
 */
package com.zalbelor;

import android.view.View;

import com.zalbelor.data.Book;

class DeleteBookCallback implements View.OnClickListener
{
	final LibraryActivity activity;
	final Book book;

	DeleteBookCallback(LibraryActivity activity, Book book)
	{
		this.activity = activity;
		this.book = book;
	}

	@Override
	public void onClick(View arg0)
	{
		try
		{
			App.getLibrary().deleteBook(book, null);
			activity.mData.remove(book);
			activity.mListAdapter.notifyDataSetChanged();
			activity.mGridAdapter.notifyDataSetChanged();
		}
		catch( Exception ex )
		{
			ex.printStackTrace();
		}		
	}
}
