package com.zalbelor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.zalbelor.helper.RMUtils;

/**
 * 
 * This class contains the logic for deciding whether to redirect the user to get books.
 * 
 */
public class NextActivitySelector
{
    
    /**
     * This will look at the resource flags, determine if the activity should get books and if so:
     * it will navigate the user there.
     * 
     * @param activity
     *            - the activity that will navigate out of here.
     * @param _ctx
     *            - the context to use for navigation
     * @return true if redirected
     */
    public static boolean redirectToGetBooks(Activity activity, Context _ctx)
    {
        // A redirect happens only when the first string resource is not "true", the second is
        // "true" and the content count is 0. Any exception is printed and counts as no redirect.
        boolean redirected = false;
        try
        {
            String sForce = activity.getString(R.string.be);
            if (null == sForce || !sForce.equalsIgnoreCase("true"))
            {
                String sRefresh = activity.getString(R.string.gB);
                if (null != sRefresh && sRefresh.equalsIgnoreCase("true"))
                {
                    if (0 == RMUtils.getContentCount())
                    {
                        redirected = startGetBooksActivity(activity, _ctx);
                    }
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return redirected;
    }

    /**
     * Opens GetBooksActivity with a forced refresh and finishes the calling activity. Returns
     * false only if starting or finishing throws.
     */
    public static boolean startGetBooksActivity(Activity activity, Context _ctx)
    {
        boolean success = true;
        try
        {
            Intent i = new Intent(_ctx, GetBooksActivity.class);
            i.putExtra("GetBooksActivity_KEY_FORCE_REFRESH", true);
            activity.startActivity(i);
            activity.finish();
        }
        catch (Exception e)
        {
            e.printStackTrace();
            success = false;
        }
        return success;
    }

    /**
     * Restarts navigation as the splash screen ends: Get books when redirectToGetBooks applies,
     * otherwise the library. The activity may be null; the context may be the application's.
     */
    public static void startNextActivity(Activity activity, Context _ctx)
    {
        if (!redirectToGetBooks(activity, _ctx))
        {
            Intent i = new Intent(_ctx, LibraryActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            _ctx.startActivity(i);
            if (activity != null)
            {
                activity.finish();
            }
        }
    }
}
