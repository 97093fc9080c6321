package com.zalbelor.settings;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import com.zalbelor.fragment.ThemeSettingsFragment;
import com.zalbelor.helper.Log;

/**
 * Reading settings of an EPUB book. The int extra "tab_selection" names the tab to open; the theme
 * list (tab 0) is the only tab. Its back button closes the screen.
 */
public class EPUBSettingsActivity extends FragmentActivity
{
    private static final String TAG = "EPUBSettingsActivity";
    public static final String TAB_SELECTION_EXTRA = "tab_selection";
    public static final int TAB_THEMES = 0;
    private static final String TAG_THEMES = "bfr.theme_settings";

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        final int tab = getIntent().getIntExtra(TAB_SELECTION_EXTRA, TAB_THEMES);
        if (tab != TAB_THEMES)
        {
            Log.warn(TAG, "[onCreate] no tab " + tab + ", showing the themes");
        }

        final FragmentManager fm = getSupportFragmentManager();
        ThemeSettingsFragment themes = (ThemeSettingsFragment) fm.findFragmentByTag(TAG_THEMES);
        // After a restart the fragment manager brings the fragment back, without its runnable.
        if (themes == null)
        {
            themes = new ThemeSettingsFragment();
            fm.beginTransaction().add(android.R.id.content, themes, TAG_THEMES).commit();
        }
        themes.setBackButtonRunnable(new Runnable()
        {
            @Override
            public void run()
            {
                finish();
            }
        });
    }
}
