/*
 * Serves an EPUB and two protected ACSM tickets for it from a local HTTP server, and activates the
 * app's DRM account. It then triggers downloads through the store WebView's download listener. The
 * first ticket gets a wrong password and then the right one, and the test expects the success
 * message, the book to be current, and no file under the app's data directory holding the password
 * text. The second ticket is cancelled, which must give a different message and leave the library
 * with only one book.
 */
package com.zalbelor.data;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.support.v4.app.DialogFragment;
import android.webkit.WebView;

import com.sun.net.httpserver.HttpServer;
import com.zalbelor.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Stream;

/**
 * A store download of an ACSM ticket whose book its vendor protects asks for the password of the
 * vendor's account until it fits, then fulfils the book; Cancel is reported.
 */
@RunWith(RobolectricTestRunner.class)
public class PassHashTest
{
    /** Starts the download of the ticket from the store page and confirms it. */
    private static void download(GetBooksActivity store, String url)
    {
        // This calls the listener the WebView has registered, as if the page had started a
        // download with the ACSM MIME type. The confirmation alert's positive button then starts
        // the fetch, and idling runs the work it queued.
        shadowOf((WebView) store.findViewById(R.id.fl)).getDownloadListener().onDownloadStart(url, "", null, "application/vnd.adobe.adept+xml", 1);
        TestBooks.dialog(store, "alert_dialog").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestBooks.idle();
    }

    /** Waits for the message the download ends with and returns its title. */
    private static String result(GetBooksActivity store) throws Exception
    {
        // The closing alert appears asynchronously, so the helper polls until a fragment tagged
        // "alert_dialog" exists before reading its title.
        TestBooks.await(() -> store.getSupportFragmentManager().findFragmentByTag("alert_dialog") != null);
        AlertDialog d = (AlertDialog) ((DialogFragment) store.getSupportFragmentManager().findFragmentByTag("alert_dialog")).getDialog();
        return "" + shadowOf(d).getTitle();
    }

    @Test
    public void theVendorPasswordIsAskedUntilItFitsAndCancelIsReported() throws Exception
    {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        HttpServer server = TestBooks.server();
        try
        {
            String base = "http://localhost:" + server.getAddress().getPort() + "/";
            File book = TestBooks.epub("sold", "Sold by a Vendor", "Ann Author", "Bought.");
            TestBooks.serve(server, "/sold.epub", 200, "application/epub+zip", Files.readAllBytes(book.toPath()));
            // The EPUB is served from the bytes already in memory and its file is deleted, so the
            // book can reach the library only through a ticket.
            book.delete();
            TestBooks.serve(server, "/sold.acsm", 200, "application/vnd.adobe.adept+xml",
                    TestBooks.protectedAcsm(base + "sold.epub", "books.example", "buyer@example.org", "open sesame"));
            // This ticket points at the same EPUB with the same password but names a different
            // vendor domain.
            TestBooks.serve(server, "/other.acsm", 200, "application/vnd.adobe.adept+xml",
                    TestBooks.protectedAcsm(base + "sold.epub", "other.example", "buyer@example.org", "open sesame"));
            // Activation must return null before any ticket is fetched.
            assertNull(App.getLibrary().getRMServices().activate("reader@example.org", "secret"));
            GetBooksActivity store = Robolectric.buildActivity(GetBooksActivity.class).setup().get();
            TestBooks.waitForLibrary();

            download(store, base + "sold.acsm");
            TestBooks.answerPassword("buyer@example.org", "wrong");
            TestBooks.answerPassword("buyer@example.org", "open sesame");
            assertEquals(store.getString(R.string.dD), result(store));
            assertEquals("Sold by a Vendor", App.getLibrary().getCurrentBook().getTitle());
            try (Stream<Path> files = Files.walk(App.getAppContext().getFilesDir().getParentFile().toPath()))
            {
                // Each regular file is decoded as ISO-8859-1, which maps every byte to one char.
                // So the password is found in any file that stores it byte for byte, and
                // unreadable files count as empty.
                assertFalse(files.filter(Files::isRegularFile).anyMatch(f -> new String(readQuietly(f), StandardCharsets.ISO_8859_1).contains("open sesame")));
            }

            ((DialogFragment) store.getSupportFragmentManager().findFragmentByTag("alert_dialog")).dismiss();
            TestBooks.idle();
            // The earlier result alert was dismissed just before this, so result() waits for the
            // new alert instead of returning the old fragment.
            download(store, base + "other.acsm");
            TestBooks.answerPassword(null, null);
            assertEquals(store.getString(R.string.hU), result(store));
            // A count of one means the cancelled fulfilment added no book.
            assertEquals(1, App.getLibrary().getBooks().size());
        }
        finally
        {
            server.stop(0);
        }
    }

    /**
     * Any read failure yields an empty array, so one unreadable file does not stop the scan.
     */
    private static byte[] readQuietly(Path f)
    {
        try
        {
            return Files.readAllBytes(f);
        }
        catch (Exception e)
        {
            return new byte[0];
        }
    }
}
