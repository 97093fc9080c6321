package com.zalbelor;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;

import com.sun.net.httpserver.HttpServer;
import com.zalbelor.data.Book;
import com.zalbelor.data.BookSettings;
import com.zalbelor.data.ExtStorageAccess;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.time.Duration;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Makes small EPUB and PDF files for the tests and puts them in the library.
 */
public final class TestBooks
{
    /** Writes an EPUB with one chapter per text (titles "Chapter 1", ...) and its NCX contents. */
    public static File epub(String name, String title, String author, String... chapters) throws Exception
    {
        File file = new File(ExtStorageAccess.getBooksDirectory(), name + ".epub");
        file.getParentFile().mkdirs();
        StringBuilder manifest = new StringBuilder(), spine = new StringBuilder(), nav = new StringBuilder();
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file)))
        {
            put(zip, "mimetype", "application/epub+zip");
            put(zip, "META-INF/container.xml", "<?xml version=\"1.0\"?><container version=\"1.0\" xmlns=\"urn:oasis:names:tc:opendocument:xmlns:container\"><rootfiles><rootfile full-path=\"OEBPS/content.opf\" media-type=\"application/oebps-package+xml\"/></rootfiles></container>");
            for (int i = 1; i <= chapters.length; i++)
            {
                put(zip, "OEBPS/c" + i + ".xhtml", "<html xmlns=\"http://www.w3.org/1999/xhtml\"><body><h1>Chapter " + i + "</h1><p>" + chapters[i - 1] + "</p></body></html>");
                manifest.append("<item id=\"c").append(i).append("\" href=\"c").append(i).append(".xhtml\" media-type=\"application/xhtml+xml\"/>");
                spine.append("<itemref idref=\"c").append(i).append("\"/>");
                nav.append("<navPoint id=\"n").append(i).append("\" playOrder=\"").append(i).append("\"><navLabel><text>Chapter ").append(i)
                        .append("</text></navLabel><content src=\"c").append(i).append(".xhtml\"/></navPoint>");
            }
            put(zip, "OEBPS/content.opf", "<?xml version=\"1.0\"?><package xmlns=\"http://www.idpf.org/2007/opf\" version=\"2.0\" unique-identifier=\"id\"><metadata xmlns:dc=\"http://purl.org/dc/elements/1.1/\"><dc:title>" + title
                    + "</dc:title><dc:creator>" + author + "</dc:creator><dc:identifier id=\"id\">" + name + "</dc:identifier></metadata><manifest>" + manifest
                    + "<item id=\"ncx\" href=\"toc.ncx\" media-type=\"application/x-dtbncx+xml\"/></manifest><spine toc=\"ncx\">" + spine + "</spine></package>");
            put(zip, "OEBPS/toc.ncx", "<?xml version=\"1.0\"?><ncx xmlns=\"http://www.daisy.org/z3986/2005/ncx/\" version=\"2005-1\"><navMap>" + nav + "</navMap></ncx>");
        }
        return file;
    }

    /** Writes a PDF with one page per text, each shown by an uncompressed content stream. */
    public static File pdf(String name, String... pages) throws Exception
    {
        File file = new File(ExtStorageAccess.getBooksDirectory(), name + ".pdf");
        file.getParentFile().mkdirs();
        StringBuilder body = new StringBuilder("%PDF-1.4\n");
        int n = pages.length;
        StringBuilder kids = new StringBuilder();
        for (int i = 0; i < n; i++)
        {
            kids.append(3 + 2 * i).append(" 0 R ");
        }
        body.append("1 0 obj << /Type /Catalog /Pages 2 0 R >> endobj\n");
        body.append("2 0 obj << /Type /Pages /Kids [").append(kids).append("] /Count ").append(n).append(" >> endobj\n");
        for (int i = 0; i < n; i++)
        {
            String stream = "BT /F1 12 Tf 72 700 Td (" + pages[i] + ") Tj ET";
            body.append(3 + 2 * i).append(" 0 obj << /Type /Page /Parent 2 0 R /MediaBox [0 0 612 792] /Contents ").append(4 + 2 * i)
                    .append(" 0 R >> endobj\n");
            body.append(4 + 2 * i).append(" 0 obj << /Length ").append(stream.length()).append(" >> stream\n").append(stream)
                    .append("\nendstream endobj\n");
        }
        body.append("trailer << /Root 1 0 R >>\n%%EOF\n");
        try (FileOutputStream out = new FileOutputStream(file))
        {
            out.write(body.toString().getBytes(StandardCharsets.ISO_8859_1));
        }
        return file;
    }

    /** Adds the file to the library as an import does, and lets the main looper run. */
    public static Book add(File file)
    {
        Book book = App.getLibrary().importBook(file.getPath());
        idle();
        return book;
    }

    /** Runs the main looper until the library has loaded. */
    public static void waitForLibrary() throws Exception
    {
        for (int i = 0; i < 1000 && !App.getLibrary().isLoaded(); i++)
        {
            Thread.sleep(10);
            idle();
        }
    }

    public static void idle()
    {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts a local HTTP server on a free port; {@link #serve} adds its answers. */
    public static HttpServer server() throws Exception
    {
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.start();
        return server;
    }

    /** The server answers path with status, content type and body. */
    public static void serve(HttpServer server, String path, int status, String type, byte[] body)
    {
        server.createContext(path, exchange ->
        {
            exchange.getResponseHeaders().add("Content-Type", type);
            exchange.sendResponseHeaders(status, body.length);
            try (OutputStream out = exchange.getResponseBody())
            {
                out.write(body);
            }
        });
    }

    /** Lets worker threads and the main looper run until the condition holds (fails after 5 s). */
    public static void await(BooleanSupplier condition) throws Exception
    {
        for (int i = 0; i < 1500 && !condition.getAsBoolean(); i++)
        {
            Thread.sleep(10);
            idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    /** The dialog of the fragment with that tag, after the main looper has run. */
    public static AlertDialog dialog(FragmentActivity activity, String tag)
    {
        idle();
        return (AlertDialog) ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
    }

    private static void put(ZipOutputStream zip, String name, String text) throws Exception
    {
        zip.putNextEntry(new ZipEntry(name));
        zip.write(text.getBytes(StandardCharsets.UTF_8));
        zip.closeEntry();
    }

    /**
     * Opens the book as a user does: the library screen, a tap on the book, then the reader it
     * starts, past its first layout.
     */
    public static ActivityController<BookActivity> openInReader(Book book) throws Exception
    {
        LibraryActivity library = Robolectric.buildActivity(LibraryActivity.class).setup().get();
        waitForLibrary();
        ((GridView) library.findViewById(R.id.bp)).performItemClick(null, library.mData.indexOf(book), 0);
        ActivityController<BookActivity> reader = Robolectric.buildActivity(BookActivity.class,
                shadowOf(library).getNextStartedActivity()).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return reader;
    }

    /** Drops the reading settings read by an earlier test, as a new process would. */
    public static void resetReadingSettings() throws Exception
    {
        Field instance = BookSettings.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /**
     * An ACSM ticket for the book at url, which the vendor protects with the pass hash of its
     * account user/password (Base64 SHA-1 of both, joined by a NUL).
     */
    public static byte[] protectedAcsm(String url, String vendor, String user, String password) throws Exception
    {
        byte[] hash = MessageDigest.getInstance("SHA-1").digest((user + "\0" + password).getBytes(StandardCharsets.UTF_8));
        return ("<fulfillmentToken><src>" + url + "</src><passHash vendor=\"" + vendor + "\">" + Base64.getEncoder().encodeToString(hash)
                + "</passHash></fulfillmentToken>").getBytes(StandardCharsets.UTF_8);
    }

    /** Waits for the book password dialog and answers it: OK with user/password, Cancel when user is null. */
    public static void answerPassword(String user, String password) throws Exception
    {
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && App.getAppContext().getString(R.string.reader_password_title).equals("" + shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()));
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        LinearLayout form = (LinearLayout) shadowOf(ask).getView();
        if (user != null)
        {
            ((EditText) form.getChildAt(0)).setText(user);
            ((EditText) form.getChildAt(1)).setText(password);
        }
        ask.getButton(user != null ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
    }
}
