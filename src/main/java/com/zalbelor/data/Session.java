package com.zalbelor.data;

import com.zalbelor.App;
import com.zalbelor.helper.Log;

/**
 * Per-user state of the running app.
 */
public class Session
{
    /**
     * Forgets the signed-in user after a deauthorization: the pending store login, the vendor
     * authorization, and the store cookies (wiped on the next store visit).
     */
    public void reset()
    {
        Log.info("Session", "reset");
        App.clearDelayedLogin();
        AuthorizerVendorIDGIB.reset();
        App.setShouldClearCookies(true);
    }
}
