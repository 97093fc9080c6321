package com.zalbelor.data;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.*;
import android.widget.*;

import com.sun.net.httpserver.HttpServer;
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
 * A fulfilment that wants the password of the book vendor's account asks for it, then retries or
 * reports the cancel.
 */
@RunWith(RobolectricTestRunner.class)
public class PassHashTest
{
    @Test
    public void theVendorPasswordRetriesTheFulfilmentAndCancelReportsIt() throws Exception
    {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File epub = TestBooks.epub("vendor", "Vendor Book", "Ann Author", "Sold.");
        HttpServer server = TestBooks.server();
        TestBooks.serve(server, "/v.epub", 200, "application/epub+zip", Files.readAllBytes(epub.toPath()));
        epub.delete();
        Robolectric.buildActivity(GetBooksActivity.class).setup();
        TestBooks.waitForLibrary();
        assertNull(AccountAuthTools.activate("reader@example.org", "secret"));
        File acsm = new File(App.getAppContext().getCacheDir(), "v.acsm");
        Files.write(acsm.toPath(), ("<fulfillmentToken xmlns=\"http://ns.adobe.com/adept\"><transaction>V-1</transaction><resourceItemInfo><src>http://localhost:"
                + server.getAddress().getPort() + "/v.epub</src></resourceItemInfo></fulfillmentToken>").getBytes());
        final List<Integer> codes = new ArrayList<Integer>();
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
        assertEquals("[0, 0, 1110]", codes.toString());
        assertEquals("Vendor Book", library.getCurrentBook().getTitle());
        server.stop(0);
    }
}
