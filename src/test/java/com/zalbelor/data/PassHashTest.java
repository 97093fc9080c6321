package com.zalbelor.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.sun.net.httpserver.HttpServer;
import com.zalbelor.App;
import com.zalbelor.GetBooksActivity;
import com.zalbelor.TestBooks;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * A fulfilment whose book wants the vendor account's password asks for it, then tries again or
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
        byte[] book = Files.readAllBytes(epub.toPath());
        epub.delete();
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/vendor.epub", exchange ->
        {
            exchange.sendResponseHeaders(200, book.length);
            try (OutputStream out = exchange.getResponseBody())
            {
                out.write(book);
            }
        });
        server.start();
        try
        {
            Robolectric.buildActivity(GetBooksActivity.class).setup();
            TestBooks.waitForLibrary();
            assertEquals(null, AccountAuthTools.activate("reader@example.org", "secret"));
            File acsm = new File(App.getAppContext().getCacheDir(), "vendor.acsm");
            Files.write(acsm.toPath(), ("<fulfillmentToken xmlns=\"http://ns.adobe.com/adept\"><transaction>V-1</transaction><resourceItemInfo><src>http://localhost:"
                    + server.getAddress().getPort() + "/vendor.epub</src></resourceItemInfo></fulfillmentToken>").getBytes());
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
            // The DRM SDK asks for the pass hash of the book's vendor account.
            new FulfillerDelegate(library).fulfillError("E_ADEPT_CORE_PASSHASH_NOT_FOUND books.example");
            assertEquals("books.example", library.passHashVendor);
            AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestDialog();
            LinearLayout form = (LinearLayout) org.robolectric.Shadows.shadowOf(ask).getView();
            ((EditText) form.getChildAt(0)).setText("buyer");
            ((EditText) form.getChildAt(1)).setText("vendor-secret");
            ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            for (int i = 0; i < 300 && codes.size() < 2; i++)
            {
                Thread.sleep(10);
                TestBooks.idle();
            }
            assertTrue(library.passHashes.contains("vendor-secret"));
            new FulfillerDelegate(library).fulfillError("E_ADEPT_CORE_PASSHASH_NOT_FOUND books.example");
            ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            TestBooks.idle();
            assertEquals("[0, 0, 1110]", codes.toString());
            assertEquals("Vendor Book", library.getCurrentBook().getTitle());
        }
        finally
        {
            server.stop(0);
        }
    }
}
