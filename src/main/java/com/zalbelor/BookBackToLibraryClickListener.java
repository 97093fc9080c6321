/*
 * Click listener that leaves the reading screen for the library: it starts LibraryActivity, then
 * finishes the BookActivity it was built with.
 */
package com.zalbelor;

import android.content.Intent;
import android.view.View;

class BookBackToLibraryClickListener implements View.OnClickListener
{
    final BookActivity activity;

    BookBackToLibraryClickListener(BookActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View v)
    {
        Intent intent = new Intent(activity, LibraryActivity.class);
        activity.startActivity(intent);
        activity.finish();
    }
}
