package com.zalbelor.data;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.zalbelor.App;

/**
 * The folders of the app on the external storage, and the network state.
 */
public class ExtStorageAccess
{
    /**
     * The folder the import from the SD card scans for EPUB and PDF files.
     */
    public static String getImportFolderPath()
    {
        return App.getAppContext().getExternalFilesDir("import").getPath();
    }

    /**
     * The folder the books of the library are kept in.
     */
    public static String getBooksDirectory()
    {
        return App.getAppContext().getExternalFilesDir("books").getPath();
    }

    /**
     * True when a network connection is up.
     */
    public static boolean isNetworkAvailable(Context c)
    {
        NetworkInfo info = ((ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
