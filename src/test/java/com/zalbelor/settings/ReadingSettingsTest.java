/*
 * Robolectric tests that open a book in BookActivity, tap its settings button and check the intent
 * that starts. For an EPUB, EPUBSettingsActivity is built from that intent and each theme entry is
 * checked against BookSettings.themePresets. The second theme is then picked and previewed, and
 * after going back both the resumed reader's page and a freshly built settings screen must reflect
 * that pick. For a PDF only the target class, the missing tab extra and the entry count are
 * checked.
 */
package com.zalbelor.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.TextView;

import com.zalbelor.App;
import com.zalbelor.BookActivity;
import com.zalbelor.R;
import com.zalbelor.TestBooks;
import com.zalbelor.bookactivity.PageSwitcher;
import com.zalbelor.data.BookSettings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

import java.time.Duration;
import java.util.ArrayList;

/**
 * The reader panel's settings button, the theme list and its effect on the open book.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReadingSettingsTest
{
    /**
     * Runs both before and after each test, so every test starts, and leaves the next one, with
     * mounted external storage and reset reading settings.
     */
    @Before
    @After
    public void newProcess() throws Exception
    {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        TestBooks.resetReadingSettings();
    }

    /**
     * Clicks the reader's settings button and takes the intent it started from Robolectric's
     * record; the call consumes that entry and gives null if nothing was started.
     */
    private static Intent settingsOf(BookActivity reader)
    {
        reader.findViewById(R.id.panel_settings).performClick();
        return shadowOf(reader).getNextStartedActivity();
    }

    private static ViewGroup themes(EPUBSettingsActivity settings)
    {
        return (ViewGroup) settings.findViewById(R.id.eR);
    }

    /**
     * True when the view is a checked Checkable or, for a view group, when any descendant is; for
     * a plain view the loop condition fails at once, which gives false.
     */
    private static boolean marked(View entry)
    {
        if (entry instanceof Checkable)
        {
            return ((Checkable) entry).isChecked();
        }
        for (int i = 0; entry instanceof ViewGroup && i < ((ViewGroup) entry).getChildCount(); i++)
        {
            if (marked(((ViewGroup) entry).getChildAt(i)))
            {
                return true;
            }
        }
        return false;
    }

    /**
     * The ARGB colour of the top-left pixel of the page bitmap the reader currently shows; the
     * test expects opaque white (0xFFFFFFFF) before any theme is picked.
     */
    private static int pageCorner(BookActivity reader)
    {
        return ((PageSwitcher) reader.findViewById(R.id.reader_page)).getCurrentBitmap().getPixel(0, 0);
    }

    @Test
    public void aDarkThemeRestylesTheOpenPageAndOutlivesARestart() throws Exception
    {
        ActivityController<BookActivity> reading = TestBooks.openInReader(
                TestBooks.add(TestBooks.epub("moby", "Moby Dick", "Herman Melville", "Call me Ishmael.")));
        BookActivity reader = reading.get();
        assertEquals(0xFFFFFFFF, pageCorner(reader));
        Intent open = settingsOf(reader);
        assertEquals(EPUBSettingsActivity.class.getName(), open.getComponent().getClassName());
        // The default -1 tells a missing extra apart from the expected tab 0.
        assertEquals(0, open.getIntExtra("tab_selection", -1));
        // The reader is sent to the background here, so resuming it later shows whether it picks
        // up the new theme.
        reading.pause().stop();

        EPUBSettingsActivity settings = Robolectric.buildActivity(EPUBSettingsActivity.class, open).setup().get();
        String[] names = App.getAppContext().getResources().getStringArray(R.array.theme_names);
        assertEquals(names.length, themes(settings).getChildCount());
        for (int i = 0; i < names.length; i++)
        {
            ArrayList<View> named = new ArrayList<View>();
            themes(settings).getChildAt(i).findViewsWithText(named, names[i], View.FIND_VIEWS_WITH_TEXT);
            // Column 0 of a preset is checked as the entry's text colour and column 1 as its
            // background colour.
            assertEquals(BookSettings.themePresets[i][0], ((TextView) named.get(0)).getCurrentTextColor());
            assertEquals(BookSettings.themePresets[i][1], ((ColorDrawable) themes(settings).getChildAt(i).getBackground()).getColor());
            assertEquals(i == 0, marked(themes(settings).getChildAt(i)));
        }
        themes(settings).getChildAt(1).performClick();
        assertFalse(marked(themes(settings).getChildAt(0)));
        assertTrue(marked(themes(settings).getChildAt(1)));
        View preview = settings.findViewById(R.id.dX);
        // Drawing the preview into a bitmap of its own size relies on the class's native graphics
        // mode to produce real pixels.
        Bitmap sample = Bitmap.createBitmap(preview.getWidth(), preview.getHeight(), Bitmap.Config.ARGB_8888);
        preview.draw(new Canvas(sample));
        assertEquals(BookSettings.themePresets[1][1], sample.getPixel(0, 0));

        ArrayList<View> back = new ArrayList<View>();
        settings.findViewById(R.id.eU).findViewsWithText(back, settings.getString(R.string.title_bar_back), View.FIND_VIEWS_WITH_TEXT);
        back.get(0).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        assertTrue(settings.isFinishing());
        reading.restart().start().resume();
        TestBooks.idle();
        assertEquals(BookSettings.themePresets[1][1], pageCorner(reader));

        // After the reset, a settings screen built again from the same intent must still mark
        // entry 1 and not the default entry 0.
        TestBooks.resetReadingSettings();
        settings = Robolectric.buildActivity(EPUBSettingsActivity.class, open).setup().get();
        assertFalse(marked(themes(settings).getChildAt(0)));
        assertTrue(marked(themes(settings).getChildAt(1)));
    }

    @Test
    public void aPdfGetsThePdfSettings() throws Exception
    {
        BookActivity reader = TestBooks.openInReader(TestBooks.add(TestBooks.pdf("plan", "Page one", "Page two"))).get();
        Intent open = settingsOf(reader);
        assertEquals(PDFSettingsActivity.class.getName(), open.getComponent().getClassName());
        // Unlike the EPUB intent, the PDF intent carries no tab_selection extra, and its entry
        // count is compared with BookSettings.THEME_NAMES rather than the resource array.
        assertFalse(open.hasExtra("tab_selection"));
        assertEquals(BookSettings.THEME_NAMES.length, themes(Robolectric.buildActivity(PDFSettingsActivity.class, open).setup().get()).getChildCount());
    }
}
