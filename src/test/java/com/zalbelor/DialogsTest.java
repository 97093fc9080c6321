/*
 * Drives the base activity's dialog helpers and the library's floating sort list under
 * Robolectric, and checks each outcome through one shared record of strings. Listeners made by
 * click and the RecordingHost callback append to clicks, and each test compares the joined record
 * with the exact sequence it expects. The message and text helpers run on a GeneralInfoActivity
 * built in open, the list dialog on a RecordingHost, and the sort list on a LibraryActivity.
 * Dialogs are looked up again by fragment tag after every show.
 */
package com.zalbelor;

import static com.zalbelor.TestBooks.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.DialogInterface;
import android.os.*;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.*;

import com.zalbelor.data.*;
import com.zalbelor.fragment.ListAlertDialogFragment;
import com.zalbelor.ui.LibTitleBar;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The base's dialogs and the library's floating sort list.
 */
@RunWith(RobolectricTestRunner.class)
public class DialogsTest
{
    /**
     * Static so that the static nested RecordingHost, which Robolectric builds itself, can append
     * to it; open clears it because a static list outlives each test.
     */
    private static final List<String> clicks = new ArrayList<String>();

    private GeneralInfoActivity host;

    /** A screen of the base that records what its dialogs report. */
    public static class RecordingHost extends SherlockFragmentAlertActivity
    {
        @Override
        public void doPositiveClick(int dialogId, int which, Object[] values)
        {
            // Records the dialog id and the chosen value, so dialog 7 with item 1 of {"one",
            // "two"} is recorded as "7:two".
            clicks.add(dialogId + ":" + values[which]);
        }
    }

    @Before
    public void open() throws Exception
    {
        clicks.clear();
        // Storage is marked mounted before the activity is built, so its start-up runs against
        // mounted storage.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        host = Robolectric.buildActivity(GeneralInfoActivity.class).setup().get();
        waitForLibrary();
    }

    private static View.OnClickListener click(String name)
    {
        // Each listener appends only its own name, so the record shows which button reached which
        // listener and in what order.
        return v -> clicks.add(name);
    }

    private AlertDialog alert()
    {
        return dialog(host, "alert_dialog");
    }

    @Test
    public void messageDialogButtonsReachTheirListenersAndCodeThreeShowsANotice() throws Exception
    {
        host.showFragmentMessage("T", "M", "Yes", click("yes"), "No", click("no"), false);
        alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.showFragmentMessage("T", "M", "Yes", click("yes"), "No", click("no"), false);
        alert().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The negative listener is named back here, so the record proves that a back press on the
        // dialog runs the negative listener.
        host.showFragmentMessage("T", "M", "Yes", click("yes"), "No", click("back"), false);
        alert().onBackPressed();
        // This form has a single button, which is reached through the positive slot.
        host.showFragmentMessage("Note", "Only OK", click("ok"), false);
        alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Message code 3 shows the notice; other codes show nothing.
        new FragmentMessageHandler(host).sendEmptyMessage(2);
        new FragmentMessageHandler(host).sendEmptyMessage(3);
        assertEquals(host.getString(R.string.gw), "" + shadowOf(alert()).getMessage());
        alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs queued main-looper work so that dismissals and posted callbacks finish before the
        // record and the fragment manager are checked.
        idle();
        assertEquals("[yes, no, back, ok]", clicks.toString());
        // After the last button no fragment keeps the alert tag, so every dismissed dialog was
        // also removed.
        assertNull(host.getSupportFragmentManager().findFragmentByTag("alert_dialog"));
    }

    @Test
    public void textDialogsHandOverTheTextOrTheCancel() throws Exception
    {
        // The callback receives the entered text as values[0].
        host.getSingleTextValue("Server", "Enter it", "Set", "Cancel", values -> clicks.add((String) values[0]));
        ((EditText) shadowOf(alert()).getView()).setText("http://localhost:1");
        alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The handler is bound to the main looper so idle delivers its message; cancelling the
        // note dialog sends code 1.
        host.editBookmarkNote(new Bookmark(), false, new Handler(Looper.getMainLooper())
        {
            @Override
            public void handleMessage(Message msg)
            {
                clicks.add("code " + msg.what);
            }
        });
        alert().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals("[http://localhost:1, code 1]", clicks.toString());
    }

    @Test
    public void listDialogReportsTheTappedItem() throws Exception
    {
        // The list dialog takes no listener, so its choice arrives through the hosting activity's
        // doPositiveClick, which RecordingHost records.
        RecordingHost screen = Robolectric.buildActivity(RecordingHost.class).setup().get();
        ListAlertDialogFragment.newInstance(7, "Pick", new String[] { "one", "two" }).show(screen.getSupportFragmentManager(), "list");
        shadowOf(dialog(screen, "list")).clickOnItem(1);
        assertEquals("[7:two]", clicks.toString());
    }

    @Test
    public void aProgressDialogThatIsNotCancelableStaysOnBack() throws Exception
    {
        // Shown as not cancelable, so the back press below must leave the progress fragment in
        // place until hideProgressDialog removes it.
        host.showProgressDialog("Working", "", true, false);
        idle();
        ((DialogFragment) host.getSupportFragmentManager().findFragmentByTag("progress")).getDialog().onBackPressed();
        idle();
        assertNotNull(host.getSupportFragmentManager().findFragmentByTag("progress"));
        host.hideProgressDialog();
        idle();
        assertNull(host.getSupportFragmentManager().findFragmentByTag("progress"));
    }

    @Test
    public void librarySortListSortsByTheTappedModeAndBackClosesIt() throws Exception
    {
        LibraryActivity library = Robolectric.buildActivity(LibraryActivity.class).setup().get();
        Button sort = ((LibTitleBar) library.findViewById(R.id.eU)).getSortButton();
        sort.performClick();
        idle();
        ListView list = (ListView) library.findViewById(R.id.ex);
        // The list has one row per entry of the R.array.e string array.
        assertEquals(library.getResources().getStringArray(R.array.e).length, list.getCount());
        // Tapping row 1 closes the list and stores 1 under lib_sort.
        shadowOf(list).performItemClick(1);
        idle();
        assertNull(library.findViewById(R.id.ex));
        assertEquals(1, Prefs.getInt("lib_sort"));
        sort.performClick();
        idle();
        // With the list open again, back only closes it and the activity must not finish.
        library.onBackPressed();
        idle();
        assertNull(library.findViewById(R.id.ex));
        assertFalse(library.isFinishing());
    }
}
