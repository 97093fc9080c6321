package com.zalbelor.data;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.zalbelor.App;
import com.zalbelor.helper.Log;
import com.zalbelor.rmservices.RMActivation;
import com.zalbelor.rmservices.RMServices;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

/**
 * DRM accounts of the device: the login methods, the activations, and activation through the
 * DRM/rendering SDK.
 */
public class AccountAuthTools
{
    static final String TAG = "AccountAuthTools";

    /** Asset listing the login methods: one authority element (name, displayName) each. */
    static final String AUTH_METHODS_ASSET = "auth_methods.xml";

    /**
     * Reads the login methods the app ships (blocking).
     */
    public static ArrayList<AuthListItem> loadAuthItems(Context c) throws ParserConfigurationException, SAXException, IOException
    {
        ArrayList<AuthListItem> items = new ArrayList<AuthListItem>();
        try (InputStream in = c.getAssets().open(AUTH_METHODS_ASSET))
        {
            NodeList nodes = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in)
                    .getElementsByTagName("authority");
            for (int i = 0; i < nodes.getLength(); i++)
            {
                Element e = (Element) nodes.item(i);
                items.add(new AuthListItem(e.getAttribute("name"), e.getAttribute("displayName")));
            }
        }
        return items;
    }

    /**
     * The DRM activations (accounts) of this device.
     */
    public static ArrayList<AuthItem> getAuthItems(Context c)
    {
        ArrayList<AuthItem> items = new ArrayList<AuthItem>();
        RMServices services = App.getLibrary().getRMServices();
        RMActivation current = services.getCurrentActivation();
        for (RMActivation a : services.getActivations())
        {
            AuthItem item = new AuthItem();
            item.primary = (a == current);
            item.accountName = a.getUserName();
            item.accountId = a.getUserId();
            items.add(item);
        }
        return items;
    }

    /**
     * Activates the device for the account on a worker thread and sends one Message to h: what 0
     * when activated, else 401 (credentials refused), 304 (network) or 500 (other, e.g. too many
     * activations); obj is the SDK's error code ("" on success). user null = token login.
     */
    public static void login(final String user, final String passwordOrToken, final Handler h, Activity a)
    {
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                String error = activate(user, passwordOrToken);
                int what = 0;
                if (error == null)
                {
                    // A new activation: the store is asked once more for its vendor authorization.
                    App.setNeedsVendorAuth(true);
                }
                else
                {
                    what = error.startsWith("E_AUTH") ? 401 : error.startsWith("E_NET") ? 304 : 500;
                }
                h.sendMessage(Message.obtain(h, what, error == null ? "" : error));
            }
        }).start();
    }

    /**
     * Blocking activation through the SDK; null when activated, else its error code.
     */
    static String activate(String user, String password)
    {
        String error = App.getLibrary().getRMServices().activate(user, password);
        Log.info(TAG, "activate " + user + " -> " + (error == null ? "OK" : error));
        return error;
    }
}
