/*
 * Click listener for the authentication fragment whose onClick is empty, so clicks on its view
 * have no effect.
 */
package com.zalbelor.fragment;

import android.view.View;

class AuthenticationNoOpListener implements View.OnClickListener {
    final AuthenticationFragment fragment;
    
    AuthenticationNoOpListener( AuthenticationFragment iParent ) {
        fragment = iParent;
    }
    
    @Override
    public void onClick(View v) {
        // Do nothing on this one.
    }
}
