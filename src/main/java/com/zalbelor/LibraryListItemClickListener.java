/*
 * Same open-or-delete choice as LibraryItemClickListener. Here the book comes from
 * mListAdapter.getItem at the clicked position.
 */
package com.zalbelor;

import android.view.View;
import android.widget.AdapterView;

import com.zalbelor.data.Book;
import com.zalbelor.helper.Log;

class LibraryListItemClickListener implements AdapterView.OnItemClickListener
{
	final LibraryActivity activity;

	LibraryListItemClickListener(final LibraryActivity activity_pActivity)
	{
		this.activity = activity_pActivity;
	}

	@Override
	public void onItemClick(AdapterView<?> av, View v_pItemView, int pos_pSelectedIndex, long id_pDocumentId)
	{
		Log.debug("BFR.LibraryActivity", "onItemClick B  / " + pos_pSelectedIndex + " / " + id_pDocumentId + " / " + v_pItemView);

		// The adapter position picks the book, so the book matches whatever order the adapter
		// currently shows.
		Book book_ = activity.mListAdapter.getItem(pos_pSelectedIndex);

		Log.debug("BFR.LibraryActivity", "onItemClick B " + book_.getTitle());

		// mEditMode is read on each click, so toggling it changes the next click's action at once.
		if (activity.mEditMode == false) {
			activity.openBook(book_);
		}
		else {
			activity.deleteBook(book_);
		}

	}

}
