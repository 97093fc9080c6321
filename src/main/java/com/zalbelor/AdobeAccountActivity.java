/*
 * Builds the whole screen in code: a vertical layout with a button bar on top (back, a spinner,
 * Done) and a WebView filling the rest. Clicks and page events go to helper classes of this
 * package, and the spinner is shown and hidden through startWebProgress and stopWebProgress.
 */
package com.zalbelor;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

/**
 * The DRM vendor's account page in a WebView, with Back (web history, then close) and Done. It has
 * no layout of its own; the page URL is the intent's data. Nothing in the app starts it.
 */
public class AdobeAccountActivity extends Activity
{
    static final String tag = "AdobeAccountActivity";

    WebView mWebView;
    private ProgressBar mProgress;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);

        LinearLayout bar = new LinearLayout(this);
        ImageButton back = new ImageButton(this);
        back.setImageResource(android.R.drawable.ic_menu_revert);
        back.setOnClickListener(new AdobeBackClickListener(this));
        bar.addView(back);
        mProgress = new ProgressBar(this);
        mProgress.setIndeterminate(true);
        // INVISIBLE rather than GONE keeps the spinner's slot, so the Done button does not move
        // when the spinner appears or disappears.
        mProgress.setVisibility(View.INVISIBLE);
        // A width of 0 with weight 1 gives the spinner all the bar's leftover width, which pushes
        // Done to the right end.
        bar.addView(mProgress, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        Button done = new Button(this);
        done.setText(android.R.string.ok);
        done.setOnClickListener(new AdobeDoneClickListener(this));
        bar.addView(done);
        root.addView(bar);

        mWebView = new WebView(this);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebViewClient(new AdobeAccountWebClient(this));
        // A height of 0 with weight 1 gives the WebView all the height left under the bar.
        root.addView(mWebView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);

        // Without intent data, nothing loads and the WebView stays blank.
        if (getIntent().getDataString() != null)
        {
            mWebView.loadUrl(getIntent().getDataString());
        }
    }

    void startWebProgress()
    {
        mProgress.setVisibility(View.VISIBLE);
    }

    void stopWebProgress()
    {
        mProgress.setVisibility(View.INVISIBLE);
    }
}
