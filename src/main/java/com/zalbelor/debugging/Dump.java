/*
 * Logs debug snapshots of the running app: the context and activity, the device environment, the
 * display, system memory, the process, the VM heap, the view tree of the current activity, and any
 * list. Every method is static, shares no state with the others, and sends one or more Log.debug
 * lines under the caller's tag, each marked with a bracketed section name so the lines can be
 * found in the log. The one order that matters is in flush, which logs the heap before it asks for
 * garbage collection. dumpViewInfo walks the view tree recursively through dumpView.
 */
package com.zalbelor.debugging;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Debug;
import android.os.Environment;
import android.os.Process;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import com.zalbelor.App;
import com.zalbelor.helper.Log;

import java.util.List;

/**
 * Debug dumps to the log; each method logs what its name says.
 */
public class Dump
{
    public static void dumpContextInfo(String tag, Context c, Activity a)
    {
        // Both c and a must be non-null, because the package name and the activity class are read
        // from them.
        Log.debug(tag, "[context] package=" + c.getPackageName() + " files=" + c.getFilesDir()
                + " cache=" + c.getCacheDir() + " activity=" + a.getClass().getName());
    }

    public static void dumpActivityInfo(String tag, Context c, Activity a)
    {
        Log.debug(tag, "[activity] " + a.getClass().getName() + " task=" + a.getTaskId()
                + " intent=" + a.getIntent() + " finishing=" + a.isFinishing()
                + " orientation=" + a.getResources().getConfiguration().orientation);
    }

    public static void dumpEnvironment(String tag, Context c, Activity a)
    {
        Log.debug(tag, "[environment] sdk=" + Build.VERSION.SDK_INT + " device=" + Build.MANUFACTURER + " "
                + Build.MODEL + " storage=" + Environment.getExternalStorageState() + " debug=" + App.isDebugEnabled());
    }

    public static void dumpDisplay(String tag, Context c, Activity a)
    {
        // The metrics come from the activity's resources, so they match that activity's current
        // configuration.
        DisplayMetrics dm = a.getResources().getDisplayMetrics();
        Log.debug(tag, "[display] " + dm.widthPixels + "x" + dm.heightPixels + " density=" + dm.density
                + " dpi=" + dm.densityDpi + " screenType=" + App.getScreenType());
    }

    public static void logMemoryInfo(String tag, Context c, Activity a)
    {
        ActivityManager am = (ActivityManager) c.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        // getMemoryInfo fills the MemoryInfo passed to it, so that object has to be created first.
        am.getMemoryInfo(mi);
        // availMem and threshold are in bytes, but getMemoryClass is in megabytes, which is why
        // only that value gets the MB suffix.
        Log.debug(tag, "[memory] available=" + mi.availMem + " threshold=" + mi.threshold + " low=" + mi.lowMemory
                + " class=" + am.getMemoryClass() + "MB");
    }

    public static void logProcessInfo(String tag, Context c, Activity a)
    {
        Log.debug(tag, "[process] pid=" + Process.myPid() + " tid=" + Process.myTid() + " uid=" + Process.myUid()
                + " threads=" + Thread.activeCount());
    }

    public static void logHeapInfo(String tag)
    {
        Runtime rt = Runtime.getRuntime();
        // The used figure is total minus free: a 64 MB heap with 16 MB free logs used as 48 MB.
        // The max figure is the limit the heap may grow to.
        Log.debug(tag, "[heap] used=" + (rt.totalMemory() - rt.freeMemory()) + " total=" + rt.totalMemory()
                + " max=" + rt.maxMemory() + " native=" + Debug.getNativeHeapAllocatedSize());
    }

    /**
     * Logs the state of the heap and asks the VM to collect garbage, so later dumps start clean.
     */
    public static void flush(String tag)
    {
        logHeapInfo(tag);
        // System.gc is only a request that the VM may ignore. The heap was logged just before it,
        // so those numbers show the heap before any collection.
        System.gc();
    }

    /**
     * Logs the view tree of the current activity.
     */
    public static void dumpViewInfo(String tag)
    {
        Activity a = App.getCurrentActivity();
        // With no current activity there is no tree to walk, so a single line is logged instead.
        if (a == null)
        {
            Log.debug(tag, "[views] no current activity");
            return;
        }
        // The walk starts at the window's decor view with no indent and visits each parent before
        // its children.
        dumpView(tag, a.getWindow().getDecorView(), "");
    }

    private static void dumpView(String tag, View v, String indent)
    {
        // Views that have not been laid out yet report a size of 0x0.
        Log.debug(tag, "[views] " + indent + v.getClass().getSimpleName() + " id=" + v.getId() + " "
                + v.getWidth() + "x" + v.getHeight() + " visibility=" + v.getVisibility());
        if (v instanceof ViewGroup)
        {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++)
            {
                // Each level adds two spaces, so a grandchild of the decor view is indented by
                // four.
                dumpView(tag, g.getChildAt(i), indent + "  ");
            }
        }
    }

    /**
     * Logs each item of the list with its index.
     */
    public static void log(String tag, List<?> items)
    {
        if (items == null)
        {
            Log.debug(tag, "[list] null");
            return;
        }
        Log.debug(tag, "[list] " + items.size() + " items");
        for (int i = 0; i < items.size(); i++)
        {
            // Items are printed through string concatenation, so a null item prints as "null".
            Log.debug(tag, "[list] " + i + ": " + items.get(i));
        }
    }

    public static void trace(String msg)
    {
        // The thread name is added so that traces from worker threads and the main thread can be
        // told apart.
        Log.trace("Dump", msg + " (thread " + Thread.currentThread().getName() + ")");
    }
}
