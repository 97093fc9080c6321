/*
 * Builds the Info screen under Robolectric and checks its texts, the intents its buttons start,
 * unlinking a Facebook session, and the extra account text that debuggable builds show. Each test
 * builds the screen through info, which mounts storage and waits for the shared library. Any state
 * a test prepares, such as an active session or the debuggable flag, must therefore be set before
 * that call.
 */
package com.zalbelor;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Environment;
import android.text.method.LinkMovementMethod;
import android.view.*;
import android.widget.TextView;

import com.facebook.Session;
import com.zalbelor.data.*;
import com.zalbelor.helper.RMUtils;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * The Info screen: texts, Help, Dropbox, Import, the Facebook link and the device fingerprint.
 */
@RunWith(RobolectricTestRunner.class)
public class GeneralInfoActivityTest
{
    private GeneralInfoActivity info() throws Exception
    {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        GeneralInfoActivity info = Robolectric.buildActivity(GeneralInfoActivity.class).setup().get();
        TestBooks.waitForLibrary();
        return info;
    }

    private static String text(View v)
    {
        // Concatenating with "" turns the CharSequence into a String, so assertEquals compares
        // text rather than object types.
        return "" + ((TextView) v).getText();
    }

    @Test
    public void showsTitleTabAndAboutTexts() throws Exception
    {
        GeneralInfoActivity info = info();
        assertEquals(info.getString(R.string.fp), text(((ViewGroup) info.findViewById(R.id.eU)).getChildAt(0)));
        // The third tab is the one selected on this screen.
        assertTrue(((ViewGroup) info.findViewById(R.id.dk)).getChildAt(2).isSelected());
        assertTrue(text(info.findViewById(R.id.cO)).contains(ExtStorageAccess.getImportFolderPath()));
        assertTrue(text(info.findViewById(R.id.ae)).contains(App.getVersionString()));
        // A LinkMovementMethod makes the links in that text react to taps.
        assertTrue(((TextView) info.findViewById(R.id.af)).getMovementMethod() instanceof LinkMovementMethod);
    }

    @Test
    public void helpAndDropboxOpenTheHelpPageAndImportAsksTheLibraryToImport() throws Exception
    {
        GeneralInfoActivity info = info();
        info.findViewById(R.id.cN).performClick();
        Intent help = shadowOf(info).getNextStartedActivity();
        // Action and data are joined so that one assertion checks both: a VIEW intent for the
        // R.string.fY address.
        assertEquals(Intent.ACTION_VIEW + " " + info.getString(R.string.fY), help.getAction() + " " + help.getDataString());
        info.findViewById(R.id.info_dropbox).performClick();
        assertEquals(info.getString(R.string.fY), shadowOf(info).getNextStartedActivity().getDataString());
        info.findViewById(R.id.cu).performClick();
        Intent library = shadowOf(info).getNextStartedActivity();
        assertEquals(LibraryActivity.class.getName(), library.getComponent().getClassName());
        // The import request is a LibraryActivity intent with import_from_sd true, and the Info
        // screen finishes itself after sending it.
        assertTrue(library.getBooleanExtra("import_from_sd", false) && info.isFinishing());
    }

    @Test
    public void unlinkingFacebookClearsTheSessionAndHidesTheRow() throws Exception
    {
        Session linked = new Session(RuntimeEnvironment.getApplication());
        // A session the sign-in service left with a token.
        ReflectionHelpers.setField(linked, "accessToken", "token");
        // The session is made active before info builds the screen, so the screen starts in the
        // linked state with its row visible.
        Session.setActiveSession(linked);
        GeneralInfoActivity info = info();
        assertEquals(View.VISIBLE, info.findViewById(R.id.bY).getVisibility());
        // One click must null the token, drop the active session and hide the row.
        info.findViewById(R.id.bZ).performClick();
        assertNull(linked.getAccessToken());
        assertNull(Session.getActiveSession());
        assertEquals(View.GONE, info.findViewById(R.id.bY).getVisibility());
    }

    @Test
    public void debugBuildsShowTheDeviceFingerprintWithTheAccounts() throws Exception
    {
        // The debuggable flag is set on the running application before the screen is built, since
        // info is only called further down.
        RuntimeEnvironment.getApplication().getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        TestBooks.waitForLibrary();
        // The activation is expected to return null, and the account it adds must then show in the
        // screen's account text.
        assertNull(App.getLibrary().getRMServices().activate("reader@example.org", "secret"));
        String accounts = text(info().findViewById(R.id.cx));
        // The text is passed as the failure message, so a failing run prints what the screen
        // showed.
        assertTrue(accounts, accounts.contains("Device Fingerprint") && accounts.contains("reader@example.org"));
    }
}
