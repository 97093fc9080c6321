/*
 * Load callback that opens the current book once loading finishes. Only when
 * loadCurrentBook(false) succeeds are the controls hidden, the brightness applied, the book field
 * filled if it is empty, and first-open marking run.
 */
package com.zalbelor;

import com.zalbelor.debugging.Dump;
import com.zalbelor.helper.Log;
import com.zalbelor.helper.listeners.LoadListener;

class BookLoadListener implements LoadListener
{
    final BookActivity activity;

    BookLoadListener(BookActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onLoadFinished(boolean success)
    {
        Log.debug("BookActivity", "[mLoadListener], loadCurrentBook(false);");
        if (activity.loadCurrentBook(false))
        {
            activity.mControlPanel.setVisible(false);
            activity.adjustBrightness();
            Dump.trace("BookActivity onResume runnable END");
            if (null == activity.mBook)
            {
                activity.mBook = App.getLibrary().getCurrentBook();
            }

            activity.markFirstOpenIfNeeded();

        }
    }
}
