/*
 * Tests SearchBookActivity, the search inside the current book, under Robolectric. Each test
 * writes an EPUB or PDF, imports it and opens it in the reader through open, which makes it the
 * current book. search then starts the screen with an ACTION_SEARCH intent, and waitForSearch
 * drives the main looper until the adapter stops searching. The tests then read the hits from the
 * list adapter. Hits must survive pause, recreation and a restart, coming back from
 * SearchResultCache or from the saved instance state. A new query re-runs the search and switches
 * the engine when the current book changes format.
 */
package com.zalbelor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.SearchManager;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalbelor.bookactivity.SerializedSearchResult;
import com.zalbelor.data.Book;
import com.zalbelor.data.SearchResultCache;
import com.zalbelor.rmservices.RMDocumentHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import java.time.Duration;

/**
 * Searching inside the open book: hits with their chapters, "no results", opening a hit, and the
 * hits kept when the screen goes away.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchBookActivityTest
{
    /**
     * "whale" occurs once in chapter 1, never in chapter 2 and twice in chapter 3, giving 3 hits.
     * "fish" occurs only in chapter 2, giving 1 hit.
     */
    public static final String[] WHALE = { "The whale came.", "No fish here.", "A white whale, then another whale." };

    static ListView list(SearchBookActivity a)
    {
        return (ListView) a.findViewById(android.R.id.list);
    }

    static SerializedSearchResult hit(SearchBookActivity a, int i)
    {
        // The adapter's items are the hits themselves, in the order the search found them.
        return (SerializedSearchResult) list(a).getAdapter().getItem(i);
    }

    static int hits(SearchBookActivity a)
    {
        return list(a).getAdapter().getCount();
    }

    static Intent query(String q)
    {
        // The query travels in the SearchManager.QUERY extra, as from the system search.
        return new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, q);
    }

    /** Puts the book in the library and opens it in the reader from the library grid. */
    public static BookActivity open(java.io.File file) throws Exception
    {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        TestBooks.add(file);
        LibraryActivity library = Robolectric.buildActivity(LibraryActivity.class).setup().get();
        // The grid is filled only once the library has loaded, and item 0 is the only book here.
        TestBooks.waitForLibrary();
        ((GridView) library.findViewById(R.id.bp)).performItemClick(null, 0, 0);
        // The reader is built from the intent the grid tap started, then given 100 ms of looper
        // time for its first layout.
        BookActivity reader = Robolectric.buildActivity(BookActivity.class, shadowOf(library).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return reader;
    }

    public static ActivityController<SearchBookActivity> search(String query) throws Exception
    {
        // setup alone starts the search; the caller gets the controller back only after the search
        // has ended.
        ActivityController<SearchBookActivity> c = Robolectric.buildActivity(SearchBookActivity.class, query(query)).setup();
        waitForSearch(c.get());
        return c;
    }

    public static void waitForSearch(SearchBookActivity a) throws Exception
    {
        // Each round advances the main looper clock by 20 ms and sleeps 2 ms of real time so other
        // threads can progress. It stops early once the adapter no longer searches. After 2000
        // rounds it gives up without failing, which leaves the caller's assertions to catch it.
        for (int i = 0; i < 2000; i++)
        {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (!a.mAdapter.isSearching())
            {
                break;
            }
            Thread.sleep(2);
        }
        // One more round delivers anything posted as the search ended before the caller reads the
        // list.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    @Test
    public void findsEveryHitWithItsChapter() throws Exception
    {
        open(TestBooks.epub("whale", "Moby", "Melville", WHALE));
        SearchBookActivity a = search("whale").get();
        assertEquals(3, hits(a));
        // Hits come in chapter order: index 0 is chapter 1, and indices 1 and 2 are both in
        // chapter 3.
        assertEquals("Chapter 1", hit(a, 0).tocTitle);
        assertEquals("Chapter 3", hit(a, 2).tocTitle);
    }

    @Test
    public void showsNoResultsForAMissingWord() throws Exception
    {
        open(TestBooks.epub("whale", "Moby", "Melville", "The whale came."));
        SearchBookActivity a = search("kraken").get();
        // A missing word leaves the list empty and shows the view dD with the string it.
        TextView none = (TextView) a.findViewById(R.id.dD);
        assertEquals(View.VISIBLE, none.getVisibility());
        assertEquals(a.getString(R.string.it), none.getText().toString());
        assertEquals(0, hits(a));
    }

    @Test
    public void opensTheReaderOnTheTappedHit() throws Exception
    {
        open(TestBooks.epub("whale", "Moby", "Melville", WHALE));
        SearchBookActivity a = search("whale").get();
        // Position 1 is the first hit in chapter 3; tapping it starts the reader with that hit and
        // finishes the search screen.
        list(a).performItemClick(null, 1, 1);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertTrue(a.isFinishing());
        SerializedSearchResult hit = next.getParcelableExtra("bfr.key_search_result");
        // A one-word query gives a word count of 1.
        assertEquals(1, hit.queryWordCount);
        Robolectric.buildActivity(BookActivity.class, next).setup();
        // The reader needs looper time to move to the hit before its page and highlight are read
        // back from the document host.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        RMDocumentHost doc = App.getLibrary().getRMServices().getDocumentHost();
        assertEquals(2, doc.getCurrentPage());
        assertEquals(hit.startBookmark, doc.getHighlightedLocation().getBookmark());
    }

    @Test
    public void findsTheTextOfAPdf() throws Exception
    {
        // "figures" is on the first and third PDF pages, so there are 2 hits, and hit 1's blurb is
        // the whole third-page text.
        open(TestBooks.pdf("report", "Quarterly figures", "Nothing", "More figures here"));
        SearchBookActivity a = search("figures").get();
        assertEquals(2, hits(a));
        assertEquals("More figures here", hit(a, 1).textBlurb);
    }

    @Test
    public void aNewQueryReplacesTheRunningSearch() throws Exception
    {
        open(TestBooks.epub("whale", "Moby", "Melville", WHALE));
        ActivityController<SearchBookActivity> c = Robolectric.buildActivity(SearchBookActivity.class, query("whale")).setup();
        // The second query arrives before the first search is awaited. Only the single "fish" hit
        // from chapter 2 remains, so the whale hits are dropped.
        c.newIntent(query("fish"));
        waitForSearch(c.get());
        assertEquals(1, hits(c.get()));
        assertEquals("Chapter 2", hit(c.get(), 0).tocTitle);
    }

    @Test
    public void withoutACurrentBookTheScreenClosesAndAQueryIsIgnored() throws Exception
    {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // With no current book, create alone already leaves the screen finishing.
        assertTrue(Robolectric.buildActivity(SearchBookActivity.class, query("whale")).create().get().isFinishing());
        open(TestBooks.epub("whale", "Moby", "Melville", WHALE));
        ActivityController<SearchBookActivity> c = search("whale");
        App.getLibrary().setCurrentBook((Book) null);
        // With the current book cleared, the new query changes nothing, so the 3 whale hits stay.
        c.newIntent(query("fish"));
        assertEquals(3, hits(c.get()));
    }

    @Test
    public void backAndUpReturnToTheReader() throws Exception
    {
        open(TestBooks.epub("whale", "Moby", "Melville", "The whale came."));
        SearchBookActivity a = search("whale").get();
        // Back and the Up (home) item both start the reader and finish the search screen.
        a.onBackPressed();
        assertEquals(BookActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
        a = search("whale").get();
        shadowOf(a).clickMenuItem(android.R.id.home);
        assertEquals(BookActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
    }

    @Test
    public void keepsTheHitsAcrossPauseAndRotation() throws Exception
    {
        open(TestBooks.epub("whale", "Moby", "Melville", WHALE));
        ActivityController<SearchBookActivity> c = search("whale");
        // Pausing stores the hits in SearchResultCache under the current book's id, 3 rows here.
        // The cursor is closed before going on.
        c.pause();
        long id = App.getLibrary().getCurrentBook().getId();
        Cursor stored = new SearchResultCache(c.get()).getResults(id);
        assertEquals(3, stored.getCount());
        stored.close();
        c.resume().recreate();
        // After recreation the hits are shown at once and are still 3 after the search settles, so
        // they are not doubled.
        assertEquals(3, hits(c.get()));
        waitForSearch(c.get());
        assertEquals(3, hits(c.get()));
        c.pause().stop().destroy();
        // A fresh screen built from the same intent shows the 3 stored hits straight after setup.
        c = Robolectric.buildActivity(SearchBookActivity.class, c.getIntent()).setup();
        assertEquals(3, hits(c.get()));
    }

    @Test
    public void keepsTheHitsOfAPdfAcrossARestart() throws Exception
    {
        open(TestBooks.pdf("report", "Quarterly figures", "Nothing", "More figures here"));
        ActivityController<SearchBookActivity> c = search("figures");
        Bundle saved = new Bundle();
        c.pause().saveInstanceState(saved).stop().destroy();
        // With the cache cleared, only the saved Bundle can bring the hits back.
        new SearchResultCache(c.get()).clear();
        Parcel parcel = Parcel.obtain();
        saved.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        // Passing the Bundle through a Parcel, as a process restart does, needs the test class
        // loader to rebuild the parcelable hits.
        Bundle restored = parcel.readBundle(getClass().getClassLoader());
        c = Robolectric.buildActivity(SearchBookActivity.class, c.getIntent()).setup(restored);
        assertEquals(2, hits(c.get()));
        waitForSearch(c.get());
        assertEquals(2, hits(c.get()));
        assertEquals("More figures here", hit(c.get(), 1).textBlurb);
    }

    @Test
    public void switchesTheEngineWhenTheBookFormatChanges() throws Exception
    {
        open(TestBooks.epub("whale", "Moby", "Melville", "The whale came."));
        ActivityController<SearchBookActivity> c = search("whale");
        // The current book becomes a one-page PDF, and its document is fetched before the new
        // query arrives.
        App.getLibrary().setCurrentBook(TestBooks.add(TestBooks.pdf("report", "Quarterly figures")));
        App.getLibrary().getCurrentDocument();
        c.newIntent(query("figures"));
        waitForSearch(c.get());
        // After the switch the adapter reports format 1 and finds the single PDF hit.
        assertEquals(1, c.get().mAdapter.getFormat());
        assertEquals(1, hits(c.get()));
        assertEquals("Quarterly figures", hit(c.get(), 0).textBlurb);
    }
}
