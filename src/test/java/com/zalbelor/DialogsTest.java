package com.zalbelor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.zalbelor.data.Bookmark;
import com.zalbelor.data.Prefs;
import com.zalbelor.fragment.ListAlertDialogFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The base's dialogs and overlays, shown on a screen of the app.
 */
@RunWith(RobolectricTestRunner.class)
public class DialogsTest
{
    private final List<String> clicks = new ArrayList<String>();

    private GeneralInfoActivity host;

    @Before
    public void open() throws Exception
    {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        host = Robolectric.buildActivity(GeneralInfoActivity.class).setup().get();
        TestBooks.waitForLibrary();
    }

    private View.OnClickListener click(final String name)
    {
        return v -> clicks.add(name);
    }

    private Fragment fragment(String tag)
    {
        TestBooks.idle();
        return host.getSupportFragmentManager().findFragmentByTag(tag);
    }

    private AlertDialog alert()
    {
        return (AlertDialog) ((DialogFragment) fragment("alert_dialog")).getDialog();
    }

    @Test
    public void messageDialogButtonsReachTheirListeners() throws Exception
    {
        host.showFragmentMessage("Title", "Message", "Yes", click("yes"), "No", click("no"), false);
        alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.showFragmentMessage("Title", "Message", "Yes", click("yes"), "No", click("no"), false);
        alert().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        host.showFragmentMessage("Title", "Message", "Yes", click("yes"), "No", click("back"), false);
        alert().onBackPressed();
        host.showFragmentMessage("Note", "Only OK", click("ok"), false);
        assertEquals("Note", shadowOf(alert()).getTitle().toString());
        alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestBooks.idle();
        assertEquals("[yes, no, back, ok]", clicks.toString());
        assertNull(fragment("alert_dialog"));
    }

    @Test
    public void textEntryDialogHandsTheTextOrTheCancel() throws Exception
    {
        host.getSingleTextValue("Server", "Enter it", "Set", "Cancel", values -> clicks.add((String) values[0]));
        ((EditText) shadowOf(alert()).getView()).setText("http://localhost:1");
        alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        final List<Integer> codes = new ArrayList<Integer>();
        Handler handler = new Handler(Looper.getMainLooper())
        {
            @Override
            public void handleMessage(Message msg)
            {
                codes.add(msg.what);
            }
        };
        host.editBookmarkNote(new Bookmark(), false, handler);
        alert().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        TestBooks.idle();
        assertEquals("[http://localhost:1]", clicks.toString());
        assertEquals("[1]", codes.toString());
    }

    /** A screen of the base that records what its dialogs report. */
    public static class RecordingHost extends SherlockFragmentAlertActivity
    {
        static final List<String> picked = new ArrayList<String>();

        @Override
        public void doPositiveClick(int dialogId, int which, Object[] values)
        {
            picked.add(dialogId + ":" + values[which]);
        }
    }

    @Test
    public void listDialogReportsTheTappedItem() throws Exception
    {
        RecordingHost screen = Robolectric.buildActivity(RecordingHost.class).setup().get();
        ListAlertDialogFragment.newInstance(7, "Pick", new String[] { "one", "two" }).show(screen.getSupportFragmentManager(), "list");
        TestBooks.idle();
        AlertDialog list = (AlertDialog) ((DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("list")).getDialog();
        shadowOf(list).clickOnItem(1);
        TestBooks.idle();
        assertEquals("[7:two]", RecordingHost.picked.toString());
        assertNull(screen.getSupportFragmentManager().findFragmentByTag("list"));
    }

    @Test
    public void progressDialogThatIsNotCancelableStaysOnBack() throws Exception
    {
        host.showProgressDialog("Working", "", true, false);
        Dialog progress = ((DialogFragment) fragment("progress")).getDialog();
        progress.onBackPressed();
        assertNotNull(fragment("progress"));
        host.hideProgressDialog();
        assertNull(fragment("progress"));
        host.showProgressDialog("Working", "", true, true);
        ((DialogFragment) fragment("progress")).getDialog().onBackPressed();
        assertNull(fragment("progress"));
    }

    @Test
    public void messageCodeThreeShowsTheNotice() throws Exception
    {
        FragmentMessageHandler handler = new FragmentMessageHandler(host);
        handler.sendEmptyMessage(2);
        assertNull(fragment("alert_dialog"));
        handler.sendEmptyMessage(3);
        assertEquals(host.getString(R.string.gk), shadowOf(alert()).getTitle().toString());
        assertEquals(host.getString(R.string.gw), shadowOf(alert()).getMessage().toString());
    }

    @Test
    public void imageZoomClosesOnBack() throws Exception
    {
        host.showImageZoom(TestBooks.pdf("zoom", "Page.").getPath());
        assertNotNull(fragment("image_zoom_fragment"));
        host.onBackPressed();
        assertNull(fragment("image_zoom_fragment"));
        assertTrue(!host.isFinishing());
    }

    @Test
    public void librarySortListSortsByTheTappedModeAndBackClosesIt() throws Exception
    {
        LibraryActivity library = Robolectric.buildActivity(LibraryActivity.class).setup().get();
        TestBooks.waitForLibrary();
        ((com.zalbelor.ui.LibTitleBar) library.findViewById(R.id.eU)).getSortButton().performClick();
        TestBooks.idle();
        ListView list = (ListView) library.findViewById(R.id.ex);
        assertEquals(library.getResources().getStringArray(R.array.e).length, list.getCount());
        shadowOf(list).performItemClick(1);
        TestBooks.idle();
        assertNull(library.findViewById(R.id.ex));
        assertEquals(1, Prefs.getInt("lib_sort"));
        ((com.zalbelor.ui.LibTitleBar) library.findViewById(R.id.eU)).getSortButton().performClick();
        TestBooks.idle();
        library.onBackPressed();
        TestBooks.idle();
        assertNull(library.findViewById(R.id.ex));
        assertTrue(!library.isFinishing());
    }
}
