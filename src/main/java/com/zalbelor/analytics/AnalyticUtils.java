package com.zalbelor.analytics;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.zalbelor.R;
import com.zalbelor.SherlockFragmentAlertActivity;
import com.zalbelor.bluefirecloud.BluefireCloudTools;
import com.zalbelor.booksync.AuthToken;
import com.zalbelor.data.Book;
import com.zalbelor.helper.Log;

import java.io.IOException;

/**
 * Reading statistics ("analytics") kept by the cloud sync server; searches are recorded in the
 * local log only.
 */
public class AnalyticUtils
{
    static final String TAG = "Analytics";

    /**
     * Opens the signed-in user's statistics page of the cloud sync server in the browser, or says
     * that cloud sync must be on first.
     */
    public static void showAnalytics(Activity a)
    {
        String token = null;
        try
        {
            AuthToken authToken = BluefireCloudTools.getCloudToken();
            if (authToken != null)
            {
                token = authToken.getToken();
            }
        }
        catch (IOException e)
        {
            Log.error(TAG, "Unable to read the cloud token", e);
        }
        if (token == null || token.length() == 0)
        {
            ((SherlockFragmentAlertActivity) a).showFragmentAlert(R.string.analytics_login_title, R.string.analytics_login_message);
            return;
        }
        String url = a.getString(R.string.cg, BluefireCloudTools.getServerUrl(a)) + token;
        a.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /**
     * Records a search in the local log.
     */
    public static void trackSearch(Book book, String query, Context c)
    {
        Log.info(TAG, "search book=" + getBookId(book) + " query='" + query + "'");
    }

    /**
     * Stable key of the book: its library id.
     */
    public static String getBookId(Book book)
    {
        return String.valueOf(book.getId());
    }
}
