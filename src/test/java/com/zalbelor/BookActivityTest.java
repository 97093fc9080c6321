/*
 * Drives the reader activity under Robolectric with native graphics. TestBooks builds and opens
 * the books, and the library's document host reports page state. Helpers build word-filled EPUBs,
 * read the shown page bitmap and page label, count drawn pixels and open the bookmark dialog. Each
 * test opens a reader, clicks views or dispatches touch events, and idles the main looper so
 * posted work runs. It then asserts on page numbers, bitmaps, started intents and saved bookmarks.
 * The loan and password tests serve EPUB bytes from a local HTTP server and fulfil tickets that
 * point at it.
 */
package com.zalbelor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.zalbelor.bookactivity.PageSwitcher;
import com.zalbelor.bookactivity.SerializedSearchResult;
import com.zalbelor.data.Book;
import com.zalbelor.data.Bookmark;
import com.zalbelor.data.Prefs;
import com.zalbelor.detail.BookDetailActivity;
import com.zalbelor.rmservices.RMDocumentHost;
import com.zalbelor.rmservices.RMLocationRange;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.time.Instant;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The reader: a book opened from the library, its pages turned, sought and bookmarked; start-up
 * extras; loans and files it refuses.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BookActivityTest
{
    /**
     * Runs before every test, so each test starts with mounted external storage and reset reading
     * settings.
     */
    @Before
    public void mount() throws Exception
    {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        TestBooks.resetReadingSettings();
    }

    /**
     * Returns count distinct tokens, each followed by a space; words(3) gives "word0 word1 word2
     * ". Distinct tokens let a search land on one exact place, such as word380.
     */
    private static String words(int count)
    {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < count; i++)
        {
            text.append("word").append(i).append(' ');
        }
        return text.toString();
    }

    /**
     * Builds and adds a book with two 400-word text arguments, which is long enough for the next,
     * seek and last-page steps to have several pages to move through.
     */
    private static Book moby() throws Exception
    {
        return TestBooks.add(TestBooks.epub("moby", "Moby Dick", "Herman Melville", "Call me Ishmael. " + words(400), words(400)));
    }

    /**
     * Tests read the current page, page count, highlight and bookmark locations from this host
     * rather than from the views.
     */
    private static RMDocumentHost document()
    {
        return App.getLibrary().getRMServices().getDocumentHost();
    }

    /**
     * Returns the bitmap the PageSwitcher currently shows. The locked-book tests assert it is null
     * when nothing was drawn.
     */
    private static Bitmap page(BookActivity reader)
    {
        return ((PageSwitcher) reader.findViewById(R.id.reader_page)).getCurrentBitmap();
    }

    /** Pixels not in the page's background colour (its corner). */
    private static int inked(Bitmap page)
    {
        int inked = 0;
        for (int y = 0; y < page.getHeight(); y++)
        {
            for (int x = 0; x < page.getWidth(); x++)
            {
                // Compares every pixel with the top-left one, so a blank page counts 0. Tests take
                // a count above 1000 as proof that text was drawn.
                inked += page.getPixel(x, y) != page.getPixel(0, 0) ? 1 : 0;
            }
        }
        return inked;
    }

    private static String label(BookActivity reader)
    {
        return ((TextView) reader.findViewById(R.id.panel_page_label)).getText().toString();
    }

    /**
     * The idle lets the dialog fragment commit before it is looked up by its alert_dialog tag.
     * Each call opens a fresh dialog.
     */
    private static AlertDialog bookmarkDialog(BookActivity reader)
    {
        reader.findViewById(R.id.panel_bookmark).performClick();
        TestBooks.idle();
        return (AlertDialog) ((DialogFragment) reader.getSupportFragmentManager().findFragmentByTag("alert_dialog")).getDialog();
    }

    @Test
    public void readsTurnsSeeksBookmarksAndReopensAtThePageLeft() throws Exception
    {
        Book book = moby();
        Book other = TestBooks.add(TestBooks.epub("emma", "Emma", "Jane Austen", words(50)));
        // Opening records the reader as the last open activity, starts at page 0 and draws a page.
        BookActivity reader = TestBooks.openInReader(book).get();
        assertEquals(BookActivity.class.getName(), Prefs.getString("application_last_open_activity"));
        assertEquals(0, document().getCurrentPage());
        assertTrue(inked(page(reader)) > 1000);
        // Copied, so the later sameAs checks compare against this page's pixels rather than
        // whatever object page() returns then.
        Bitmap first = page(reader).copy(Bitmap.Config.ARGB_8888, false);

        // Previous on the first page changes nothing: the page stays 0.
        reader.findViewById(R.id.panel_prev).performClick();
        assertEquals(0, document().getCurrentPage());
        // A page turn shows in the document host and the bitmap only after the looper idles.
        reader.findViewById(R.id.panel_next).performClick();
        TestBooks.idle();
        assertEquals(1, document().getCurrentPage());
        assertFalse(first.sameAs(page(reader)));
        reader.findViewById(R.id.panel_prev).performClick();
        TestBooks.idle();
        assertEquals(0, document().getCurrentPage());
        assertTrue(first.sameAs(page(reader)));

        int pages = document().getPageCount();
        SeekBar seek = (SeekBar) reader.findViewById(R.id.panel_seek);
        // Moving the seek bar to its maximum only updates the label, to "N of N". The page changes
        // once the stop-tracking callback runs and the looper idles, landing on pages - 1 because
        // pages count from 0.
        seek.setProgress(seek.getMax());
        assertEquals(pages + " of " + pages, label(reader));
        shadowOf(seek).getOnSeekBarChangeListener().onStopTrackingTouch(seek);
        TestBooks.idle();
        assertEquals(pages - 1, document().getCurrentPage());
        // Next on the last page leaves the reader there.
        reader.findViewById(R.id.panel_next).performClick();
        assertEquals(pages - 1, document().getCurrentPage());

        // The negative button discards the dialog, so no bookmark is saved.
        bookmarkDialog(reader).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        TestBooks.idle();
        assertTrue(App.getLibrary().getBookmarks(book.getId()).isEmpty());
        // A second dialog gets a note in its first EditText. The positive button saves exactly one
        // bookmark, whose location resolves back to the last page.
        AlertDialog note = bookmarkDialog(reader);
        firstEditText(note.getWindow().getDecorView()).setText("The whale");
        note.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestBooks.idle();
        List<Bookmark> marks = App.getLibrary().getBookmarks(book.getId());
        assertEquals(1, marks.size());
        assertEquals("The whale", marks.get(0).note);
        assertEquals(pages - 1, (int) document().getLocationFromBookmark(marks.get(0).location).getPageNumber());

        // The library button starts LibraryActivity and finishes the reader.
        reader.findViewById(R.id.panel_library).performClick();
        assertEquals(LibraryActivity.class.getName(), shadowOf(reader).getNextStartedActivity().getComponent().getClassName());
        assertTrue(reader.isFinishing());
        // Another book is opened and left between the two visits, so reopening this book proves
        // its own last page was kept, not page 0 or the other book's page.
        TestBooks.openInReader(other).get().findViewById(R.id.panel_library).performClick();
        reader = TestBooks.openInReader(book).get();
        assertEquals(pages - 1, document().getCurrentPage());
        assertEquals(pages + " of " + pages, label(reader));
    }

    /**
     * Searches the view tree depth first and returns the first EditText, or null if there is none.
     * The loop's instanceof check stops it from descending into leaf views.
     */
    private static EditText firstEditText(View v)
    {
        if (v instanceof EditText)
        {
            return (EditText) v;
        }
        for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++)
        {
            EditText found = firstEditText(((android.view.ViewGroup) v).getChildAt(i));
            if (found != null)
            {
                return found;
            }
        }
        return null;
    }

    @Test
    public void opensTheCurrentBookOnceTheLibraryHasLoaded() throws Exception
    {
        // The system brings the reader back first, in a new process: nothing has loaded the library.
        App.getLibrary().setCurrentBook(moby());
        assertFalse(App.getLibrary().isLoaded());
        // The activity is built directly, without TestBooks opening a book, so the reader must
        // wait for the library load on its own.
        BookActivity reader = Robolectric.buildActivity(BookActivity.class).setup().get();
        // Lets the activity's posted start-up work run before the library load is awaited.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        TestBooks.waitForLibrary();
        assertTrue(App.getLibrary().isLoaded());
        // Once the library loads, the current book is drawn and the panel stays hidden.
        assertEquals(View.GONE, reader.findViewById(R.id.reader_panel).getVisibility());
        assertTrue(inked(page(reader)) > 1000);
    }

    /**
     * Sends a down event, a move at the midpoint when the x values differ, and an up event at y
     * 200, 10 ms apart. Equal x values make a tap and different ones a swipe. The 400 ms idle lets
     * any delayed gesture handling run before the assertions.
     */
    private static void touch(BookActivity reader, float fromX, float toX)
    {
        long t = SystemClock.uptimeMillis();
        reader.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 200, 0));
        if (fromX != toX)
        {
            reader.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 200, 0));
        }
        reader.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, toX, 200, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }

    @Test
    public void tapsAndFlingsTurnPagesAndShowThePanel() throws Exception
    {
        BookActivity reader = TestBooks.openInReader(moby()).get();
        View panel = reader.findViewById(R.id.reader_panel);
        int width = reader.getResources().getDisplayMetrics().widthPixels;
        // A tap at 10% of the width turns forward and one at 90% turns back. A tap in the middle
        // shows the panel instead of turning a page.
        touch(reader, width * 0.1f, width * 0.1f);
        assertEquals(1, document().getCurrentPage());
        touch(reader, width * 0.9f, width * 0.9f);
        assertEquals(0, document().getCurrentPage());
        assertEquals(View.GONE, panel.getVisibility());
        touch(reader, width * 0.5f, width * 0.5f);
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals("1 of " + document().getPageCount(), label(reader));
        reader.findViewById(R.id.panel_hide).performClick();
        assertEquals(View.GONE, panel.getVisibility());
        // A swipe from 80% to 10% of the width turns forward, and the reverse swipe turns back.
        touch(reader, width * 0.8f, width * 0.1f);
        assertEquals(1, document().getCurrentPage());
        touch(reader, width * 0.1f, width * 0.8f);
        assertEquals(0, document().getCurrentPage());
    }

    @Test
    public void panelOpensTheBookDetailTabs() throws Exception
    {
        BookActivity reader = TestBooks.openInReader(moby()).get();
        // The array order matches the tab indices 0, 1 and 2 that the intent carries as
        // tab_selection.
        int[] buttons = { R.id.panel_info, R.id.panel_contents, R.id.panel_bookmarks };
        for (int tab = 0; tab < 3; tab++)
        {
            // The origin pref is reset to 0 on every pass, so the assertion proves that each click
            // itself writes 1.
            Prefs.putInt("book_detail_origin", 0);
            reader.findViewById(buttons[tab]).performClick();
            Intent detail = shadowOf(reader).getNextStartedActivity();
            assertEquals(BookDetailActivity.class.getName(), detail.getComponent().getClassName());
            assertEquals(tab, detail.getIntExtra("tab_selection", -1));
            assertEquals(1, Prefs.getInt("book_detail_origin"));
        }
        // Opening the details leaves the reader running underneath.
        assertFalse(reader.isFinishing());
    }

    @Test
    public void startUpExtrasShowTheMarkedHitOrReturnToTheLibrary() throws Exception
    {
        BookActivity reader = TestBooks.openInReader(moby()).get();
        RMDocumentHost doc = document();
        // The whole-book search range finds word380, whose page lies past page 0, as the
        // assertNotEquals checks.
        RMLocationRange range = doc.findText(new RMLocationRange(doc.getStartLocation(), doc.getEndLocation(), doc), "word380", null);
        // The hit is packed as its start and end positions, bookmarks and query word count, the
        // form the reader reads from its start-up extra.
        SerializedSearchResult hit = new SerializedSearchResult();
        hit.startLocation = range.getStart().getPosition();
        hit.endLocation = range.getEnd().getPosition();
        hit.startBookmark = range.getStart().getBookmark();
        hit.endBookmark = range.getEnd().getBookmark();
        hit.queryWordCount = 1;
        // With reload set, a new reader instance jumps to the hit's start page and highlights the
        // hit's start bookmark.
        Intent show = new Intent(reader, BookActivity.class).putExtra("bfr.key_do_reload", true).putExtra("bfr.key_search_result", hit);
        Robolectric.buildActivity(BookActivity.class, show).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertNotEquals(0, document().getCurrentPage());
        assertEquals((int) range.getStart().getPageNumber(), document().getCurrentPage());
        assertEquals(hit.startBookmark, document().getHighlightedLocation().getBookmark());

        // The revert extra makes a new reader start LibraryActivity and finish at once.
        Intent revert = new Intent(reader, BookActivity.class).putExtra("bfr.key_revert_to_library", true);
        BookActivity reverted = Robolectric.buildActivity(BookActivity.class, revert).setup().get();
        assertEquals(LibraryActivity.class.getName(), shadowOf(reverted).getNextStartedActivity().getComponent().getClassName());
        assertTrue(reverted.isFinishing());
    }

    /** Fulfils an ACSM loan ticket for the book, ending at until, as a download of it does. */
    private static Book borrow(HttpServer server, String name, Instant until) throws Exception
    {
        // The EPUB bytes are read into memory and served under /name.epub for the fulfilment
        // download.
        final byte[] epub = Files.readAllBytes(TestBooks.epub(name, name, "Lender", words(300)).toPath());
        server.createContext("/" + name + ".epub", exchange ->
        {
            exchange.sendResponseHeaders(200, epub.length);
            exchange.getResponseBody().write(epub);
            exchange.close();
        });
        // The ticket carries the server's actual port, because the server is bound to port 0.
        File acsm = new File(App.getAppContext().getCacheDir(), name + ".acsm");
        Files.write(acsm.toPath(), ("<fulfillmentToken xmlns=\"http://ns.example/loan\"><operatorURL>http://localhost/op</operatorURL>"
                + "<transaction>" + name + "</transaction><src>http://localhost:" + server.getAddress().getPort() + "/" + name
                + ".epub</src><until>" + until + "</until></fulfillmentToken>").getBytes(StandardCharsets.UTF_8));
        // -1 means no message has arrived yet. The handler stores the what code of the message it
        // receives.
        final AtomicInteger result = new AtomicInteger(-1);
        App.getAcsmFulfiller().fulfill(acsm, new Handler(Looper.getMainLooper())
        {
            @Override
            public void handleMessage(Message msg)
            {
                result.set(msg.what);
            }
        }, "DOWNLOAD_AND_FULFILL_ACSM_EXT");
        // Polls up to 1500 times, 10 ms apart, which is about 15 s plus idle time. Each pass idles
        // the looper so the posted result can reach the handler. 0 is taken as success.
        for (int i = 0; i < 1500 && result.get() < 0; i++)
        {
            Thread.sleep(10);
            TestBooks.idle();
        }
        assertEquals(0, result.get());
        // A successful fulfilment makes the book current, so the current book is the one returned.
        return App.getLibrary().getCurrentBook();
    }

    @Test
    public void refusesAnExpiredLoanAndABookThatCannotBeOpened() throws Exception
    {
        // Port 0 picks a free port. The finally block stops the server even when an assertion
        // fails.
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.start();
        try
        {
            // The device is activated before any loan is fulfilled; the null return is asserted.
            assertNull(App.getLibrary().getRMServices().activate("reader@example.com", "secret"));
            Book lent = borrow(server, "lent", Instant.now().plus(Duration.ofDays(1)));
            // One loan ends a day after now and the other ended a day before.
            Book ended = borrow(server, "ended", Instant.now().minus(Duration.ofDays(1)));
            BookActivity reader = TestBooks.openInReader(lent).get();
            assertEquals(View.GONE, reader.findViewById(R.id.reader_locked).getVisibility());
            assertTrue(inked(page(reader)) > 1000);
            reader.findViewById(R.id.panel_library).performClick();

            // The expired loan shows the locked panel with the expired text, no password button
            // and no page bitmap. Its library button leaves the reader.
            reader = TestBooks.openInReader(ended).get();
            assertEquals(View.VISIBLE, reader.findViewById(R.id.reader_locked).getVisibility());
            assertEquals(reader.getString(R.string.reader_expired), ((TextView) reader.findViewById(R.id.reader_locked_text)).getText().toString());
            assertEquals(View.GONE, reader.findViewById(R.id.reader_password_button).getVisibility());
            assertNull(page(reader));
            reader.findViewById(R.id.reader_library_button).performClick();
            assertEquals(LibraryActivity.class.getName(), shadowOf(reader).getNextStartedActivity().getComponent().getClassName());
            assertTrue(reader.isFinishing());
        }
        finally
        {
            server.stop(0);
        }

        Book gone = moby();
        // The file is deleted after the book is added, so opening it fails and shows the
        // open-failed text. Close then finishes the reader.
        new File(gone.getBookFilePath()).delete();
        BookActivity reader = TestBooks.openInReader(gone).get();
        assertEquals(reader.getString(R.string.reader_open_failed), ((TextView) reader.findViewById(R.id.reader_locked_text)).getText().toString());
        reader.findViewById(R.id.reader_close_button).performClick();
        assertTrue(reader.isFinishing());
    }

    @Test
    public void aBookItsVendorProtectsAsksForThePasswordAgainAfterARestart() throws Exception
    {
        HttpServer server = TestBooks.server();
        try
        {
            // The URLs use the port the server actually bound.
            String base = "http://localhost:" + server.getAddress().getPort() + "/";
            File file = TestBooks.epub("sold", "Sold", "Ann", words(300));
            TestBooks.serve(server, "/sold.epub", 200, "application/epub+zip", Files.readAllBytes(file.toPath()));
            // Once the local file is deleted, the served bytes are the only copy, so the book
            // arrives only through the download.
            file.delete();
            // The ticket names the EPUB URL with a vendor, user and password. The password prompt
            // raised during fulfilment is answered with that same pair.
            TestBooks.serve(server, "/sold.acsm", 200, "application/vnd.adobe.adept+xml",
                    TestBooks.protectedAcsm(base + "sold.epub", "books.example", "buyer@example.org", "open sesame"));
            assertNull(App.getLibrary().getRMServices().activate("reader@example.com", "secret"));
            Robolectric.buildActivity(LibraryActivity.class).setup();
            AtomicInteger result = new AtomicInteger(-1);
            App.getDownloadManager().downloadAndFulfill(base + "sold.acsm", new Handler(Looper.getMainLooper(), m -> { result.set(m.what); return true; }),
                    "DOWNLOAD_AND_FULFILL_ACSM_INT");
            TestBooks.answerPassword("buyer@example.org", "open sesame");
            // Waits until the handler has received 0.
            TestBooks.await(() -> result.get() == 0);
        }
        finally
        {
            server.stop(0);
        }
        // A new process: the SDK has forgotten the pass hashes added before.
        ((App) RuntimeEnvironment.getApplication()).onCreate();
        // The new library screen reloads the library before the book is looked up by its title.
        Robolectric.buildActivity(LibraryActivity.class).setup();
        TestBooks.waitForLibrary();
        Book sold = App.getLibrary().getBooks().stream().filter(b -> b.getTitle().equals("Sold")).findFirst().get();
        BookActivity reader = TestBooks.openInReader(sold).get();
        TextView why = (TextView) reader.findViewById(R.id.reader_locked_text);
        // Without the password, the reader shows the password-required text.
        assertEquals(reader.getString(R.string.reader_password_required), why.getText().toString());
        reader.findViewById(R.id.reader_password_button).performClick();
        // Null answers cancel the prompt, which starts LibraryActivity and finishes the reader.
        TestBooks.answerPassword(null, null);
        assertEquals(LibraryActivity.class.getName(), shadowOf(reader).getNextStartedActivity().getComponent().getClassName());
        assertTrue(reader.isFinishing());

        reader = TestBooks.openInReader(sold).get();
        reader.findViewById(R.id.reader_password_button).performClick();
        // A password one letter short keeps the book locked, with the wrong-password text and no
        // page. The correct one then hides the lock and draws the page.
        TestBooks.answerPassword("buyer@example.org", "open sesam");
        why = (TextView) reader.findViewById(R.id.reader_locked_text);
        assertEquals(reader.getString(R.string.reader_password_wrong), why.getText().toString());
        assertNull(page(reader));
        reader.findViewById(R.id.reader_password_button).performClick();
        TestBooks.answerPassword("buyer@example.org", "open sesame");
        assertEquals(View.GONE, reader.findViewById(R.id.reader_locked).getVisibility());
        assertTrue(inked(page(reader)) > 1000);
    }
}
