/*
 * Reads the display metrics from the application context's resources on every call, without
 * caching them; dpToPx and getScreenWidth both build on getDisplayMetrics.
 */
package com.zalbelor.utils;

import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewTreeObserver;

import com.zalbelor.App;

/**
 * Display measures of the app's context.
 */
public class DisplayUtils
{
    public static DisplayMetrics getDisplayMetrics()
    {
        return App.getAppContext().getResources().getDisplayMetrics();
    }

    /**
     * Density-independent pixels to pixels, rounded.
     */
    public static int dpToPx(int dp)
    {
        // The value is scaled by the screen density and then rounded to the nearest pixel. For
        // example, at density 1.5, dpToPx(12) gives 18.0, which becomes 18, and dpToPx(8) gives
        // 12.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getDisplayMetrics()));
    }

    /**
     * Screen width in pixels.
     */
    public static int getScreenWidth()
    {
        return getDisplayMetrics().widthPixels;
    }

    public static void removeGlobalLayoutListener(View v, ViewTreeObserver.OnGlobalLayoutListener l)
    {
        v.getViewTreeObserver().removeOnGlobalLayoutListener(l);
    }
}
