package com.zalbelor;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;

import com.zalbelor.data.AcsmFulfiller;
import com.zalbelor.data.DownloadManager;
import com.zalbelor.data.Library;
import com.zalbelor.data.Session;
import com.zalbelor.data.TaskRunner;

import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 * The application (android:name of the manifest). Holds the process-wide state: the current
 * activity, the library, the download manager, the sign-in flags; and posts work to the main
 * thread.
 */
public class App extends Application
{
    /**
     * The app's own URL scheme, without "://". The manifest registers it for LinkResolverActivity
     * and the store calls back with it (download, fulfill, opds/callback, authorize, activate).
     */
    public static final String urlScheme = "zalbelor";

    private static Context sAppContext;
    private static Handler sMainHandler;
    private static Library sLibrary;
    private static DownloadManager sDownloadManager;
    private static AcsmFulfiller sAcsmFulfiller;
    private static Session sSession;
    private static TaskRunner sTaskRunner;

    /**
     * Weak, so a finished activity is not kept alive by the process.
     */
    private static WeakReference<Activity> sCurrentActivity;

    private static int sScreenWidth;
    private static int sScreenHeight;
    private static final HashMap<Long, String> sLastSearchQueries = new HashMap<Long, String>();

    private static Class<?> sReturnActivity;
    private static boolean sPendingReturn = false;
    private static boolean sDeauthorized = false;
    private static boolean sRestartRequired = false;
    /**
     * True at process start, so the first store load sends the vendor authorization URL once.
     */
    private static boolean sNeedsVendorAuth = true;
    private static boolean sShouldClearCookies = false;

    private static boolean sHasDelayedLogin = false;
    private static String sDelayedLoginUsername;
    private static String sDelayedLoginPassword;

    @Override
    public void onCreate()
    {
        super.onCreate();
        sAppContext = getApplicationContext();
        sMainHandler = new Handler(Looper.getMainLooper());
        sLibrary = new Library(this);
        sDownloadManager = new DownloadManager(this);
        sAcsmFulfiller = new AcsmFulfiller();
        sSession = new Session();
        sTaskRunner = new TaskRunner();
    }

    public static Context getAppContext()
    {
        return sAppContext;
    }

    public static Library getLibrary()
    {
        return sLibrary;
    }

    public static DownloadManager getDownloadManager()
    {
        return sDownloadManager;
    }

    public static AcsmFulfiller getAcsmFulfiller()
    {
        return sAcsmFulfiller;
    }

    public static Session getSession()
    {
        return sSession;
    }

    public static TaskRunner getTaskRunner()
    {
        return sTaskRunner;
    }

    public static void setCurrentActivity(Activity a)
    {
        sCurrentActivity = new WeakReference<Activity>(a);
    }

    /**
     * May be null.
     */
    public static Activity getCurrentActivity()
    {
        return sCurrentActivity == null ? null : sCurrentActivity.get();
    }

    /**
     * Posts r to the main thread after delayMs; a delay of 0 or less posts it at once. A null r is
     * ignored.
     */
    public static void runOnMainThread(Runnable r, long delayMs)
    {
        if (r == null)
        {
            return;
        }
        if (delayMs > 0)
        {
            sMainHandler.postDelayed(r, delayMs);
        }
        else
        {
            sMainHandler.post(r);
        }
    }

    public static String getResourceString(int resId)
    {
        return sAppContext.getString(resId);
    }

    /**
     * The versionName of the manifest.
     */
    public static String getVersionString()
    {
        try
        {
            return sAppContext.getPackageManager().getPackageInfo(sAppContext.getPackageName(), 0).versionName;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            // The app's own package is always installed.
            throw new IllegalStateException(e);
        }
    }

    public static boolean isDebugEnabled()
    {
        return (sAppContext.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static void setScreenWidth(int width)
    {
        sScreenWidth = width;
    }

    public static void setScreenHeight(int height)
    {
        sScreenHeight = height;
    }

    /**
     * 1 for large and extra-large screens, 0 otherwise.
     */
    public static int getScreenType()
    {
        int size = sAppContext.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE ? 1 : 0;
    }

    /**
     * Null when nothing was searched in that book in this process.
     */
    public static String getLastSearchQuery(long bookId)
    {
        return sLastSearchQueries.get(bookId);
    }

    public static void setLastSearchQuery(long bookId, String query)
    {
        sLastSearchQueries.put(bookId, query);
    }

    /**
     * The activity to return to after sign-in; null clears it.
     */
    public static void setReturnActivity(Class<?> c)
    {
        sReturnActivity = c;
    }

    public static boolean hasPendingReturn()
    {
        return sPendingReturn;
    }

    public static void setPendingReturn(boolean pending)
    {
        sPendingReturn = pending;
    }

    public static void setDeauthorized(boolean deauthorized)
    {
        sDeauthorized = deauthorized;
    }

    public static void setRestartRequired(boolean restartRequired)
    {
        sRestartRequired = restartRequired;
    }

    public static boolean needsVendorAuth()
    {
        return sNeedsVendorAuth;
    }

    public static void setNeedsVendorAuth(boolean needsVendorAuth)
    {
        sNeedsVendorAuth = needsVendorAuth;
    }

    public static boolean shouldClearCookies()
    {
        return sShouldClearCookies;
    }

    public static void setShouldClearCookies(boolean shouldClear)
    {
        sShouldClearCookies = shouldClear;
    }

    /**
     * GetBooksActivity extends AccountAddSupportActivity, so this build has the add-account form.
     */
    public static boolean supportsAddAccountForm()
    {
        return true;
    }

    /**
     * Keeps the pair as the delayed login that the store uses on its next resume. The user is null
     * in code login mode.
     */
    public static void handleSingleSignin(String user, String password)
    {
        sDelayedLoginUsername = user;
        sDelayedLoginPassword = password;
        sHasDelayedLogin = true;
    }

    public static boolean hasDelayedLogin()
    {
        return sHasDelayedLogin;
    }

    public static String getDelayedLoginUsername()
    {
        return sDelayedLoginUsername;
    }

    public static String getDelayedLoginPassword()
    {
        return sDelayedLoginPassword;
    }

    public static void clearDelayedLogin()
    {
        sDelayedLoginUsername = null;
        sDelayedLoginPassword = null;
        sHasDelayedLogin = false;
    }
}
