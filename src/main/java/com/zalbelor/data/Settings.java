package com.zalbelor.data;

/**
 * Settings kept across runs of the app.
 */
public class Settings
{
    private static final String KEY_LAST_VERSION = "last_version";

    /**
     * The versionName of the app at its last run that replaced the bundled manual, or null.
     */
    public String getLastVersion()
    {
        return Prefs.getString(KEY_LAST_VERSION);
    }

    /**
     * Stores version (null forgets it).
     */
    public void setLastVersion(String version)
    {
        Prefs.putString(KEY_LAST_VERSION, version);
    }
}
