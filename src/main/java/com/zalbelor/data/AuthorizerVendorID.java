package com.zalbelor.data;

import com.zalbelor.App;
import com.zalbelor.R;

/**
 * Vendor-ID login (the device is activated with a book vendor's account).
 */
public class AuthorizerVendorID
{
    /**
     * True when the build turns this login on (string auth_vendor_id is "true").
     */
    public static boolean isEnabled()
    {
        return App.getResourceString(R.string.auth_vendor_id).equalsIgnoreCase("true");
    }
}
