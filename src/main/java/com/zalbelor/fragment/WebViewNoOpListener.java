/*
 * Click listener for the web view fragment whose onClick is empty.
 */
package com.zalbelor.fragment;

import android.view.View;

class WebViewNoOpListener implements View.OnClickListener {
    final WebViewFragment fragment;

    WebViewNoOpListener( WebViewFragment iParent ) {
        fragment = iParent;
    }

    public void onClick(View v) {
        // NO OP
    }
}
