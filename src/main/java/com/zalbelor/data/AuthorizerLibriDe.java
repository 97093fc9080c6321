package com.zalbelor.data;

import android.net.Uri;

import com.zalbelor.App;
import com.zalbelor.R;
import com.zalbelor.rmservices.RMActivation;

/**
 * Partner store whose URLs carry the device's DRM account, so the store knows who is signed in.
 */
public class AuthorizerLibriDe
{
    /**
     * True when the build serves this partner store (string auth_libri_de is "true").
     */
    public static boolean isEnabled()
    {
        return App.getResourceString(R.string.auth_libri_de).equalsIgnoreCase("true");
    }

    /**
     * Adds the default DRM account of the device as query parameter "user"; the URL stays as it is
     * while the device has no activation.
     */
    public static String authorizeUrl(String url)
    {
        RMActivation a = App.getLibrary().getRMServices().getCurrentActivation();
        if (a == null)
        {
            return url;
        }
        return Uri.parse(url).buildUpon().appendQueryParameter("user", a.getUserId()).toString();
    }
}
