/*
 * Click listener for the theme settings fragment whose onClick is empty, so its view ignores
 * clicks.
 */
package com.zalbelor.fragment;

import android.view.View;

class ThemeSettingsNoOpListener implements View.OnClickListener {
    final ThemeSettingsFragment fragment;

    ThemeSettingsNoOpListener( ThemeSettingsFragment iParent ) {
        fragment = iParent;
    }
    
    @Override
    public void onClick(View v) {
        // NO OP
    }
}
