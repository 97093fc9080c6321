/*
 * Robolectric test of the library menu's Transfer flow: it registers two apps that accept a
 * plain-text ACTION_SEND, selects menu item 0, and builds FileShareActivity from the intent that
 * starts. It then checks that the list shows one app and that tapping it starts that app with the
 * current book's title as the text.
 */
package com.zalbelor.transfer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.*;
import android.os.Environment;
import android.view.*;
import android.widget.ListView;

import com.zalbelor.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.*;

/**
 * The library menu's Transfer lists the apps that take a shared book and starts the chosen one.
 */
@RunWith(RobolectricTestRunner.class)
public class FileShareActivityTest
{
    @Test
    public void transferListsTheSharingAppsAndStartsTheTappedOne() throws Exception
    {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        LibraryActivity library = Robolectric.buildActivity(LibraryActivity.class).setup().get();
        TestBooks.waitForLibrary();
        App.getLibrary().setCurrentBook(TestBooks.add(TestBooks.epub("shared", "Shared Book", "Ann Author", "Text.")));
        ShadowPackageManager pm = shadowOf(library.getPackageManager());
        // Both apps register the same filter, yet the test expects a single list row that starts
        // org.example.mail, so the com.facebook.ninja app must be left out of the list.
        for (String app : new String[] { "org.example.mail", "com.facebook.ninja" })
        {
            ComponentName share = new ComponentName(app, app + ".Share");
            IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            filter.addDataType("text/plain");
            pm.addActivityIfNotPresent(share);
            pm.addIntentFilterForActivity(share, filter);
        }
        Menu menu = new RoboMenu(library);
        library.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
        // The test relies on Transfer having item id 0 in the menu that onCreatePanelMenu fills.
        library.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.findItem(0));
        Intent transfer = shadowOf(library).getNextStartedActivity();
        assertEquals(FileShareActivity.class.getName(), transfer.getComponent().getClassName());
        FileShareActivity screen = Robolectric.buildActivity(FileShareActivity.class, transfer).setup().get();
        TestBooks.idle();
        ListView list = (ListView) screen.findViewById(android.R.id.list);
        assertEquals(1, list.getCount());
        shadowOf(list).performItemClick(0);
        Intent started = shadowOf(screen).getNextStartedActivity();
        assertEquals("org.example.mail", started.getComponent().getPackageName());
        assertEquals("text/plain", started.getType());
        assertEquals("Shared Book", started.getStringExtra(Intent.EXTRA_TEXT));
    }
}
