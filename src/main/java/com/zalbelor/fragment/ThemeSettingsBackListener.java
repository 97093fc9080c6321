/*
 * Handles the theme settings back button by posting the fragment's mOnBackButton action to the
 * main thread with 1 as the second argument. When no action is set, the click does nothing.
 */
package com.zalbelor.fragment;

import android.view.View;

import com.zalbelor.App;

class ThemeSettingsBackListener implements View.OnClickListener {
    final ThemeSettingsFragment fragment;

    ThemeSettingsBackListener( ThemeSettingsFragment iParent ) {
        fragment = iParent;
    }
    
    @Override
    public void onClick(View v) {
        if ( fragment.mOnBackButton != null ) {
            App.runOnMainThread( fragment.mOnBackButton, 1 );
        }
    }
}
