/*
 * Exercises the library screen under Robolectric: importing from the folder, grid and list
 * display, sorting, opening books and their details, deleting in edit mode, the bundled manual,
 * live updates and the tab bar. Books come from TestBooks, either added straight to the library or
 * moved into the import folder for the screen to import. Every start goes through start, which
 * keeps the controller for later configuration changes, restarts and new intents, and then through
 * settle, which pumps the main looper until no import progress dialog is left. Tests that must not
 * receive the manual first set the last version to 1.0.
 */
package com.zalbelor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalbelor.data.Book;
import com.zalbelor.data.ExtStorageAccess;
import com.zalbelor.data.Library;
import com.zalbelor.data.Prefs;
import com.zalbelor.data.Settings;
import com.zalbelor.detail.BookDetailActivity;
import com.zalbelor.sdimport.SdCardImporter;
import com.zalbelor.ui.LibTitleBar;
import com.zalbelor.ui.MainTabBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * The library screen: import, grid and list, sorting, opening, details, edit mode and delete,
 * the bundled manual, live refresh and the tab bar.
 */
@RunWith(RobolectricTestRunner.class)
public class LibraryActivityTest
{
    /**
     * Set by each start and used afterwards for configuration changes, pause and resume, new
     * intents and restart.
     */
    private ActivityController<LibraryActivity> controller;

    @Before
    public void mount()
    {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /** Starts the library screen and waits until its start-up import has ended. */
    private LibraryActivity start(Intent intent) throws Exception
    {
        controller = Robolectric.buildActivity(LibraryActivity.class, intent).setup();
        TestBooks.waitForLibrary();
        return settle(controller.get());
    }

    /** Runs the main looper until no import progress dialog is left. */
    private static LibraryActivity settle(LibraryActivity a) throws Exception
    {
        // At least 10 rounds run, about 100 ms, so a progress dialog that has not appeared yet is
        // still waited for; the loop stops after 1500 rounds, about 15 seconds, even if the dialog
        // stays.
        for (int i = 0; i < 1500 && (i < 10 || a.getSupportFragmentManager().findFragmentByTag("progress") != null); i++)
        {
            Thread.sleep(10);
            TestBooks.idle();
        }
        return a;
    }

    /** Moves the book file into the import folder. */
    private static File toImportFolder(File book)
    {
        File dest = new File(ExtStorageAccess.getImportFolderPath(), book.getName());
        // renameTo reports failure by returning false instead of throwing, so the move is
        // asserted.
        assertTrue(book.renameTo(dest));
        return dest;
    }

    /** The titles as the list shows them, from its rows. */
    private static List<String> listTitles(LibraryActivity a)
    {
        ListView list = (ListView) a.findViewById(android.R.id.list);
        List<String> titles = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++)
        {
            // Each row is built fresh by the adapter, so titles are read even for rows that are
            // not laid out on screen.
            titles.add(((TextView) row(list, i).findViewById(R.id.eT)).getText().toString());
        }
        return titles;
    }

    private static View row(ListView list, int i)
    {
        return list.getAdapter().getView(i, null, list);
    }

    /** Taps the sort button, then the choice (0 recent, 1 title, 2 author, 3 expiration). */
    private static void sortBy(LibraryActivity a, int choice)
    {
        ((LibTitleBar) a.findViewById(R.id.eU)).getSortButton().performClick();
        TestBooks.idle();
        ListView choices = (ListView) a.getSupportFragmentManager().findFragmentByTag("floating_list").getView().findViewById(R.id.ex);
        // Position and id are both the choice index.
        choices.performItemClick(null, choice, choice);
        TestBooks.idle();
    }

    private static void clickDialogButton(LibraryActivity a, int which)
    {
        DialogFragment f = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("alert_dialog");
        ((AlertDialog) f.getDialog()).getButton(which).performClick();
        TestBooks.idle();
    }

    private static void restart(ActivityController<LibraryActivity> c)
    {
        // Only tears the screen down; the next start builds a new one.
        c.pause().stop().destroy();
    }

