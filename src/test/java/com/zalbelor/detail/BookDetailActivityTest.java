/*
 * Drives the book detail screen under Robolectric. A library or reader activity is built, a tap
 * starts an intent, and the next started intent is used to build the detail activity and then the
 * activity behind its current tab. The helpers share the library field and pump the main looper
 * for 100 ms after most steps. The tests cover tab choice and back navigation, the Info tab's
 * fields, edit, delete and loan return, the Contents list, and bookmark sorting, editing,
 * deleting, opening and clearing.
 */
package com.zalbelor.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.text.format.DateFormat;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalbelor.App;
import com.zalbelor.data.Settings;
import com.zalbelor.BookActivity;
import com.zalbelor.LibraryActivity;
import com.zalbelor.R;
import com.zalbelor.TestBooks;
import com.zalbelor.data.Book;
import com.zalbelor.data.Document;
import com.zalbelor.data.Prefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.time.Duration;
import java.util.Date;

/**
 * The book detail screen: its tabs, and the Info, Contents and Bookmarks jobs.
 */
@RunWith(RobolectricTestRunner.class)
public class BookDetailActivityTest
{
    /**
     * This field is set by libraryWithBook and by the loan test; helpers that tap library rows
     * read it, so it must be built before they run.
     */
    LibraryActivity library;

    /** Puts a three-chapter EPUB in the library and opens the library. */
    @Before
    public void setUp()
    {
        // A user who has run this version before: the bundled manual is already in place.
        new Settings().setLastVersion("1.0");
    }

    Book libraryWithBook() throws Exception
    {
        // External storage must report mounted before the book file is added and the library
        // activity is built.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The three text arguments give a book of three chapters. The page counts ("2 of 3", "Page
        // 3") and the three Contents rows below depend on this.
        Book book = TestBooks.add(TestBooks.epub("moby", "Moby Dick", "Herman Melville", "Call me Ishmael.", "The whale.", "The end."));
        library = Robolectric.buildActivity(LibraryActivity.class).setup().get();
        TestBooks.waitForLibrary();
        return book;
    }

