/*
 * Click listener for the authentication fragment whose onClick is empty, so the view it is set on
 * does nothing when clicked.
 */
package com.zalbelor.fragment;

import android.view.View;

class AuthenticationIgnoreListener implements View.OnClickListener {
    final AuthenticationFragment fragment;

    AuthenticationIgnoreListener( AuthenticationFragment iParent ) {
        fragment = iParent;
    }
    
    @Override
    public void onClick(View v) {
        // Do nothing at all.
    }
}
