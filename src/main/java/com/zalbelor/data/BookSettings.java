package com.zalbelor.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.zalbelor.App;
import com.zalbelor.R;

/**
 * The reader's display settings: the colour theme and the screen brightness. One instance,
 * stored in the SharedPreferences "book_settings"; Document.reloadSettings() applies it to the
 * open document.
 */
public class BookSettings
{
    /** The themes' names (string array theme_names), one per row of themePresets. */
    public static String[] THEME_NAMES = App.getAppContext().getResources().getStringArray(R.array.theme_names);

    /** Per theme {text, background, link, highlight} (ARGB): day, night, sepia. */
    public static int[][] themePresets = {
        { 0xFF000000, 0xFFFFFFFF, 0xFF0000EE, 0x80FFFF00 },
        { 0xFFCCCCCC, 0xFF000000, 0xFF6699FF, 0x80666600 },
        { 0xFF5B4636, 0xFFF4ECD8, 0xFF8B4513, 0x80D2B48C } };

    /** Per theme {foreground, background} for the preview: the first two columns of themePresets. */
    public static int[][] THEME_COLORS = new int[themePresets.length][];

    static
    {
        for (int i = 0; i < themePresets.length; i++)
        {
            THEME_COLORS[i] = new int[] { themePresets[i][0], themePresets[i][1] };
        }
    }

    private static BookSettings instance;

    public int themeIndex, textColor, backgroundColor, linkColor, highlightColor;

    /** Window brightness 0..1; -1 = the system's. */
    public float brightness;

    private final SharedPreferences prefs;

    private BookSettings()
    {
        prefs = App.getAppContext().getSharedPreferences("book_settings", Context.MODE_PRIVATE);
        themeIndex = prefs.getInt("theme_index", 0);
        textColor = prefs.getInt("text_color", themePresets[themeIndex][0]);
        backgroundColor = prefs.getInt("background_color", themePresets[themeIndex][1]);
        linkColor = prefs.getInt("link_color", themePresets[themeIndex][2]);
        highlightColor = prefs.getInt("highlight_color", themePresets[themeIndex][3]);
        brightness = prefs.getFloat("brightness", -1);
    }

    public static synchronized BookSettings getInstance()
    {
        if (instance == null)
        {
            instance = new BookSettings();
        }
        return instance;
    }

    /**
     * Stores the settings.
     */
    public void save()
    {
        prefs.edit().putInt("theme_index", themeIndex).putInt("text_color", textColor)
                .putInt("background_color", backgroundColor).putInt("link_color", linkColor)
                .putInt("highlight_color", highlightColor).putFloat("brightness", brightness).apply();
    }
}
