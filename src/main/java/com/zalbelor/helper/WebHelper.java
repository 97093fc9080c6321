package com.zalbelor.helper;

import android.app.Activity;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * Builds the web view of the store screen.
 */
public class WebHelper
{
    /**
     * Returns the WebView with the id viewId, with JavaScript and DOM storage on. A non-empty
     * userAgentSuffix is appended to the user agent.
     */
    public static WebView createWebView(String tag, Activity a, int viewId, String userAgentSuffix)
    {
        WebView webView = (WebView) a.findViewById(viewId);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        if (userAgentSuffix != null && userAgentSuffix.length() > 0)
        {
            settings.setUserAgentString(settings.getUserAgentString() + " " + userAgentSuffix);
        }
        Log.debug(tag, "WebView created, user agent '" + settings.getUserAgentString() + "'");
        return webView;
    }
}
