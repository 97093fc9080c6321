package com.zalbelor.helper;

import android.app.Activity;

import com.zalbelor.App;

/**
 * Device authorization helpers.
 */
public class AuthenticationHelper
{
    /**
     * Removes the device's DRM activation through the DRM/rendering SDK; true on success.
     */
    public static boolean deauthorize(Activity a)
    {
        App.getLibrary().getRMServices().deactivate();
        boolean ok = App.getLibrary().getRMServices().getActivations().isEmpty();
        Log.info("AuthenticationHelper", "deauthorize " + (ok ? "done" : "failed"));
        return ok;
    }
}
