package com.zalbelor.helper;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File helpers for the app's bundled assets.
 */
public class FileTools
{
    /**
     * Returns the first file of the asset folder, or null when the folder is empty or missing.
     */
    public static AssetFileInfo findAssetFile(String assetDir, Context c) throws IOException
    {
        String[] names = c.getAssets().list(assetDir);
        if (names == null || names.length == 0)
        {
            return null;
        }
        AssetFileInfo info = new AssetFileInfo();
        info.fileName = names[0];
        return info;
    }

    /**
     * Copies assetDir/fileName to destDir/fileName, creating destDir; a failure is logged.
     */
    public static void copyAssetToDirectory(String tag, Context c, String fileName, String assetDir, String destDir)
    {
        File dir = new File(destDir);
        dir.mkdirs();
        try (InputStream in = c.getAssets().open(assetDir + "/" + fileName);
             OutputStream out = new FileOutputStream(new File(dir, fileName)))
        {
            copy(in, out);
            Log.info(tag, "Copied asset " + assetDir + "/" + fileName + " to " + destDir);
        }
        catch (IOException e)
        {
            Log.error(tag, "Unable to copy asset " + assetDir + "/" + fileName + " to " + destDir, e);
        }
    }

    /**
     * Copies the stream to the end.
     */
    public static void copy(InputStream in, OutputStream out) throws IOException
    {
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0)
        {
            out.write(buffer, 0, n);
        }
    }
}
