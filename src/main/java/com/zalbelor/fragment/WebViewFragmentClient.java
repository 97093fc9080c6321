package com.zalbelor.fragment;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class WebViewFragmentClient extends WebViewClient {
    final WebViewFragment fragment;

    WebViewFragmentClient( WebViewFragment iParent ) {
        fragment = iParent;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        boolean override = false;
        // Trigger links are handled by the fragment. Every other URL is loaded into mWebView here;
        // both return true, so the view does not load it a second time.
        if ( fragment.testLinkTrigger( url ) ) {
            override = true;
        } else {
            fragment.mWebView.loadUrl(url);
            override = true;
        }

        return override;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // End spinner here.
        fragment.hideSpinnerProgress();

        super.onPageFinished(view, url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        // The spinner is shown on each page start and hidden in onPageFinished.
        fragment.showSpinnerProgress();

        super.onPageStarted(view, url, favicon);
    }
}
