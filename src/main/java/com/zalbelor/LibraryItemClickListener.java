/*
 * On a click, takes the book at the clicked position from activity.mData. It opens the book, or
 * deletes it when mEditMode is set.
 */
package com.zalbelor;

import android.view.View;
import android.widget.AdapterView;

import com.zalbelor.debugging.Dump;
import com.zalbelor.helper.Log;

class LibraryItemClickListener implements AdapterView.OnItemClickListener
{
	final LibraryActivity activity;

	LibraryItemClickListener(final LibraryActivity activity_pActivity)
	{
		this.activity = activity_pActivity;
	}

	@Override
	public void onItemClick(AdapterView<?> av_, View v, int pos, long id_pDocumentId)
	{
		if (activity.mEditMode == false) {
			Log.debug("BFR.LibraryActivity", "onItemClick A  / " + pos + " / " + id_pDocumentId + " / " + v);
			// The book is looked up in mData by position. LibraryListItemClickListener asks
			// mListAdapter instead.
			Log.debug("BFR.LibraryActivity", "onItemClick A mData.get(pos).getTitle()='" + activity.mData.get(pos).getTitle() + "'");

			// The whole list is dumped to the log before the book opens.
			Dump.log("BFR.LibraryActivity", activity.mData);
			activity.openBook(activity.mData.get(pos));
		}
		else {
			activity.deleteBook(activity.mData.get(pos));
		}

	}

}
