package com.zalbelor.fragment;

import com.zalbelor.SherlockFragmentAlertActivity;
import com.zalbelor.SigninResponseHandler;

/**
 * The sign-up page called back with "<scheme>://authorize/...": hide the web view, then sign in
 * with that URL as the store page does. Success hides the sign-in view and starts single sign-in.
 */
class AuthorizeLinkCallback implements WebViewFragment.LinkCallback
{
    final AuthenticationNewIdListener parent;
    final SherlockFragmentAlertActivity activity;

    AuthorizeLinkCallback(AuthenticationNewIdListener parent, SherlockFragmentAlertActivity activity)
    {
        this.parent = parent;
        this.activity = activity;
    }

    @Override
    public void onLinkTriggered(final String href)
    {
        activity.hideSimpleWebView(new Runnable()
        {
            @Override
            public void run()
            {
                signIn(href);
            }
        });
    }

    void signIn(String href)
    {
        activity.executeWebviewSignin(href, new SigninResponseHandler(activity), false);
    }
}
