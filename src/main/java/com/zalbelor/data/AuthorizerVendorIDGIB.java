package com.zalbelor.data;

import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.zalbelor.App;
import com.zalbelor.R;

/**
 * Vendor-ID activation through the store web site: the store page calls
 * &lt;scheme&gt;://activate?user=…&amp;token=…&amp;redirect=… and the device is activated with that
 * vendor account.
 */
public class AuthorizerVendorIDGIB
{
    private static volatile boolean authorized;
    private static volatile String vendorUser;
    private static volatile String redirectTarget;

    /**
     * True when the build uses this authorizer (string auth_vendor_id_gib is "true").
     */
    public static boolean isEnabled()
    {
        return App.getResourceString(R.string.auth_vendor_id_gib).equalsIgnoreCase("true");
    }

    /**
     * True once a vendor activation has succeeded in this process (until Session.reset()).
     */
    public static boolean isAuthorized()
    {
        return authorized;
    }

    /**
     * Store URL that asks the store to send its activation callback (parameter activate=1).
     */
    public static String authorizeUrl(String baseUrl)
    {
        return Uri.parse(baseUrl).buildUpon().appendQueryParameter("activate", "1").toString();
    }

    /**
     * Store URL for later loads: names the authorized vendor account (parameter user) once there
     * is one.
     */
    public static String prepareUrl(String baseUrl)
    {
        if (!authorized || vendorUser == null)
        {
            return baseUrl;
        }
        return Uri.parse(baseUrl).buildUpon().appendQueryParameter("user", vendorUser).toString();
    }

    /**
     * Starts the activation carried by the activate URL on a worker thread and returns the URL the
     * store view loads afterwards. Sends 1001 (activated) or 1002 (failed, obj = error code) to h.
     */
    public static String authorize(String activateUrl, final Handler h)
    {
        Uri uri = Uri.parse(activateUrl);
        final String user = uri.getQueryParameter("user");
        final String token = uri.getQueryParameter("token");
        redirectTarget = uri.getQueryParameter("redirect");
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                String error = AccountAuthTools.activate(user, token == null ? "" : token);
                if (error == null)
                {
                    vendorUser = user;
                    authorized = true;
                    h.sendEmptyMessage(1001);
                }
                else
                {
                    h.sendMessage(Message.obtain(h, 1002, error));
                }
            }
        }).start();
        return buildRedirectUrl(redirectTarget);
    }

    /**
     * The page the store asked to return to after the activation (null = its home page).
     */
    public static String getRedirectTarget()
    {
        return redirectTarget;
    }

    public static String buildRedirectUrl(String target)
    {
        return prepareUrl(target == null ? App.getResourceString(R.string.fs) : target);
    }

    /**
     * Forgets the vendor authorization (sign-out, deauthorization).
     */
    static void reset()
    {
        authorized = false;
        vendorUser = null;
        redirectTarget = null;
    }
}
