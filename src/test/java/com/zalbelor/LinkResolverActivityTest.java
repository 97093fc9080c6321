/*
 * Tests that LinkResolverActivity, launched by a VIEW intent, always finishes and forwards the
 * link to the right screen. A link ending in /default reopens the screen that was left last, or
 * starts nothing. A search link opens the matching book in the reader, or else the store. Any
 * other link goes to the download screen. Each test goes through follow, which builds the
 * resolver, runs the main looper and pops the intent it started.
 */
package com.zalbelor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.zalbelor.data.Book;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Links with the app's scheme: the last screen, a book looked up by its data, or a download.
 */
@RunWith(RobolectricTestRunner.class)
public class LinkResolverActivityTest
{
    /**
     * Each test starts with external storage mounted, because the test books and the library live
     * on it.
     */
    @Before
    public void mount()
    {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /** Follows the link as Android does (a VIEW intent) and returns where it leads, or null. */
    private static Intent follow(String link)
    {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        LinkResolverActivity resolver = Robolectric.buildActivity(LinkResolverActivity.class, view).setup().get();
        // Lets work the resolver posted to the main looper run before its state is checked.
        TestBooks.idle();
        // The resolver must finish whether or not it starts anything.
        assertTrue(resolver.isFinishing());
        // Pops the started intent, so a second call would see the next one; null means nothing was
        // started.
        return shadowOf(resolver).getNextStartedActivity();
    }

    private static String screen(Intent next)
    {
        return next.getComponent().getClassName();
    }

    @Test
    public void theDefaultLinkReopensTheScreenLeftLast() throws Exception
    {
        String link = RuntimeEnvironment.getApplication().getString(R.string.ip) + "/default";
        // No screen has been left yet, so the default link starts nothing.
        assertNull(follow(link));
        // Taking the screen through setup, pause and stop is what makes the same link start it
        // afterwards.
        Robolectric.buildActivity(GeneralInfoActivity.class).setup().pause().stop();
        assertEquals(GeneralInfoActivity.class.getName(), screen(follow(link)));
    }

    @Test
    public void aSearchLinkOpensTheNamedBookInTheReaderOrElseTheStore() throws Exception
    {
        TestBooks.add(TestBooks.epub("moby", "Moby Dick", "Herman Melville", "Call me Ishmael."));
        Book emma = TestBooks.add(TestBooks.epub("emma", "Emma", "Jane Austen", "Emma Woodhouse."));
        // The search resolves against the loaded library, so both imports must be in before
        // following the link.
        TestBooks.waitForLibrary();
        String search = RuntimeEnvironment.getApplication().getString(R.string.ir);
        // The lowercase title "emma" and the %20-encoded author still lead to the book titled
        // Emma.
        Intent next = follow(search + "?title=emma&author=Jane%20Austen");
        assertEquals(BookActivity.class.getName(), screen(next));
        // Besides starting the reader with the reload flag set, the resolver makes the found book
        // the library's current one.
        assertTrue(next.getBooleanExtra("bfr.key_do_reload", false));
        assertEquals(emma.getId(), App.getLibrary().getCurrentBookId());

        // An unknown title goes to the store. So does a known title whose author does not match,
        // so both given fields must agree.
        assertEquals(GetBooksActivity.class.getName(), screen(follow(search + "?title=Persuasion")));
        assertEquals(GetBooksActivity.class.getName(), screen(follow(search + "?title=Emma&author=Herman%20Melville")));
    }

    @Test
    public void anyOtherLinkDownloadsWhatItNames() throws Exception
    {
        String link = "zalbelor://store.example/books/moby.epub";
        Intent next = follow(link);
        assertEquals(DownloadActivity.class.getName(), screen(next));
        assertEquals(Uri.parse(link), next.getData());
    }
}
