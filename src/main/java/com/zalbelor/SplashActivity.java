/*
 * Holds the splash screen until two flags are set: mWaitComplete for the minimum display time and
 * mLoadComplete for the library load. onResume starts a one-shot timer and either finds the
 * library already loaded or registers a load listener. complete() moves on only when both flags
 * are true, to Get books through NextActivitySelector or else to LibraryActivity. Without mounted
 * external storage, the screen instead sends an error message to ErrorActivity. Exceptions in
 * onCreate and onResume are printed and swallowed.
 */
package com.zalbelor;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.View;

import com.zalbelor.debugging.Dump;
import com.zalbelor.helper.BackgroundSwitcher;
import com.zalbelor.helper.InitializeHelper;
import com.zalbelor.helper.Log;
import com.zalbelor.helper.listeners.LoadListener;

import java.util.Timer;
import java.util.TimerTask;

/**
 * The Splash Activity is shown until both the wait time has passed and the library has loaded,
 * then it moves on to the next activity.
 * */
public class SplashActivity extends FragmentAlertActivity
{                                                   
    static final String               tag = "BFR.SplashActivity";
    /**
     * Registered with the library only while loading is pending; removed in complete() and in
     * onDestroy.
     */
    private LoadListener mLoadListener = new SplashLoadListener(this);
    Handler               mWaitHandler = new SplashWaitHandler(this);
    boolean               mWaitComplete = false;
    boolean               mLoadComplete = false;
    /**
     * Minimum display time in milliseconds: 5000, or five seconds.
     */
    private static final long              WAIT_TIME = 5000;

    /**
     * A TimerTask can be scheduled only once, so it is scheduled only while mTimer is still null.
     */
    private TimerTask                      mTimerTask = new SplashWaitTimerTask(this);
    private Timer                          mTimer;
    /**
     * Kept only for logging its size when window focus changes.
     */
    View _splash_activity_top_level_view;        
                                               
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        try
        {
            super.onCreate(savedInstanceState);
            // Any storage state other than mounted ends here, before the library or the layout is
            // set up.
            if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
            {
                final Intent intent = new Intent(SplashActivity.this, ErrorActivity.class);
                intent.putExtra("key_err_msg", getString(R.string.eA));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                finish();
                return;
            }
            // The activity is registered with App before initialization runs.
            App.setCurrentActivity(this);
            InitializeHelper.initialize(tag, this, getApplicationContext(), App.getResourceString(R.string.iq));
            setContentView(R.layout.aW);
            BackgroundSwitcher.applyBackground(getString(R.string.jb), 
                                          getString(R.string.iZ),
                                          getString(R.string.ja), 
                                          getOrientation(), 
                                          this);
            
            // Screen type 1 gets a different background on the top-level view.
            if (1 == App.getScreenType())
            {
               findViewById(R.id.eB).setBackgroundResource(R.drawable.gr);
            }
            _splash_activity_top_level_view = findViewById(R.id.eB);
        }
        catch (final Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    {   

        Log.debug(tag, "onWindowFocusChanged"); 

        Log.debug(tag, "_splash_activity_top_level_view.getHeight();= " +  _splash_activity_top_level_view. getHeight());
        Log.debug(tag, "_splash_activity_top_level_view.getWidth ();= " +  _splash_activity_top_level_view. getWidth ());
    }
    
    @Override
    public void onDestroy()
    {
        // Unregistering stops the library from calling back into a destroyed screen, and
        // cancelling the timer stops a pending wait from firing.
        App.getLibrary().removeLoadListener(mLoadListener);
        if (mTimer != null)
        {
            mTimer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onResume()
    {
        try
        {
            super.onResume();
            Dump.dumpEnvironment(tag, getApplicationContext(), this);
            Dump.dumpDisplay(tag, getApplicationContext(), this);

            // The wait runs on a Timer thread, started on the first resume; mTimerTask fires once
            // after WAIT_TIME, and the thread ends at destroy.
            if (!mWaitComplete && mTimer == null)
            {
                mTimer = new Timer();
                mTimer.schedule(mTimerTask, WAIT_TIME);
            }
            
            // if the library is not loaded yet, wait for it to load
            if (!mLoadComplete)
                { if (App.getLibrary().isLoaded()) { mLoadComplete = true; } else
                    { App.getLibrary().addLoadListener(mLoadListener); }
            }

            // Checked on every resume, so a screen whose wait and load both finished earlier moves
            // on here.
            complete();
            
        }
        catch (final Exception e)
        {
            e.printStackTrace();
        }
    }

    final void complete()
    {
        if (mWaitComplete && mLoadComplete)
        {
            // The listener is removed before leaving, since the load no longer matters.
            App.getLibrary().removeLoadListener(mLoadListener);
            // When this redirects, NextActivitySelector starts Get books and finishes this
            // activity itself; only otherwise does the library open below.
            boolean redirect = NextActivitySelector.redirectToGetBooks(this, getApplicationContext());
            if (!redirect)
            {
                final Intent intent = new Intent(SplashActivity.this, LibraryActivity.class);
                startActivity(intent);
                finish();
            }
        }
    }
}
