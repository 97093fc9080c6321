package com.zalbelor.data;

import android.content.Context;

import com.zalbelor.R;

/**
 * Vendor-ID login with a code (token) instead of a user name and password.
 */
public class AuthorizerTokenVendorId
{
    public enum LoginMode
    {
        USER_PASSWORD,
        /** A code or token only, no user name. */
        CODE
    }

    /**
     * CODE when the build turns code login on (string auth_token_login is "true").
     */
    public static LoginMode getLoginMode(Context c)
    {
        return c.getString(R.string.auth_token_login).equalsIgnoreCase("true") ? LoginMode.CODE : LoginMode.USER_PASSWORD;
    }
}