    @Test
    public void menuImportShowsTheBooksInTheGridAndTheList() throws Exception
    {
        LibraryActivity a = start(null);
        toImportFolder(TestBooks.epub("one", "Alpha", "Ann Zed", "First."));
        toImportFolder(TestBooks.epub("two", "Beta", "Bob Young", "Second."));
        toImportFolder(TestBooks.pdf("three", "Third."));
        // The test expects the progress dialog to still be present while this monitor on
        // SdCardImporter.class is held, so the check runs inside the block.
        synchronized (SdCardImporter.class)
        {
            a.openOptionsMenu();
            // Menu item 1 starts the import.
            assertTrue(shadowOf(a).clickMenuItem(1));
            TestBooks.idle();
            assertNotNull(a.getSupportFragmentManager().findFragmentByTag("progress"));
        }
        settle(a);
        assertNull(a.getSupportFragmentManager().findFragmentByTag("progress"));
        // Four items: the three imported files plus the bundled manual, which a first start adds.
        assertEquals(4, ((GridView) a.findViewById(R.id.bp)).getAdapter().getCount());
        // The PDF is listed as three, the name it was created with.
        assertTrue(listTitles(a).containsAll(Arrays.asList("Alpha", "Beta", "three", a.getString(R.string.hF))));
        // Imported files are moved out of the folder, leaving it empty.
        assertEquals(0, new File(ExtStorageAccess.getImportFolderPath()).list().length);
    }

    @Test
    public void showsGridAndListSortsAndKeepsViewAndSortAfterARestart() throws Exception
    {
        // A stored last version marks this start as not the first, so no manual is added and
        // exactly three books show.
        new Settings().setLastVersion("1.0");
        // A day is 24 × 3600 × 1000 = 86,400,000 ms.
        long day = 24 * 3600 * 1000L, now = System.currentTimeMillis();
        Book moby = TestBooks.add(TestBooks.epub("moby", "Moby Dick", "Herman Melville", "Call me Ishmael."));
        moby.setExpirationDate(new Date(now - day));
        moby.setLastReadDate(new Date(now - day));
        Book emma = TestBooks.add(TestBooks.epub("emma", "emma", "Jane Austen", "Emma Woodhouse."));
        // Emma expires in three days and one hour; the extra hour keeps the whole-day count at 3
        // while the test runs.
        emma.setExpirationDate(new Date(now + 3 * day + 3600 * 1000L));
        emma.setLastReadDate(new Date(now - 2 * day));
        TestBooks.add(TestBooks.pdf("atlas", "Maps."));
        LibraryActivity a = start(null);
        GridView grid = (GridView) a.findViewById(R.id.bp);
        // Three columns in portrait, and four after the landscape change below.
        assertEquals(3, grid.getNumColumns());
        assertEquals(3, grid.getAdapter().getCount());
        assertEquals(View.VISIBLE, a.findViewById(R.id.bq).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.bH).getVisibility());
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange();
        // The looper runs for 100 ms so the grid lays out again after the change.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        assertEquals(4, grid.getNumColumns());

