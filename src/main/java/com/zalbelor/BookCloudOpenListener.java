package com.zalbelor;

import com.zalbelor.helper.listeners.LoadListener;

class BookCloudOpenListener implements LoadListener
{
    final BookActivity activity;

    BookCloudOpenListener(BookActivity activity)
    {
        this.activity = activity;
    }

    /**
     * This Callback will be made in the case of a cloud only Open.
     */
    @Override
    public void onLoadFinished(boolean success)
    {
        // mBook is filled from the library only if unset. handleCloudBookOpen then runs whatever
        // the success flag says.
        if (null == activity.mBook)
        {
            activity.mBook = App.getLibrary().getCurrentBook();
        }
        activity.handleCloudBookOpen();
    }
}
