package com.zalbelor.helper;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * Builds the web view of the store screen.
 */
public class WebHelper
{
    /**
     * Returns the WebView with the id viewId (or a new one added to the container with that id),
     * with JavaScript and DOM storage on. A non-empty userAgentSuffix is appended to the user
     * agent.
     */
    public static WebView createWebView(String tag, Activity a, int viewId, String userAgentSuffix)
    {
        View v = a.findViewById(viewId);
        WebView webView;
        if (v instanceof WebView)
        {
            webView = (WebView) v;
        }
        else
        {
            webView = new WebView(a);
            ((ViewGroup) v).addView(webView, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }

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