    static Intent started()
    {
        // Each call consumes one started intent, so calls must follow the order in which the
        // activities were started.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    static void idle()
    {
        // Running looper work due within the next 100 ms lets posted UI steps and short delays
        // finish before the next assertion.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Taps the detail icon of the first row of the library list. */
    BookDetailActivity detailFromLibraryRow()
    {
        ListView list = (ListView) library.findViewById(android.R.id.list);
        // getView with a null convertView builds a fresh row. Clicking its bW view starts the
        // detail screen, and that intent is then replayed to build it.
        list.getAdapter().getView(0, null, list).findViewById(R.id.bW).performClick();
        BookDetailActivity detail = Robolectric.buildActivity(BookDetailActivity.class, started()).setup().get();
        idle();
        return detail;
    }

    /** Opens the first book of the library grid in the reader. */
    BookActivity reader()
    {
        ((GridView) library.findViewById(R.id.bp)).performItemClick(null, 0, 0);
        BookActivity reader = Robolectric.buildActivity(BookActivity.class, started()).setup().get();
        idle();
        return reader;
    }

    /** Taps a detail button of the reader's panel and opens the detail screen it asks for. */
    static BookDetailActivity detailFrom(BookActivity reader, int button)
    {
        reader.findViewById(button).performClick();
        return Robolectric.buildActivity(BookDetailActivity.class, started()).setup().get();
    }

    /** Starts the activity of the detail screen's current tab, as its tab host does. */
    static <T extends Activity> T tab(BookDetailActivity detail, Class<T> type)
    {
        Intent content = shadowOf(shadowOf(detail.getTabHost()).getCurrentTabSpec()).getContentAsIntent();
        // The check ensures the tab about to be built is the one expected before its intent is
        // used.
        assertEquals(type.getName(), content.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, content).setup().get();
        idle();
        return activity;
    }

    static AlertDialog dialog(FragmentActivity a, String tag)
    {
        idle();
        // The looper is idled first so that a dialog fragment shown asynchronously is attached
        // before the lookup; if no fragment has the tag, the call ends in a NullPointerException.
        return (AlertDialog) ((DialogFragment) a.getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
    }

    /** The alert shown, its button pressed after an optional text was entered. */
    static void answer(FragmentActivity a, String text, int button)
    {
        AlertDialog d = dialog(a, "alert_dialog");
        // A null text skips the input step for confirmations that have no field; otherwise the
        // dialog's view must be a TextView.
        if (text != null)
        {
            ((TextView) shadowOf(d).getView()).setText(text);
        }
        d.getButton(button).performClick();
        idle();
    }

    static void click(Activity a, int... ids)
    {
        for (int id : ids)
        {
            // Views are clicked in the order given, so two panel_next ids advance two pages.
            a.findViewById(id).performClick();
        }
    }

    static String text(Object parent, int id)
    {
        // The lookup root can be an activity or a view, so list rows built by getView are read the
        // same way as screens.
        View v = parent instanceof Activity ? ((Activity) parent).findViewById(id) : ((View) parent).findViewById(id);
        return ((TextView) v).getText().toString();
    }

    @Test
    public void opensOnTheAskedTabAndGoesBackWhereItCameFrom() throws Exception
    {
        libraryWithBook();
        BookDetailActivity detail = detailFromLibraryRow();
        // Opening from a library row lands on the "info" tab.
        assertEquals("info", detail.getTabHost().getCurrentTabTag());
        InfoActivity info = tab(detail, InfoActivity.class);
        ((ViewGroup) info.findViewById(R.id.ek)).getChildAt(2).performClick();
        assertEquals("bookmarks", detail.getTabHost().getCurrentTabTag());
        // Switching to the third tab stores index 2 in the book_detail_tab preference. The last
        // detail screen in this test, built without an intent, reads it back and opens on
        // bookmarks.
        assertEquals(2, Prefs.getInt("book_detail_tab"));
        click(info, R.id.am);
        assertEquals(LibraryActivity.class.getName(), started().getComponent().getClassName());
        assertTrue(detail.isFinishing());

        BookActivity reader = reader();
        click(reader, R.id.panel_contents);
        ActivityController<BookDetailActivity> c = Robolectric.buildActivity(BookDetailActivity.class, started()).setup();
        assertEquals("contents", c.get().getTabHost().getCurrentTabTag());
        click(reader, R.id.panel_bookmarks);
        // The second request reaches the existing paused activity through onNewIntent rather than
        // a new one, and it still has to switch the tab.
        c.pause().newIntent(started()).resume();
        assertEquals("bookmarks", c.get().getTabHost().getCurrentTabTag());
        c.get().onBackPressed();
        // Going back returns to the reader that opened the detail screen.
        assertEquals(BookActivity.class.getName(), started().getComponent().getClassName());

        detail = Robolectric.buildActivity(BookDetailActivity.class).setup().get();
        assertEquals("bookmarks", detail.getTabHost().getCurrentTabTag());
    }

    @Test
    public void infoShowsTheBookAndOpensItInTheReader() throws Exception
    {
        Book book = libraryWithBook();
        BookActivity reader = reader();
        // One tap moves from page 1 to page 2 of 3.
        click(reader, R.id.panel_next);
        idle();
        // This sets a fixed last-read date 14,600 days after the epoch, before the Info tab reads
        // it.
        book.setLastReadDate(new Date(86400000L * 365 * 40));
        InfoActivity info = tab(detailFrom(reader, R.id.panel_info), InfoActivity.class);
        assertEquals("Moby Dick", text(info, R.id.book_title));
        assertEquals("Herman Melville", text(info, R.id.author));
        assertTrue(text(info, R.id.book_type).endsWith(": EPUB"));
        assertEquals("Current Page: 2 of 3", text(info, R.id.current_page));
        assertEquals("Last Read: " + DateFormat.format("MMM d, yyyy", book.getLastReadDate()), text(info, R.id.last_read));
        // For this book, which is not a loan, the return button is hidden.
        assertEquals(View.GONE, info.findViewById(R.id.return_button).getVisibility());
        click(info, R.id.read_button);
        assertEquals(BookActivity.class.getName(), started().getComponent().getClassName());
        assertTrue(info.isFinishing());
    }

    @Test
    public void infoEditsTitleAndAuthor() throws Exception
    {
        libraryWithBook();
        InfoActivity info = tab(detailFromLibraryRow(), InfoActivity.class);
        click(info, R.id.edit_button);
        // The edit dialog uses the tag "dialog", not "alert_dialog". Its view is a group whose
        // first child holds the title and whose second holds the author.
        AlertDialog d = dialog(info, "dialog");
        ViewGroup form = (ViewGroup) shadowOf(d).getView();
        ((TextView) form.getChildAt(0)).setText("The Whale");
        ((TextView) form.getChildAt(1)).setText("H. Melville");
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("The Whale", text(info, R.id.book_title));
        assertEquals("H. Melville", text(info, R.id.author));
        ListView list = (ListView) library.findViewById(android.R.id.list);
        // The library list shows the new title as well, so the edit reached the shared library
        // data and not only the Info screen.
        assertEquals("The Whale", text(list.getAdapter().getView(0, null, list), R.id.eT));
    }

    @Test
    public void infoDeletesTheBookOnlyWhenConfirmed() throws Exception
    {
        Book book = libraryWithBook();
        BookDetailActivity detail = detailFrom(reader(), R.id.panel_info);
        InfoActivity info = tab(detail, InfoActivity.class);
        click(info, R.id.delete_button);
        // The negative answer leaves the book and its file in place.
        answer(info, null, DialogInterface.BUTTON_NEGATIVE);
        assertEquals(1, App.getLibrary().getBooks().size());
        click(info, R.id.delete_button);
        answer(info, null, DialogInterface.BUTTON_POSITIVE);
        assertTrue(App.getLibrary().getBooks().isEmpty());
        assertFalse(new File(book.getBookFilePath()).exists());
        assertEquals(0, ((ListView) library.findViewById(android.R.id.list)).getAdapter().getCount());
        assertTrue(detail.isFinishing());
        // After the delete, the reader is built from the intent the detail screen started. With no
        // book left, it finishes and starts the library.
        BookActivity reader = Robolectric.buildActivity(BookActivity.class, started()).setup().get();
        assertEquals(LibraryActivity.class.getName(), started().getComponent().getClassName());
        assertTrue(reader.isFinishing());
    }

    static void serve(HttpServer server, String path, byte[] body)
    {
        // Every request gets status 200 with the exact body length before the exchange is closed.
        // Contexts match by path prefix, so a context at "/" answers any path that no longer
        // registered context matches.
        server.createContext(path, x -> {
            x.sendResponseHeaders(200, body.length);
            x.getResponseBody().write(body);
            x.close();
        });
    }

    /** Fulfils an ACSM loan ticket served on localhost through the app's download manager. */
    static void fulfilLoan(HttpServer server, String loanId, String until) throws Exception
    {
        String url = "http://localhost:" + server.getAddress().getPort() + "/" + loanId;
        // The ticket's src is the same base plus ".epub", which the "/" context answers with the
        // EPUB bytes. The until value sets the loan's expiry.
        serve(server, "/" + loanId + ".acsm", ("<fulfillmentToken><operatorURL>http://localhost/op</operatorURL><transaction>" + loanId
                + "</transaction><until>" + until + "</until><src>" + url + ".epub</src></fulfillmentToken>").getBytes(StandardCharsets.UTF_8));
        List<Integer> result = new ArrayList<Integer>();
        App.getDownloadManager().downloadAndFulfill(url + ".acsm", new Handler(Looper.getMainLooper(), m -> result.add(m.what)),
                "DOWNLOAD_AND_FULFILL_ACSM_INT");
        // The loop polls up to 1000 times at 10 ms, about ten seconds, idling the looper so the
        // handler can record the result. If nothing arrives, get(0) throws.
        for (int i = 0; i < 1000 && result.isEmpty(); i++)
        {
            Thread.sleep(10);
            TestBooks.idle();
        }
        assertEquals(Integer.valueOf(0), result.get(0));
    }

    @Test
    public void infoReturnsALoanAndHidesReadAndReturnWhenItExpired() throws Exception
    {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File book = TestBooks.epub("loan", "Borrowed", "Lender", "Chapter text.");
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        serve(server, "/", Files.readAllBytes(book.toPath()));
        book.delete();
        server.start();
        try
        {
            assertNull(App.getLibrary().getRMServices().activate("reader@example.com", "secret"));
            // An expiry long past gives a loan that the Info tab must report as expired, with Read
            // and Return hidden.
            fulfilLoan(server, "old-loan", "2001-01-01T00:00:00Z");
            library = Robolectric.buildActivity(LibraryActivity.class).setup().get();
            TestBooks.waitForLibrary();
            InfoActivity info = tab(detailFromLibraryRow(), InfoActivity.class);
            assertEquals("Loan Expires: Expired", text(info, R.id.loan_expiration));
            assertEquals(View.GONE, info.findViewById(R.id.read_button).getVisibility());
            assertEquals(View.GONE, info.findViewById(R.id.return_button).getVisibility());
            // The expired loan is deleted so the next fulfilment is the only row and the current
            // book.
            App.getLibrary().deleteBook(App.getLibrary().getCurrentBook(), null);

            fulfilLoan(server, "new-loan", "2999-01-01T00:00:00Z");
            Book loan = App.getLibrary().getCurrentBook();
            BookDetailActivity detail = detailFromLibraryRow();
            info = tab(detail, InfoActivity.class);
            assertEquals(View.VISIBLE, info.findViewById(R.id.read_button).getVisibility());
            // loanState is private to Document, so it is read through reflection.
            Field loanState = Document.class.getDeclaredField("loanState");
            loanState.setAccessible(true);
            click(info, R.id.return_button);
            idle();
            // The return that succeeded is not followed by a second one that fails (state 301).
            assertEquals(300, loanState.getInt(App.getLibrary().getDocument(loan)));
            assertTrue(loan.isExpired());
            assertFalse(App.getLibrary().getBooks().contains(loan));
            // After the return, an alert titled loan_return_title is shown, the library is started
            // and the detail screen finishes.
            assertEquals(info.getString(R.string.loan_return_title), shadowOf(dialog(info, "alert_dialog")).getTitle().toString());
            assertEquals(LibraryActivity.class.getName(), started().getComponent().getClassName());
            assertTrue(detail.isFinishing());
        }
        finally
        {
            server.stop(0);
        }
    }

    @Test
    public void contentsListsTheChaptersAndOpensOne() throws Exception
    {
        libraryWithBook();
        ContentsActivity contents = tab(detailFrom(reader(), R.id.panel_contents), ContentsActivity.class);
        ListView list = contents.getListView();
        assertEquals(3, list.getAdapter().getCount());
        // Rows are zero-based, so position 1 holds "Chapter 2".
        assertEquals("Chapter 2", text(list.getAdapter().getView(1, null, list), R.id.cP));
        list.performItemClick(null, 1, 1);
        Intent open = started();
        assertTrue(open.getBooleanExtra("bfr.key_do_reload", false));
        assertTrue(contents.isFinishing());
        Robolectric.buildActivity(BookActivity.class, open).setup();
        idle();
        // Opening "Chapter 2" through a reload intent leaves the reader on page index 1, which is
        // zero-based for the second page.
        assertEquals(1, App.getLibrary().getRMServices().getDocumentHost().getCurrentPage());
    }

    static String row(ListView list, int position, int id)
    {
        return text(list.getAdapter().getView(position, null, list), id);
    }

    @Test
    public void bookmarksAreListedSortedEditedDeletedAndOpened() throws Exception
    {
        Book book = libraryWithBook();
        BookActivity reader = reader();
        // Two taps reach page 3, bookmarked as "the end". The two prev taps below return to page
        // 1, bookmarked as "the start".
        click(reader, R.id.panel_next, R.id.panel_next);
        idle();
        click(reader, R.id.panel_bookmark);
        answer(reader, "the end", DialogInterface.BUTTON_POSITIVE);
        click(reader, R.id.panel_prev, R.id.panel_prev);
        idle();
        click(reader, R.id.panel_bookmark);
        answer(reader, "the start", DialogInterface.BUTTON_POSITIVE);
        BookmarksActivity marks = tab(detailFrom(reader, R.id.panel_bookmarks), BookmarksActivity.class);
        ListView list = (ListView) marks.findViewById(android.R.id.list);
        ViewGroup sort = (ViewGroup) marks.findViewById(R.id.ew);

        // With the first sort option the page-3 bookmark is on top; the second option puts the
        // page-1 bookmark on top.
        sort.getChildAt(0).performClick();
        assertEquals("the end", row(list, 0, R.id.bV));
        assertEquals("Page 3", row(list, 0, R.id.dM));
        assertEquals("Chapter: Chapter 3", row(list, 0, R.id.dK));
        sort.getChildAt(1).performClick();
        assertEquals("the start", row(list, 0, R.id.bV));
        assertEquals("Page 1", row(list, 0, R.id.dM));

        // Under the second sort, row 1 is "the end". It is renamed "last page", and the stored
        // bookmark list reflects the new note.
        list.getAdapter().getView(1, null, list).findViewById(R.id.bW).performClick();
        answer(marks, "last page", DialogInterface.BUTTON_POSITIVE);
        assertEquals("last page", row(list, 1, R.id.bV));
        assertEquals("last page", App.getLibrary().getBookmarks(book.getId()).get(0).note);

        // After bz is clicked, tapping row 0 and confirming deletes "the start", so only "last
        // page" remains in both the list and the library.
        click(marks, R.id.bz);
        list.performItemClick(null, 0, 0);
        answer(marks, null, DialogInterface.BUTTON_POSITIVE);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("last page", row(list, 0, R.id.bV));
        assertEquals(1, App.getLibrary().getBookmarks(book.getId()).size());
        marks.onBackPressed();
        // Leaving the bookmarks after a change asks the reader to reload.
        assertTrue(started().getBooleanExtra("bfr.key_do_reload", false));

        marks = tab(detailFrom(reader, R.id.panel_bookmarks), BookmarksActivity.class);
        ((ListView) marks.findViewById(android.R.id.list)).performItemClick(null, 0, 0);
        Intent open = started();
        assertTrue(marks.isFinishing());
        Robolectric.buildActivity(BookActivity.class, open).setup();
        idle();
        // The remaining bookmark opens at page index 2, the third page, where "the end" was first
        // set.
        assertEquals(2, App.getLibrary().getRMServices().getDocumentHost().getCurrentPage());
    }

    @Test
    public void bookmarksAreClearedFromTheMenu() throws Exception
    {
        Book book = libraryWithBook();
        BookActivity reader = reader();
        // Both bookmarks are set on the same page, and the list still shows two, so a second
        // bookmark on a page does not replace the first.
        for (int i = 0; i < 2; i++)
        {
            click(reader, R.id.panel_bookmark);
            answer(reader, "note " + i, DialogInterface.BUTTON_POSITIVE);
        }
        BookmarksActivity marks = tab(detailFrom(reader, R.id.panel_bookmarks), BookmarksActivity.class);
        assertEquals(2, ((ListView) marks.findViewById(android.R.id.list)).getAdapter().getCount());
        marks.openOptionsMenu();
        idle();
        // The first menu item clears every bookmark once the confirmation is accepted.
        shadowOf(marks).clickMenuItem(0);
        answer(marks, null, DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, ((ListView) marks.findViewById(android.R.id.list)).getAdapter().getCount());
        assertTrue(App.getLibrary().getBookmarks(book.getId()).isEmpty());
    }
}
