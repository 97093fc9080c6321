package com.zalbelor.data;

import com.zalbelor.App;
import com.zalbelor.R;

/**
 * Vendor-ID login through a Google ClientLogin account.
 */
public class AuthorizerVendorIDGoogleClientLogin
{
    /**
     * True when the build turns this login on (string auth_vendor_id_google is "true").
     */
    public static boolean isEnabled()
    {
        return App.getResourceString(R.string.auth_vendor_id_google).equalsIgnoreCase("true");
    }
}
