/*
 * Builds an ErrorMessageHandler on a GeneralInfoActivity with two callbacks that record "ok" and
 * "next". Sending code 4001 must show an alert titled with the error_title string, and that
 * alert's positive button must fire the first callback. A later message with code 1 must fire the
 * second.
 */
package com.zalbelor.data;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.*;

import com.zalbelor.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The library's error dialog (4001); other codes run the follow-up.
 */
@RunWith(RobolectricTestRunner.class)
public class ErrorMessageHandlerTest
{
    @Test
    public void code4001ShowsTheErrorDialogAndOtherCodesRunTheFollowUp() throws Exception
    {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        GeneralInfoActivity host = Robolectric.buildActivity(GeneralInfoActivity.class).setup().get();
        List<String> done = new ArrayList<String>();
        ErrorMessageHandler handler = new ErrorMessageHandler(App.getLibrary(), host, v -> done.add("ok"), () -> done.add("next"));
        handler.sendEmptyMessage(4001);
        AlertDialog error = TestBooks.dialog(host, "alert_dialog");
        assertEquals(host.getString(R.string.error_title), "" + shadowOf(error).getTitle());
        error.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The dialog's button is pressed before code 1 is sent, so the recorded order "ok, next"
        // shows that each code reached its own callback.
        handler.sendEmptyMessage(1);
        // The message is queued on the main looper, so the looper must be idled before the list is
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5));
        assertEquals("[ok, next]", done.toString());
    }
}
