package com.zalbelor.helper;

import android.app.Activity;
import android.content.Context;

import com.zalbelor.App;
import com.zalbelor.data.Library;

/**
 * One-time start-up of the process, run from whichever screen opens first.
 */
public class InitializeHelper
{
    /** The app's library once its load has been started (one per process). */
    private static Library started;

    /**
     * Starts loading the library from the DRM/rendering SDK's records; later calls do nothing.
     */
    public static synchronized void initialize(String tag, Activity a, Context appContext, String reason)
    {
        Library library = App.getLibrary();
        if (started == library)
        {
            return;
        }
        started = library;
        Log.info(tag, "initialize (" + reason + ") from " + a.getClass().getSimpleName());
        library.load();
    }
}
