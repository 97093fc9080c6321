package com.zalbelor.sdimport;

/**
 * Told on the UI thread when an SdCardImporter import has ended.
 */
public interface ImportCompleteListener
{
    /**
     * @param success false when the storage was missing or a file could not be imported
     */
    void onImportComplete(boolean success);
}
