/*
 * Opens an EPUB in the search activity and takes the list adapter that the first search created.
 * It then restarts the search on that adapter with only the BACK flag, so the scan runs from the
 * end of the book. The test waits for the search to finish and checks both the number of hits and
 * their order.
 */
package com.zalbelor.bookactivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.ListView;

import com.zalbelor.App;
import com.zalbelor.SearchBookActivity;
import com.zalbelor.SearchBookActivityTest;
import com.zalbelor.TestBooks;
import com.zalbelor.rmservices.RMDocumentHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.EnumSet;

/**
 * The chunked EPUB search, here run backwards from the end of the book.
 */
@RunWith(RobolectricTestRunner.class)
public class EPubBookTextSearchAdapterTest
{
    @Test
    public void aBackwardSearchEndsAtTheStartWithEveryHit() throws Exception
    {
        SearchBookActivityTest.open(TestBooks.epub("whale", "Moby", "Melville", SearchBookActivityTest.WHALE));
        SearchBookActivity a = SearchBookActivityTest.search("fish").get();
        EPubBookTextSearchAdapter adapter = (EPubBookTextSearchAdapter) ((ListView) a.findViewById(android.R.id.list)).getAdapter();
        // The flags are set before the results are cleared and the search is restarted, so the new
        // run is the one that uses them.
        adapter.searchFlags = EnumSet.of(RMDocumentHost.SearchFlags.BACK);
        adapter.clearResults();
        adapter.startSearch("whale", App.getLibrary().getCurrentBookId());
        SearchBookActivityTest.waitForSearch(a);
        assertFalse(adapter.isSearching());
        assertEquals(3, adapter.getCount());
        // A backward search lists the last chapter's hit at index 0 and the first chapter's hit at
        // index 2.
        assertEquals("Chapter 3", ((SerializedSearchResult) adapter.getItem(0)).tocTitle);
        assertEquals("Chapter 1", ((SerializedSearchResult) adapter.getItem(2)).tocTitle);
    }
}
