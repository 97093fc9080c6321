/*
 * Builds a minimal EPUB by hand whose package file names a PNG as its cover, and adds it to the
 * library together with a PDF that has no cover. It asks the library to update both books and
 * waits until neither image state is "pending". The EPUB must end "complete" and the PDF "none".
 * CoverDownloadRunnable is then run on the test thread for each document, and the handler records
 * the message code it receives on the main looper.
 */
package com.zalbelor.data;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.os.*;

import com.zalbelor.App;
import com.zalbelor.TestBooks;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The library pulls a book's cover out of its file, or marks that it has none.
 */
@RunWith(RobolectricTestRunner.class)
public class CoverTest
{
    /**
     * Each call makes the new book current, so the Document returned is always the one for the
     * file just added.
     */
    private static Document add(File file) throws Exception
    {
        App.getLibrary().setCurrentBook(TestBooks.add(file));
        return App.getLibrary().getCurrentDocument();
    }

    @Test
    public void aCoverIsStoredOnceAndABookWithoutOneIsMarked() throws Exception
    {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        TestBooks.waitForLibrary();
        File file = new File(ExtStorageAccess.getBooksDirectory(), "covered.epub");
        // The array holds pairs of entry name and content, which is why the loop steps by two. The
        // package's cover meta points at manifest id "i", and that item is the i.png entry written
        // after the loop.
        String[] entries = { "mimetype", "application/epub+zip", "META-INF/container.xml",
                "<container xmlns=\"urn:oasis:names:tc:opendocument:xmlns:container\"><rootfiles><rootfile full-path=\"a.opf\"/></rootfiles></container>",
                "a.opf", "<package xmlns=\"http://www.idpf.org/2007/opf\"><metadata><meta name=\"cover\" content=\"i\"/></metadata><manifest>"
                        + "<item id=\"c\" href=\"c.xhtml\"/><item id=\"i\" href=\"i.png\"/></manifest><spine><itemref idref=\"c\"/></spine></package>",
                "c.xhtml", "<html xmlns=\"http://www.w3.org/1999/xhtml\"><body><p>Text.</p></body></html>" };
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file)))
        {
            for (int i = 0; i < entries.length; i += 2)
            {
                zip.putNextEntry(new ZipEntry(entries[i]));
                zip.write(entries[i + 1].getBytes());
            }
            zip.putNextEntry(new ZipEntry("i.png"));
            // A blank 4x6 bitmap is compressed as PNG straight into the open zip entry, so the
            // archive holds a real image for the cover. This must happen before try-with-resources
            // closes the stream.
            Bitmap.createBitmap(4, 6, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, zip);
        }
        Document covered = add(file);
        Document plain = add(TestBooks.pdf("plain", "No cover."));
        App.getLibrary().updateDocument(covered);
        App.getLibrary().updateDocument(plain);
        // Cover extraction finishes asynchronously, so the test polls until both books have left
        // "pending" before it checks their final states.
        TestBooks.await(() -> !"pending".equals(covered.book.getImageState()) && !"pending".equals(plain.book.getImageState()));
        assertEquals("complete", covered.book.getImageState());
        assertEquals("none", plain.book.getImageState());
        // Each pull reports once: 0 for a cover, 3301 for none.
        final List<Integer> results = new ArrayList<Integer>();
        // The handler is bound to the main looper, so its messages are delivered only when that
        // looper runs; hence the idle call before the list is checked.
        Handler handler = new Handler(Looper.getMainLooper())
        {
            @Override
            public void handleMessage(Message msg)
            {
                results.add(msg.what);
            }
        };
        String path = new File(App.getAppContext().getCacheDir(), "cover.png").getPath();
        // Calling run() directly keeps the two pulls sequential, so the order of the list matches
        // the order of the calls.
        new CoverDownloadRunnable(App.getLibrary(), covered, 0, path, handler).run();
        new CoverDownloadRunnable(App.getLibrary(), plain, 1, path, handler).run();
        TestBooks.idle();
        assertEquals("[0, 3301]", results.toString());
    }
}
