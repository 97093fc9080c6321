/*
 * Stand-in for the DRM/rendering SDK's library record (outside code; see the README).
 */
package com.zalbelor.rmservices;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Properties;

/**
 * One book in the SDK's library: string values under keys such as "DC.title", "DC.creator",
 * "Bluefire.id" or "Bluefire.is_manual", kept in a Properties file under the app's files
 * directory. The SDK's own keys start with "RM.": "RM.path" (the book file), "RM.format" and, for
 * a book fulfilled from an ACSM ticket, its licence ("RM.license_user", "RM.license_operator",
 * "RM.loan_id", "RM.loan_until", "RM.loan_returned", "RM.loan_checked", and for a book its vendor
 * protects "RM.pass_vendor" and "RM.pass_hash").
 */
public class RMContentRecord
{
    private final File store;

    private final Properties values;

    RMContentRecord(File store) throws IOException
    {
        this.store = store;
        values = RMServices.load(store);
    }

    /**
     * The value under key, or null.
     */
    public synchronized String getString(String key)
    {
        return values.getProperty(key);
    }

    /**
     * Sets the value under key (null removes it) and writes the record to its file.
     */
    public synchronized void putString(String key, String value)
    {
        if (value == null)
        {
            values.remove(key);
        }
        else
        {
            values.setProperty(key, value);
        }
        try
        {
            OutputStream out = new FileOutputStream(store);
            try
            {
                values.store(out, null);
            }
            finally
            {
                out.close();
            }
        }
        catch (IOException e)
        {
            throw new IllegalStateException("cannot write " + store, e);
        }
    }

    /**
     * Log text: title, creator and file.
     */
    public String getSummary()
    {
        return "\"" + getString("DC.title") + "\" by " + getString("DC.creator") + " (" + getFilePath() + ")";
    }

    /**
     * The licences of the book: one for a book fulfilled from an ACSM ticket, none for a plain file.
     */
    public RMLicense[] getLicenses()
    {
        return getString("RM.license_user") == null ? new RMLicense[0] : new RMLicense[] { new RMLicense(this) };
    }

    /**
     * The path of the book file.
     */
    public String getFilePath()
    {
        return getString("RM.path");
    }

    /**
     * Removes the record's file.
     */
    void delete()
    {
        store.delete();
    }
}
