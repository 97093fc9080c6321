package com.zalbelor.fragment;

import android.os.Handler;
import android.os.Message;

import com.zalbelor.App;
import com.zalbelor.SherlockFragmentAlertActivity;
import com.zalbelor.data.AuthorizerVendorIDGIB;
import com.zalbelor.helper.Log;
import com.zalbelor.helper.RMUtils;

/**
 * The sign-up page called back with "<scheme>://activate/...": hide the web view, then activate the
 * device with that URL as the store page does (the vendor authorizer when it is enabled, otherwise
 * the web sign-in, whose success hides the sign-in view and starts single sign-in). The vendor
 * authorizer's success runs the login form's runnable.
 */
class ActivateLinkCallback extends AuthorizeLinkCallback
{
    ActivateLinkCallback(AuthenticationNewIdListener parent, SherlockFragmentAlertActivity activity)
    {
        super(parent, activity);
    }

    @Override
    void signIn(String href)
    {
        if (!AuthorizerVendorIDGIB.isEnabled())
        {
            super.signIn(href);
            return;
        }
        final AuthenticationFragment fragment = parent.fragment;
        fragment.showSpinnerProgress();
        // 1001 = authorized, 1002 = failed (the error goes to the user and the form stays).
        final String redirect = AuthorizerVendorIDGIB.authorize(href, new Handler()
        {
            @Override
            public void handleMessage(Message msg)
            {
                fragment.hideSpinnerProgress();
                if (msg.what == 1001)
                {
                    App.runOnMainThread(fragment.mRunAfterAuthenticate, 1);
                }
                else
                {
                    RMUtils.showAuthError(msg, activity);
                }
            }
        });
        Log.debug("AuthenticationFragment", "[activate] redirect " + redirect);
    }
}