        ((LibTitleBar) a.findViewById(R.id.eU)).getViewSwitcher().getChildAt(1).performClick();
        assertEquals(View.GONE, a.findViewById(R.id.bq).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.db).getVisibility());
        ListView list = (ListView) a.findViewById(android.R.id.list);
        sortBy(a, 3);
        // By expiration the expired book comes first and the book without a date comes last.
        assertEquals(Arrays.asList("Moby Dick", "emma", "atlas"), listTitles(a));
        TextView expired = (TextView) row(list, 0).findViewById(R.id.at);
        assertTrue(expired.getText().toString().startsWith(a.getString(R.string.gE)));
        // 0xFFFF0000 is opaque red.
        assertEquals(0xFFFF0000, expired.getCurrentTextColor());
        assertEquals("Herman Melville", ((TextView) row(list, 0).findViewById(R.id.ag)).getText().toString());
        assertEquals(a.getString(R.string.gt, 3), ((TextView) row(list, 1).findViewById(R.id.at)).getText().toString());
        // A PDF row shows its type instead of an expiry and hides the author.
        assertEquals("PDF", ((TextView) row(list, 2).findViewById(R.id.at)).getText().toString());
        assertEquals(View.GONE, row(list, 2).findViewById(R.id.ag).getVisibility());
        sortBy(a, 0);
        // By recent reading, Moby Dick, read one day ago, comes before emma, read two days ago,
        // with atlas ahead of both.
        assertEquals(Arrays.asList("atlas", "Moby Dick", "emma"), listTitles(a));
        sortBy(a, 2);
        assertEquals(Arrays.asList("emma", "Moby Dick", "atlas"), listTitles(a));
        sortBy(a, 1);
        // The title sort ignores case: a plain String comparison would put Moby Dick before emma,
        // because uppercase letters sort before lowercase ones.
        assertEquals(Arrays.asList("atlas", "emma", "Moby Dick"), listTitles(a));

        restart(controller);
        a = start(null);
        // The list view and the title sort, shown on the sort button as R.string.jx, survive a
        // destroy and a new start.
        assertEquals(View.VISIBLE, a.findViewById(R.id.db).getVisibility());
        assertEquals(a.getString(R.string.jx), ((LibTitleBar) a.findViewById(R.id.eU)).getSortButton().getText().toString());
        assertEquals(Arrays.asList("atlas", "emma", "Moby Dick"), listTitles(a));
        Library fresh = new Library(App.getAppContext());
        // load returns before loading is done, so isLoaded is polled for up to 1000 rounds.
        fresh.load();
        for (int i = 0; i < 1000 && !fresh.isLoaded(); i++)
        {
            Thread.sleep(10);
            TestBooks.idle();
        }
        List<String> titles = new ArrayList<String>();
        for (Book b : fresh.getBooks())
        {
            titles.add(b.getTitle());
        }
        // A library read back from storage lists the books in an order other than the title order
        // the screen shows.
        assertEquals(Arrays.asList("Moby Dick", "atlas", "emma"), titles);
    }

    @Test
    public void opensABookFromTheGridAndTheListAndItsDetailsFromARow() throws Exception
    {
        new Settings().setLastVersion("1.0");
        Book moby = TestBooks.add(TestBooks.epub("moby", "Moby Dick", "Herman Melville", "Call me Ishmael."));
        LibraryActivity a = start(null);
        ListView list = (ListView) a.findViewById(android.R.id.list);
        // Two ways to open the first book: a grid tap, and a list tap after switching to the list.
        Runnable[] taps = { () -> ((GridView) a.findViewById(R.id.bp)).performItemClick(null, 0, 0), () ->
        {
            ((LibTitleBar) a.findViewById(R.id.eU)).getViewSwitcher().getChildAt(1).performClick();
            list.performItemClick(null, 0, 0);
        } };
        for (Runnable tap : taps)
        {
            // The current book is cleared before each tap, so the check below proves that the tap
            // set it.
            App.getLibrary().setCurrentBook((Book) null);
            tap.run();
            Intent next = shadowOf(a).getNextStartedActivity();
            assertEquals(BookActivity.class.getName(), next.getComponent().getClassName());
            // The reader is asked to reload the book.
            assertTrue(next.getBooleanExtra("bfr.key_do_reload", false));
            assertEquals(moby.getId(), App.getLibrary().getCurrentBookId());
        }
        App.getLibrary().setCurrentBook((Book) null);
        // A stale value that the details tap must reset to 0.
        Prefs.putInt("book_detail_origin", 5);
        row(list, 0).findViewById(R.id.bW).performClick();
        // The details screen is started through the application context, so it is read from the
        // application's shadow.
        Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(BookDetailActivity.class.getName(), detail.getComponent().getClassName());
        // Details open on tab 0.
        assertEquals(0, detail.getIntExtra("tab_selection", -1));
        assertEquals(0, Prefs.getInt("book_detail_origin"));
        assertEquals(moby.getId(), App.getLibrary().getCurrentBookId());
    }

    @Test
    public void editModeDeletesABookAfterTheConfirmDialog() throws Exception
    {
        new Settings().setLastVersion("1.0");
        File file = TestBooks.epub("moby", "Moby Dick", "Herman Melville", "Call me Ishmael.");
        Book moby = TestBooks.add(file);
        LibraryActivity a = start(null);
        LibTitleBar bar = (LibTitleBar) a.findViewById(R.id.eU);
        ListView list = (ListView) a.findViewById(android.R.id.list);
        bar.getEditButton().performClick();
        assertEquals(View.VISIBLE, bar.getDoneButton().getVisibility());
        assertEquals(View.GONE, bar.getEditButton().getVisibility());
        // In edit mode each row shows R.id.by and hides R.id.bW.
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.by).getVisibility());
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.bW).getVisibility());

        // In edit mode a tap asks for confirmation instead of opening the book.
        list.performItemClick(null, 0, 0);
        TestBooks.idle();
        // The negative button keeps the book.
        clickDialogButton(a, AlertDialog.BUTTON_NEGATIVE);
        assertEquals(1, list.getAdapter().getCount());
        ((GridView) a.findViewById(R.id.bp)).performItemClick(null, 0, 0);
        TestBooks.idle();
        // A grid tap in edit mode starts no activity either.
        assertNull(shadowOf(a).getNextStartedActivity());
        // The positive button removes the book from list, grid and library, drops its content
        // record and deletes its file.
        clickDialogButton(a, AlertDialog.BUTTON_POSITIVE);
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(0, ((GridView) a.findViewById(R.id.bp)).getAdapter().getCount());
        assertFalse(App.getLibrary().getBooks().contains(moby));
        assertNull(App.getLibrary().getRMServices().findContentRecord(file.getPath()));
        assertFalse(file.exists());
        // With no books left, the empty view is shown.
        assertEquals(View.VISIBLE, a.findViewById(R.id.bH).getVisibility());
        bar.getDoneButton().performClick();
        assertEquals(View.VISIBLE, bar.getEditButton().getVisibility());
    }

    private static Intent importRequestOfTheInfoScreen()
    {
        // Builds the Info screen and returns the intent its import button sends, so the library
        // gets the same request a tap there would send.
        GeneralInfoActivity info = Robolectric.buildActivity(GeneralInfoActivity.class).setup().get();
        info.findViewById(R.id.cu).performClick();
        assertTrue(info.isFinishing());
        return shadowOf(info).getNextStartedActivity();
    }

    @Test
    public void infoScreenImportButtonImportsInANewAndAStoppedLibrary() throws Exception
    {
        new Settings().setLastVersion("1.0");
        TestBooks.add(TestBooks.epub("moby", "Moby Dick", "Herman Melville", "Call me Ishmael."));
        toImportFolder(TestBooks.epub("one", "Alpha", "Ann Zed", "First."));
        // A new library screen started with this request imports the folder's book.
        LibraryActivity a = start(importRequestOfTheInfoScreen());
        TestBooks.await(() -> listTitles(a).contains("Alpha"));

        toImportFolder(TestBooks.epub("two", "Beta", "Bob Young", "Second."));
        Intent request = importRequestOfTheInfoScreen();
        // State is saved between pause and stop, the order the platform uses when a screen goes to
        // the background.
        controller.pause().saveInstanceState(new Bundle()).stop();
        // The same request delivered as a new intent to the stopped screen must import as well.
        controller.newIntent(request).restart().resume();
        settle(a);
        TestBooks.await(() -> listTitles(a).contains("Beta"));
    }

    @Test
    public void firstStartImportsTheFolderAndTheManualWhichAnUpgradeReplaces() throws Exception
    {
        // No last version is set here, so this start counts as the first.
        toImportFolder(TestBooks.epub("one", "Alpha", "Ann Zed", "First."));
        LibraryActivity a = start(null);
        String manual = a.getString(R.string.hF);
        assertTrue(listTitles(a).containsAll(Arrays.asList("Alpha", manual)));
        // The first start records version 1.0.
        assertEquals("1.0", new Settings().getLastVersion());
        // The index alternates between the two books; the loop ends once the one checked reaches
        // image state none, or after 1000 rounds, and both are asserted afterwards.
        for (int i = 0; i < 1000 && !"none".equals(App.getLibrary().getBooks().get(i % 2).getImageState()); i++)
        {
            Thread.sleep(10);
            TestBooks.idle();
        }
        assertEquals("none", App.getLibrary().getBooks().get(0).getImageState());
        assertEquals("none", App.getLibrary().getBooks().get(1).getImageState());
        synchronized (SdCardImporter.class)
        {
            // Resuming again while the lock is held must not start another import, so no progress
            // dialog appears.
            controller.pause().resume();
            TestBooks.idle();
            assertNull(a.getSupportFragmentManager().findFragmentByTag("progress"));
        }

        // The manual's record id is kept to tell a replaced manual from the old one.
        long oldId = Long.parseLong(App.getLibrary().findRecordByName(manual).getString("Bluefire.id"));
        // An older stored version makes the next start an upgrade.
        new Settings().setLastVersion("0.9");
        restart(controller);
        a = start(null);
        // After the upgrade the manual is listed once, under a new id, and the version is 1.0
        // again.
        assertEquals(Arrays.asList("Alpha", manual), listTitles(a));
        assertTrue(Long.parseLong(App.getLibrary().findRecordByName(manual).getString("Bluefire.id")) != oldId);
        assertEquals("1.0", new Settings().getLastVersion());
    }

    @Test
    public void theListFollowsTheLibraryAndTheTabsOpenTheOtherScreens() throws Exception
    {
        new Settings().setLastVersion("1.0");
        LibraryActivity a = start(null);
        // The empty view shows while the library has no books.
        assertEquals(View.VISIBLE, a.findViewById(R.id.bH).getVisibility());
        TestBooks.add(TestBooks.epub("moby", "Moby Dick", "Herman Melville", "Call me Ishmael."));
        // Adding a book updates list and grid without any action on the screen.
        assertEquals(Arrays.asList("Moby Dick"), listTitles(a));
        assertEquals(1, ((GridView) a.findViewById(R.id.bp)).getAdapter().getCount());
        assertEquals(View.GONE, a.findViewById(R.id.bH).getVisibility());

        MainTabBar tabs = (MainTabBar) a.findViewById(R.id.dk);
        tabs.getChildAt(0).performClick();
        // The first tab is the library itself and starts nothing.
        assertNull(shadowOf(a).getNextStartedActivity());
        tabs.getChildAt(1).performClick();
        assertEquals(GetBooksActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        tabs.getChildAt(2).performClick();
        assertEquals(GeneralInfoActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        GeneralInfoActivity info = Robolectric.buildActivity(GeneralInfoActivity.class).setup().get();
        ((MainTabBar) info.findViewById(R.id.dk)).getChildAt(0).performClick();
        // The same tab bar on the other screens opens the library and the Info screen.
        assertEquals(LibraryActivity.class.getName(), shadowOf(info).getNextStartedActivity().getComponent().getClassName());
        GetBooksActivity store = Robolectric.buildActivity(GetBooksActivity.class).setup().get();
        ((MainTabBar) store.findViewById(R.id.dk)).getChildAt(2).performClick();
        assertEquals(GeneralInfoActivity.class.getName(), shadowOf(store).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void choosingASortAgainKeepsTheOrderAndTheSortButtonWorksAfterAPause() throws Exception
    {
        new Settings().setLastVersion("1.0");
        // Both books are expired, so the expiration sort sees equal keys.
        TestBooks.add(TestBooks.pdf("atlas", "Maps.")).setExpired(true);
        TestBooks.add(TestBooks.pdf("globe", "More maps.")).setExpired(true);
        LibraryActivity a = start(null);
        sortBy(a, 3);
        List<String> order = listTitles(a);
        sortBy(a, 3);
        // Choosing the same sort again must not reorder books whose keys are equal.
        assertEquals(order, listTitles(a));

        Button sort = ((LibTitleBar) a.findViewById(R.id.eU)).getSortButton();
        sort.performClick();
        TestBooks.idle();
        // The sort list stays open across a pause and resume.
        controller.pause().resume();
        sort.performClick();
        TestBooks.idle();
        Fragment choices = a.getSupportFragmentManager().findFragmentByTag("floating_list");
        // After the resume, the sort button still leads to a choice list that is added and not
        // being removed.
        assertTrue(choices != null && choices.isAdded() && !choices.isRemoving());
        ((ListView) choices.getView().findViewById(R.id.ex)).performItemClick(null, 1, 1);
        // Choice 1 sorts by title.
        assertEquals(Arrays.asList("atlas", "globe"), listTitles(a));
    }
}
