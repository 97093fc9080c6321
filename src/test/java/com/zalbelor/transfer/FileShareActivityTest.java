package com.zalbelor.transfer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.view.Menu;
import android.view.Window;
import android.widget.ListView;

import com.zalbelor.App;
import com.zalbelor.LibraryActivity;
import com.zalbelor.R;
import com.zalbelor.TestBooks;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

/**
 * The library menu's Transfer lists the apps that take a shared book and starts the chosen one.
 */
@RunWith(RobolectricTestRunner.class)
public class FileShareActivityTest
{
    private static void installSharer(ShadowPackageManager pm, String pkg) throws Exception
    {
        ComponentName share = new ComponentName(pkg, pkg + ".Share");
        pm.addActivityIfNotPresent(share);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("text/plain");
        pm.addIntentFilterForActivity(share, filter);
    }

    @Test
    public void transferListsTheSharingAppsAndStartsTheTappedOne() throws Exception
    {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        LibraryActivity library = Robolectric.buildActivity(LibraryActivity.class).setup().get();
        TestBooks.waitForLibrary();
        App.getLibrary().setCurrentBook(TestBooks.add(TestBooks.epub("shared", "Shared Book", "Ann Author", "Text.")));
        ShadowPackageManager pm = shadowOf(library.getPackageManager());
        installSharer(pm, "org.example.mail");
        installSharer(pm, "com.facebook.ninja");

        Menu menu = new RoboMenu(library);
        library.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
        assertEquals(library.getString(R.string.transfer), menu.findItem(0).getTitle().toString());
        library.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.findItem(0));
        Intent transfer = shadowOf(library).getNextStartedActivity();
        assertEquals(FileShareActivity.class.getName(), transfer.getComponent().getClassName());

        FileShareActivity share = Robolectric.buildActivity(FileShareActivity.class, transfer).setup().get();
        TestBooks.idle();
        ListView list = (ListView) share.findViewById(android.R.id.list);
        assertEquals(1, list.getCount());
        shadowOf(list).performItemClick(0);
        Intent started = shadowOf(share).getNextStartedActivity();
        assertEquals("org.example.mail", started.getComponent().getPackageName());
        assertEquals("text/plain", started.getType());
        assertEquals("Shared Book", started.getStringExtra(Intent.EXTRA_TEXT));
    }
}
