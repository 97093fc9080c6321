package com.zalbelor.data;

import android.os.Handler;
import android.os.SystemClock;

import com.zalbelor.App;
import com.zalbelor.helper.Log;

import java.io.File;

/**
 * Fulfils ACSM tickets the library could not take at once because another fulfilment was running:
 * the ticket waits on the TaskRunner and is tried again.
 */
public class AcsmFulfiller
{
    /** Pause before a waiting ticket is tried again. */
    static final long RETRY_DELAY_MS = 1000;

    /**
     * Queues the ticket for another try; tag "…_INT" marks a ticket from the app's own store.
     */
    public void fulfill(final File acsm, final Handler h, final String tag)
    {
        Log.info("AcsmFulfiller", "Another fulfilment is running; " + acsm.getName() + " (" + tag + ") waits");
        App.getTaskRunner().add(new Runnable()
        {
            @Override
            public void run()
            {
                SystemClock.sleep(RETRY_DELAY_MS);
                new AcsmFulfillRunnable(App.getLibrary(), tag.endsWith("_INT"), acsm, h).run();
            }
        });
    }
}
