/*
 * Applies the theme of the clicked ThemeEntry. It marks only that entry as selected, copies the
 * preset's four colours into the book settings, saves them, reloads document settings and
 * refreshes the preview.
 */
package com.zalbelor.fragment;

import android.view.View;

import com.zalbelor.data.BookSettings;
import com.zalbelor.data.Document;
import com.zalbelor.settings.ThemeEntry;

class ThemeSelectListener implements View.OnClickListener {
    final ThemeSettingsFragment fragment;

    ThemeSelectListener( ThemeSettingsFragment iParent ) {
        fragment = iParent;
    }
    
    @Override
    public void onClick(View view) {
        try {
            int x = 0;

            // Every child of mInnerLayout must be a ThemeEntry. All are deselected before the
            // clicked one is selected.
            while( x<fragment.mInnerLayout.getChildCount() ) {
                ((ThemeEntry)fragment.mInnerLayout.getChildAt(x)).setThemeSelected(false);
                x++;
            }

            ThemeEntry entry = (ThemeEntry)view;
            entry.setThemeSelected(true);

            fragment.mBookSettings.themeIndex = entry.getThemeIndex();

            // The theme index picks a row of themePresets read as text, background, link and
            // highlight colours. For example, index 2 copies themePresets[2][0] through [2][3].
            int[] settings = BookSettings.themePresets[entry.getThemeIndex()];

            fragment.mBookSettings.textColor = settings[0]; 
            fragment.mBookSettings.backgroundColor = settings[1]; 
            fragment.mBookSettings.linkColor = settings[2]; 
            fragment.mBookSettings.highlightColor = settings[3]; 

            fragment.mBookSettings.save();
            Document.reloadSettings();

            fragment.mPreviewImage.updatePreview();
        } catch( Exception e ) {
            // Any failure, such as an index beyond themePresets, is printed and swallowed, and the
            // steps after it are skipped.
            e.printStackTrace();
        }
    }
}
