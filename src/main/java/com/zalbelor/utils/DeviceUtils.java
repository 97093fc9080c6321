package com.zalbelor.utils;

import android.os.Build;
import android.provider.Settings;

import com.zalbelor.App;
import com.zalbelor.helper.Log;

/**
 * Device information for debug output.
 */
public class DeviceUtils
{
    /**
     * Device fingerprint: the Android ID with the maker and model of the device.
     */
    public static String getDeviceId(String tag)
    {
        String androidId = Settings.Secure.getString(App.getAppContext().getContentResolver(),
                Settings.Secure.ANDROID_ID);
        String id = Build.MANUFACTURER + "/" + Build.MODEL + "/" + androidId;
        Log.debug(tag, "getDeviceId " + id);
        return id;
    }
}
