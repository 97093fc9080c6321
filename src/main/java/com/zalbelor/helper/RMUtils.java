package com.zalbelor.helper;

import android.app.Activity;
import android.content.Context;
import android.os.Message;

import com.zalbelor.App;
import com.zalbelor.R;
import com.zalbelor.SherlockFragmentAlertActivity;
import com.zalbelor.rmservices.RMActivation;
import com.zalbelor.rmservices.RMDocumentHost;
import com.zalbelor.rmservices.RMServices;
import com.zalbelor.rmservices.RMTOCItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Static calls over the DRM/rendering SDK: activations, content count, table of contents.
 */
public class RMUtils
{
    private static RMServices services()
    {
        return App.getLibrary().getRMServices();
    }

    /**
     * The device's DRM activations (accounts), oldest first.
     */
    public static List<RMActivation> getActivations()
    {
        return services().getActivations();
    }

    /**
     * Number of DRM activations (accounts) of the device.
     */
    public static int getActivationCount()
    {
        return services().getActivations().size();
    }

    /**
     * 0 = the device is not activated, 1 = activated.
     */
    public static int getActivationState()
    {
        return getActivationCount() > 0 ? 1 : 0;
    }

    /**
     * Number of content records (books) in the DRM library.
     */
    public static int getContentCount()
    {
        return services().getContentRecords().size();
    }

    /**
     * Makes the activation the device's default one.
     */
    public static void applyActivation(Context c, RMActivation a)
    {
        Log.info("RMUtils", "default activation " + a.getUserName());
        services().setCurrentActivation(a);
    }

    /**
     * Shows a failed authorization; msg.obj holds the SDK's error code.
     */
    public static void showAuthError(Message msg, Activity a)
    {
        String text = a.getString(R.string.bG);
        if (msg.obj != null)
        {
            text += "\n(" + msg.obj + ")";
        }
        ((SherlockFragmentAlertActivity) a).showFragmentAlert(R.string.bH, text);
    }

    /**
     * Flat table of contents of the open document (the book of bookKey), in document order.
     */
    public static List<TOCItem> loadToc(String bookKey)
    {
        List<TOCItem> items = new ArrayList<TOCItem>();
        RMDocumentHost host = services().getDocumentHost();
        RMTOCItem root = (host != null) ? host.getTocRoot() : null;
        if (root != null)
        {
            flatten(root, items);
        }
        return items;
    }

    private static void flatten(RMTOCItem node, List<TOCItem> items)
    {
        for (int i = 0; i < node.getChildCount(); i++)
        {
            RMTOCItem child = node.getChild(i);
            if (child.getLocation() != null)
            {
                items.add(new TOCItem(child.getTitle(), child.getLocation().getPosition()));
            }
            flatten(child, items);
        }
    }

    /**
     * The entry whose section holds the position: the last entry starting at or before it; null
     * before the first entry.
     */
    public static TOCItem findTocItem(List<TOCItem> toc, Double position, RMDocumentHost doc)
    {
        TOCItem found = null;
        for (TOCItem item : toc)
        {
            if (item.position <= position && (found == null || item.position >= found.position))
            {
                found = item;
            }
        }
        return found;
    }
}
