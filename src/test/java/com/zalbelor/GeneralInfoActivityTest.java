package com.zalbelor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Environment;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.Session;
import com.zalbelor.data.ExtStorageAccess;
import com.zalbelor.data.Prefs;
import com.zalbelor.helper.RMUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * The Info screen: its texts, Help, Dropbox, Import, the Facebook link and the device fingerprint.
 */
@RunWith(RobolectricTestRunner.class)
public class GeneralInfoActivityTest
{
    @Before
    public void mount()
    {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    private static GeneralInfoActivity info() throws Exception
    {
        GeneralInfoActivity info = Robolectric.buildActivity(GeneralInfoActivity.class).setup().get();
        TestBooks.waitForLibrary();
        return info;
    }

    private static String text(GeneralInfoActivity info, int id)
    {
        return ((TextView) info.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTitleTabAndAboutTexts() throws Exception
    {
        GeneralInfoActivity info = info();
        assertEquals(GeneralInfoActivity.class.getName(), Prefs.getString("application_last_open_activity"));
        assertTrue(text(info, R.id.cO).contains(ExtStorageAccess.getImportFolderPath()));
        assertTrue(text(info, R.id.ae).contains(App.getVersionString()));
        assertTrue(((TextView) info.findViewById(R.id.ae)).getMovementMethod() instanceof LinkMovementMethod);
        assertTrue(text(info, R.id.af).length() > 0);
        assertEquals(info.getString(R.string.fp), ((TextView) ((ViewGroup) info.findViewById(R.id.eU)).getChildAt(0)).getText().toString());
        assertTrue(((ViewGroup) info.findViewById(R.id.dk)).getChildAt(2).isSelected());
    }

    @Test
    public void helpAndDropboxRowsOpenTheHelpPage() throws Exception
    {
        GeneralInfoActivity info = info();
        info.findViewById(R.id.cN).performClick();
        Intent help = shadowOf(info).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, help.getAction());
        assertEquals(info.getString(R.string.fY), help.getDataString());
        info.findViewById(R.id.info_dropbox).performClick();
        assertEquals(info.getString(R.string.fY), shadowOf(info).getNextStartedActivity().getDataString());
    }

    @Test
    public void importButtonAsksTheLibraryToImport() throws Exception
    {
        GeneralInfoActivity info = info();
        info.findViewById(R.id.cu).performClick();
        Intent library = shadowOf(info).getNextStartedActivity();
        assertEquals(LibraryActivity.class.getName(), library.getComponent().getClassName());
        assertTrue(library.getBooleanExtra("import_from_sd", false));
        assertTrue(info.isFinishing());
    }

    @Test
    public void unlinkingFacebookClearsTheSessionAndHidesTheRow() throws Exception
    {
        Session linked = new Session(RuntimeEnvironment.getApplication());
        // A session the sign-in service left with a token.
        ReflectionHelpers.setField(linked, "accessToken", "token");
        Session.setActiveSession(linked);
        GeneralInfoActivity info = info();
        assertEquals(View.VISIBLE, info.findViewById(R.id.bY).getVisibility());
        info.findViewById(R.id.bZ).performClick();
        assertNull(linked.getAccessToken());
        assertNull(Session.getActiveSession());
        assertEquals(View.GONE, info.findViewById(R.id.bY).getVisibility());
    }

    @Test
    public void debugBuildsShowTheDeviceFingerprintWithTheAccounts() throws Exception
    {
        RuntimeEnvironment.getApplication().getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        TestBooks.waitForLibrary();
        assertNull(App.getLibrary().getRMServices().activate("reader@example.org", "secret"));
        assertEquals(1, RMUtils.getActivationCount());
        GeneralInfoActivity info = info();
        assertTrue(text(info, R.id.cx), text(info, R.id.cx).contains("Device Fingerprint"));
        assertTrue(text(info, R.id.cx).contains("reader@example.org"));
    }
}
