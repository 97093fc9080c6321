package com.zalbelor.data;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.DialogFragment;

import com.zalbelor.App;
import com.zalbelor.GeneralInfoActivity;
import com.zalbelor.R;
import com.zalbelor.TestBooks;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The library's error dialog (4001); any other code runs the follow-up.
 */
@RunWith(RobolectricTestRunner.class)
public class ErrorMessageHandlerTest
{
    @Test
    public void code4001ShowsTheErrorDialogAndOtherCodesRunTheFollowUp() throws Exception
    {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        GeneralInfoActivity host = Robolectric.buildActivity(GeneralInfoActivity.class).setup().get();
        TestBooks.waitForLibrary();
        final List<String> done = new ArrayList<String>();
        ErrorMessageHandler handler = new ErrorMessageHandler(App.getLibrary(), host, v -> done.add("ok"), () -> done.add("next"));
        handler.sendEmptyMessage(4001);
        TestBooks.idle();
        AlertDialog error = (AlertDialog) ((DialogFragment) host.getSupportFragmentManager().findFragmentByTag("alert_dialog")).getDialog();
        assertEquals(host.getString(R.string.error_title), shadowOf(error).getTitle().toString());
        error.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        handler.sendEmptyMessage(1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5));
        assertEquals("[ok, next]", done.toString());
    }
}
