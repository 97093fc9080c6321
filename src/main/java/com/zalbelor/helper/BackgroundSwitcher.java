package com.zalbelor.helper;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

/**
 * Sets a screen's background for the current orientation.
 */
public class BackgroundSwitcher
{
    /**
     * Each spec is a drawable name of the app or a colour "#RRGGBB": portrait uses portraitSpec,
     * landscape landscapeSpec, and fallbackSpec stands in when the chosen one is empty. With all
     * empty the layout's own background stays. The background goes on the root view of the content.
     */
    public static void applyBackground(String portraitSpec, String landscapeSpec, String fallbackSpec, int orientation, Activity a)
    {
        String spec = (orientation == Configuration.ORIENTATION_LANDSCAPE) ? landscapeSpec : portraitSpec;
        if (spec == null || spec.length() == 0)
        {
            spec = fallbackSpec;
        }
        if (spec == null || spec.length() == 0)
        {
            return;
        }

        ViewGroup content = (ViewGroup) a.findViewById(android.R.id.content);
        View root = (content != null && content.getChildCount() > 0) ? content.getChildAt(0) : null;
        if (root == null)
        {
            return;
        }

        if (spec.startsWith("#"))
        {
            root.setBackgroundColor(Color.parseColor(spec));
        }
        else
        {
            int id = a.getResources().getIdentifier(spec, "drawable", a.getPackageName());
            if (id != 0)
            {
                root.setBackgroundResource(id);
            }
            else
            {
                Log.warn("BackgroundSwitcher", "No drawable named " + spec);
            }
        }
    }
}
