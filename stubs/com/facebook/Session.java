/*
 * Stand-in for the Facebook Android SDK 3.x session (com.facebook.Session), a sign-in service
 * (outside code; see the README): the access token is held in memory and nothing is sent anywhere.
 */
package com.facebook;

import android.content.Context;

/**
 * A sign-in session. A new session holds no token: the stand-in keeps none across runs and
 * offers no sign-in.
 */
public class Session
{
    private static Session activeSession;

    private String accessToken;

    public Session(Context context)
    {
    }

    public static Session getActiveSession()
    {
        return activeSession;
    }

    public static void setActiveSession(Session session)
    {
        activeSession = session;
    }

    /**
     * The access token, or null when not signed in.
     */
    public String getAccessToken()
    {
        return accessToken;
    }

    /**
     * Signs out: forgets the token.
     */
    public void closeAndClearTokenInformation()
    {
        accessToken = null;
    }
}
