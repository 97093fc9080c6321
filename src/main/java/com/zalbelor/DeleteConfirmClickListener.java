package com.zalbelor;

import android.app.Activity;
import android.view.View;

import com.zalbelor.data.Book;

/**
 * Confirm button of the reader's delete dialog: deletes the book, then LibraryRedirectDeleteListener
 * opens the library and finishes the activity.
 */
class DeleteConfirmClickListener implements View.OnClickListener
{
    final Activity activity;
    final Book book;

    DeleteConfirmClickListener(Activity activity, Book book)
    {
        this.activity = activity;
        this.book = book;
    }

    @Override
    public void onClick(View v)
    {
        App.getLibrary().deleteBook(book, new LibraryRedirectDeleteListener(this, true));
    }
}
