package com.zalbelor.data;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.*;
import android.widget.*;

import com.zalbelor.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * A fulfilment that wants the password of the book vendor's account asks for it, then tries again
 * or reports the cancel.
 */
@RunWith(RobolectricTestRunner.class)
public class PassHashTest
{
    @Test
    public void theVendorPasswordRetriesTheFulfilmentAndCancelReportsIt() throws Exception
    {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Robolectric.buildActivity(GetBooksActivity.class).setup();
        File acsm = new File(App.getAppContext().getCacheDir(), "v.acsm");
        Files.write(acsm.toPath(), "<fulfillmentToken xmlns=\"http://ns.adobe.com/adept\"/>".getBytes());
        List<Integer> codes = new ArrayList<Integer>();
        Handler handler = new Handler(Looper.getMainLooper())
        {
            @Override
            public void handleMessage(Message msg)
            {
                codes.add(msg.what);
            }
        };
        Library library = App.getLibrary();
        assertTrue(library.tryFulfill(acsm.getPath(), handler, "DOWNLOAD_AND_FULFILL_ACSM_INT"));
        // The DRM SDK asks for the pass hash of the book vendor's account.
        new FulfillerDelegate(library).fulfillError("E_ADEPT_CORE_PASSHASH_NOT_FOUND books.example");
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) ((LinearLayout) shadowOf(ask).getView()).getChildAt(1)).setText("vendor-secret");
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestBooks.await(() -> codes.size() == 2);
        assertTrue(library.passHashes.contains("vendor-secret"));
        new FulfillerDelegate(library).fulfillError("E_ADEPT_CORE_PASSHASH_NOT_FOUND books.example");
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        TestBooks.idle();
        // Without an authorized device both tries end in 1200; the cancel sends 1110.
        assertEquals("[1200, 1200, 1110]", codes.toString());
    }
}
