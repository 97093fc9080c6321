package com.zalbelor.settings;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import com.zalbelor.fragment.ThemeSettingsFragment;

/**
 * Reading settings of an EPUB book: the theme list, its only tab (the reader asks for tab 0). Its
 * back button closes the screen.
 */
public class EPUBSettingsActivity extends FragmentActivity
{
    private static final String TAG_THEMES = "bfr.theme_settings";

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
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
