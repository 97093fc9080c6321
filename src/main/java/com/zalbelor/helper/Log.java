package com.zalbelor.helper;

/**
 * Static log wrapper over android.util.Log. Callers sometimes do real work inside the message
 * argument, so the calls are never stripped.
 */
public class Log
{
    public static void verbose(String tag, String msg)
    {
        android.util.Log.v(tag, String.valueOf(msg));
    }

    public static void debug(String tag, String msg)
    {
        android.util.Log.d(tag, String.valueOf(msg));
    }

    /**
     * Fine-grained trace output (debug level, marked as a trace).
     */
    public static void trace(String tag, String msg)
    {
        android.util.Log.d(tag, "[trace] " + msg);
    }

    public static void info(String tag, String msg)
    {
        android.util.Log.i(tag, String.valueOf(msg));
    }

    public static void warn(String tag, String msg)
    {
        android.util.Log.w(tag, String.valueOf(msg));
    }

    public static void error(String tag, String msg)
    {
        android.util.Log.e(tag, String.valueOf(msg));
    }

    public static void error(String tag, String msg, Throwable t)
    {
        android.util.Log.e(tag, String.valueOf(msg), t);
    }
}
