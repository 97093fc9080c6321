package com.zalbelor.helper;

import android.app.Activity;
import android.content.Context;

import com.zalbelor.App;
import com.zalbelor.data.ExtStorageAccess;

import java.io.File;

/**
 * One-time start-up of the process, run from whichever screen opens first.
 */
public class InitializeHelper
{
    private static boolean initialized;

    /**
     * Creates the books directory and starts loading the library; later calls do nothing.
     */
    public static synchronized void initialize(String tag, Activity a, Context appContext, String reason)
    {
        if (initialized)
        {
            return;
        }
        initialized = true;
        Log.info(tag, "initialize (" + reason + ") from " + a.getClass().getSimpleName());
        new File(ExtStorageAccess.getBooksDirectory()).mkdirs();
        App.getLibrary().load();
    }
}
