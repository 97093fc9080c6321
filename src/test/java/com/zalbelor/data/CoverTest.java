package com.zalbelor.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zalbelor.App;
import com.zalbelor.TestBooks;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The library pulls a book's cover out of its file and records whether it has one.
 */
@RunWith(RobolectricTestRunner.class)
public class CoverTest
{
    /** An EPUB whose package names a PNG cover. */
    private static File epubWithCover() throws Exception
    {
        File file = new File(ExtStorageAccess.getBooksDirectory(), "covered.epub");
        file.getParentFile().mkdirs();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(4, 6, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file)))
        {
            put(zip, "mimetype", "application/epub+zip".getBytes(StandardCharsets.UTF_8));
            put(zip, "META-INF/container.xml", ("<?xml version=\"1.0\"?><container version=\"1.0\" xmlns=\"urn:oasis:names:tc:opendocument:xmlns:container\">"
                    + "<rootfiles><rootfile full-path=\"content.opf\" media-type=\"application/oebps-package+xml\"/></rootfiles></container>").getBytes(StandardCharsets.UTF_8));
            put(zip, "content.opf", ("<?xml version=\"1.0\"?><package xmlns=\"http://www.idpf.org/2007/opf\" version=\"2.0\"><metadata xmlns:dc=\"http://purl.org/dc/elements/1.1/\">"
                    + "<dc:title>Covered</dc:title><meta name=\"cover\" content=\"img\"/></metadata><manifest><item id=\"c1\" href=\"c1.xhtml\" media-type=\"application/xhtml+xml\"/>"
                    + "<item id=\"img\" href=\"cover.png\" media-type=\"image/png\"/></manifest><spine><itemref idref=\"c1\"/></spine></package>").getBytes(StandardCharsets.UTF_8));
            put(zip, "c1.xhtml", "<html xmlns=\"http://www.w3.org/1999/xhtml\"><body><p>Inside.</p></body></html>".getBytes(StandardCharsets.UTF_8));
            put(zip, "cover.png", png.toByteArray());
        }
        return file;
    }

    private static void put(ZipOutputStream zip, String name, byte[] data) throws Exception
    {
        zip.putNextEntry(new ZipEntry(name));
        zip.write(data);
        zip.closeEntry();
    }

    private static Document document(File file) throws Exception
    {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        TestBooks.waitForLibrary();
        App.getLibrary().setCurrentBook(TestBooks.add(file));
        return App.getLibrary().getCurrentDocument();
    }

    @Test
    public void theLibraryStoresACoverAndMarksABookWithoutOne() throws Exception
    {
        Document covered = document(epubWithCover());
        App.getLibrary().updateDocument(covered);
        Document plain = document(TestBooks.pdf("plain", "No cover here."));
        App.getLibrary().updateDocument(plain);
        for (int i = 0; i < 300 && ("pending".equals(covered.book.getImageState()) || "pending".equals(plain.book.getImageState())); i++)
        {
            Thread.sleep(10);
            TestBooks.idle();
        }
        assertEquals("complete", covered.book.getImageState());
        assertTrue(new File(covered.book.getImagePath()).length() > 0);
        assertEquals("none", plain.book.getImageState());
    }

    @Test
    public void aCoverPullReportsOneResult() throws Exception
    {
        final List<Integer> results = new ArrayList<Integer>();
        Handler handler = new Handler(Looper.getMainLooper())
        {
            @Override
            public void handleMessage(Message msg)
            {
                results.add(msg.what);
            }
        };
        Document covered = document(epubWithCover());
        String path = new File(App.getAppContext().getCacheDir(), "cover.png").getPath();
        new CoverDownloadRunnable(App.getLibrary(), covered, 0, path, handler).run();
        Document plain = document(TestBooks.pdf("plain", "No cover here."));
        new CoverDownloadRunnable(App.getLibrary(), plain, 1, path, handler).run();
        TestBooks.idle();
        assertEquals("[0, 3301]", results.toString());
    }
}
