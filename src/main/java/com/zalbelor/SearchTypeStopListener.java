/*
 * Switches the search activity to a new book and query once the previous search has stopped. Type
 * 0 installs an EPubBookTextSearchAdapter and any other type a PDFBookTextSearchAdapter, both
 * built from the activity's update listener and the book's id. The query is then stored and the
 * intent handed to postStopSearchHandleIntent.
 */
package com.zalbelor;

import android.content.Intent;

import com.zalbelor.bookactivity.EPubBookTextSearchAdapter;
import com.zalbelor.bookactivity.PDFBookTextSearchAdapter;
import com.zalbelor.bookactivity.StopSearchingListener;
import com.zalbelor.data.Book;

class SearchTypeStopListener implements StopSearchingListener
{
	final SearchBookActivity activity;
	final int type;
	final Book book;
	final String query;
	final Intent intent;
	
	SearchTypeStopListener(SearchBookActivity activity, int type, Book book, String query, Intent intent)
	{
		this.activity = activity;
		this.type = type;
		this.book = book;
		this.query = query;
		this.intent = intent;
	}

	@Override
	public void onSearchStopped()
	{
		if(this.type == 0)
		{
			this.activity.mAdapter = new EPubBookTextSearchAdapter(this.activity.mSruListener, this.activity, this.book.getId());
		}
		else
		{
			this.activity.mAdapter = new PDFBookTextSearchAdapter(this.activity.mSruListener, this.activity, this.book.getId());
		}
		this.activity.mCurrentQuery = this.query;
		this.activity.postStopSearchHandleIntent(this.intent);
	}	
}
