package com.zalbelor.data;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.zalbelor.App;

/**
 * The app's preferences: the default SharedPreferences of the application context.
 */
public class Prefs
{
    private static SharedPreferences prefs()
    {
        return PreferenceManager.getDefaultSharedPreferences(App.getAppContext());
    }

    /**
     * Stores value under key; a null value removes the key.
     */
    public static void putString(String key, String value)
    {
        if (value == null)
        {
            prefs().edit().remove(key).apply();
        }
        else
        {
            prefs().edit().putString(key, value).apply();
        }
    }

    /**
     * The value under key, or null when there is none.
     */
    public static String getString(String key)
    {
        return prefs().getString(key, null);
    }

    public static void putInt(String key, int value)
    {
        prefs().edit().putInt(key, value).apply();
    }

    /**
     * The value under key, or 0 when there is none.
     */
    public static int getInt(String key)
    {
        return prefs().getInt(key, 0);
    }

    public static boolean contains(String key)
    {
        return prefs().contains(key);
    }
}
