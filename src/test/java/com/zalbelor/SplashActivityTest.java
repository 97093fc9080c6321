/*
 * Tests where SplashActivity sends the user. With external storage mounted, it waits for the
 * library load and its delay. It then starts the library when a book is present, or the store with
 * a forced refresh when there is none. Without storage it starts ErrorActivity at once, and that
 * screen shows the message string eA.
 */
package com.zalbelor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The launcher waits its 5 s and the library load, then routes by what the library holds.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest
{
    /**
     * Used only with storage mounted. It waits for the library, sleeps just past the splash delay
     * and runs the looper before checking the route.
     */
    private Intent routeAfterSplash() throws Exception
    {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        TestBooks.waitForLibrary();
        // 5300 ms of real time covers the 5 s wait with 300 ms to spare.
        Thread.sleep(5300);
        TestBooks.idle();
        assertTrue(splash.isFinishing());
        // Splash must have finished, and the popped intent is the route it took.
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void routesToTheLibraryWhenItHoldsABook() throws Exception
    {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // One imported book is enough to route to the library.
        TestBooks.add(TestBooks.epub("moby", "Moby Dick", "Herman Melville", "Call me Ishmael."));
        assertEquals(LibraryActivity.class.getName(), routeAfterSplash().getComponent().getClassName());
    }

    @Test
    public void routesToTheStoreWhenTheLibraryIsEmpty() throws Exception
    {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Intent next = routeAfterSplash();
        assertEquals(GetBooksActivity.class.getName(), next.getComponent().getClassName());
        // An empty library sends the user to the store with its force-refresh flag set.
        assertTrue(next.getBooleanExtra("GetBooksActivity_KEY_FORCE_REFRESH", false));
    }

    @Test
    public void showsTheErrorScreenWithoutExternalStorage() throws Exception
    {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // No waiting is needed here: the error screen is started during setup, before any library
        // load or delay.
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(ErrorActivity.class.getName(), next.getComponent().getClassName());
        ErrorActivity error = Robolectric.buildActivity(ErrorActivity.class, next).setup().get();
        TextView message = error.findViewById(android.R.id.message);
        assertEquals(error.getString(R.string.eA), message.getText().toString());
    }
}
