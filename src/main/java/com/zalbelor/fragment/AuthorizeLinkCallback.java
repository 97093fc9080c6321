package com.zalbelor.fragment;

import com.zalbelor.SherlockFragmentAlertActivity;

/**
 * The sign-up page called back with "<scheme>://authorize/...": hide the web view, then sign in
 * with that URL as the store page does. The outcome runs the login form's runnables.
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
        activity.executeWebviewSignin(href, parent.fragment.newWebSigninResponse(), false);
    }
}
