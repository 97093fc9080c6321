package com.zalbelor.fragment;

import android.view.View;

import com.zalbelor.SherlockFragmentAlertActivity;

/**
 * Close button of the sign-up web view: hides it and leaves the login form as it was.
 */
class NewIdWebViewListener implements View.OnClickListener
{
    final SherlockFragmentAlertActivity activity;

    NewIdWebViewListener(AuthenticationNewIdListener parent, SherlockFragmentAlertActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View v)
    {
        activity.hideSimpleWebView(null);
    }
}
