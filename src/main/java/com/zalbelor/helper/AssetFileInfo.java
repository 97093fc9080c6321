package com.zalbelor.helper;

/**
 * A file found in an asset folder.
 */
public class AssetFileInfo
{
    /** Name of the file inside its asset folder. */
    public String fileName;
}
