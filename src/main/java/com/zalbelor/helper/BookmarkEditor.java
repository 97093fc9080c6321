package com.zalbelor.helper;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import com.zalbelor.App;
import com.zalbelor.BookActivity;
import com.zalbelor.R;
import com.zalbelor.SherlockFragmentAlertActivity;
import com.zalbelor.analytics.AnalyticUtils;
import com.zalbelor.data.Book;
import com.zalbelor.data.Bookmark;
import com.zalbelor.rmservices.RMLocation;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Adds bookmarks and edits their notes. Results go to a Handler: 0 or 2 = saved (2 when the caller
 * asked for a reload), 1 = cancelled, 3 = error.
 */
public class BookmarkEditor
{
    public BookmarkEditor(Context c)
    {
    }

    /**
     * Adds a bookmark at the reader's current position: asks for its note, then saves it.
     */
    public void show(View anchor, BookActivity activity)
    {
        Book book = App.getLibrary().getCurrentBook();
        Bookmark b = new Bookmark();
        b.location = book.getLastPosition();
        b.date = new Date();
        // A sortable time stamp, so sorting by title sorts by date.
        b.title = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(b.date);
        b.note = "";
        if (b.location != null)
        {
            RMLocation loc = App.getLibrary().getRMServices().getDocumentHost().getLocationFromBookmark(b.location);
            if (loc != null)
            {
                List<TOCItem> toc = RMUtils.loadToc(AnalyticUtils.getBookId(book));
                TOCItem item = RMUtils.findTocItem(toc, loc.getPosition(), null);
                b.heading = (item != null) ? item.title : null;
            }
        }
        activity.editBookmarkNote(b, false, new ResultHandler(activity));
    }

    /**
     * Asks for a new note of the bookmark on a, then saves it (see applyEdit).
     */
    public void editNote(Bookmark b, boolean reload, Handler h, SherlockFragmentAlertActivity a)
    {
        a.editBookmarkNote(b, reload, h);
    }

    /**
     * Saves the bookmark of the current book through the Library and reports to h.
     */
    public static void applyEdit(Bookmark b, boolean reload, Handler h)
    {
        try
        {
            App.getLibrary().saveBookmark(App.getLibrary().getCurrentBook().getId(), b);
            h.sendEmptyMessage(reload ? 2 : 0);
        }
        catch (Exception e)
        {
            Log.error("BookmarkEditor", "Unable to save bookmark", e);
            h.sendEmptyMessage(3);
        }
    }

    /**
     * Tells the reader when a new bookmark could not be saved.
     */
    static class ResultHandler extends Handler
    {
        final SherlockFragmentAlertActivity activity;

        ResultHandler(SherlockFragmentAlertActivity activity)
        {
            super(Looper.getMainLooper());
            this.activity = activity;
        }

        @Override
        public void handleMessage(Message msg)
        {
            if (msg.what == 3)
            {
                activity.showFragmentMessage(activity.getString(R.string.bookmark_error_title),
                        activity.getString(R.string.bookmark_error_message));
            }
        }
    }
}
