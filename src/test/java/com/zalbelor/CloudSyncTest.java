/*
 * Tests cloud sync against a local server that starts on a free port before each test and stops
 * after it. Tests open screens through the Screens helpers, click views and find dialog fragments
 * by tag. They poll with waitFor until asynchronous sign-in or server state settles. They then
 * check BluefireCloudTools' login state, the current activation and the intents the screens
 * started. Several tests stop the server partway and start a new one, so the cloud field is
 * reassigned and tearDown stops whichever server is current.
 */
package com.zalbelor;

import static com.zalbelor.Screens.CLOUD;
import static com.zalbelor.Screens.SIGN_IN;
import static com.zalbelor.Screens.alert;
import static com.zalbelor.Screens.fragment;
import static com.zalbelor.Screens.open;
import static com.zalbelor.Screens.shown;
import static com.zalbelor.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.zalbelor.bluefirecloud.BluefireCloudTools;
import com.zalbelor.helper.AuthenticationHelper;
import com.zalbelor.helper.RMUtils;

import cloudserver.CloudSyncServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Cloud sync against the stand-in server: the Info screen's cloud panel, the cloud login dialog
 * after sign-in, and the library's cloud start.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudSyncTest
{
    /**
     * Reassigned by cloudDialogAfterSignIn when it restarts the server.
     */
    private HttpServer cloud;

    @Before
    public void setUp() throws Exception
    {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        cloud = CloudSyncServer.start(0);
    }

    @After
    public void tearDown()
    {
        cloud.stop(0);
    }

    /**
     * Returns the server's reply to a GET of url, or the exception's text when the request fails,
     * so waitFor can poll it without throwing.
     */
    private static String status(String url)
    {
        try
        {
            return Screens.get(url);
        }
        catch (Exception e)
        {
            return e.toString();
        }
    }

    @Test
    public void theInfoScreenEnablesCloudSyncOnTheCustomServerAndLogsOut() throws Exception
    {
        // The activation supplies the user id that the server's token check reports below.
        App.getLibrary().getRMServices().activate("reader@example.com", "secret");
        // The server picker is shown in debug builds.
        RuntimeEnvironment.getApplication().getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        GeneralInfoActivity info = open(GeneralInfoActivity.class);
        assertTrue(shown(info, R.id.cI));
        ((Spinner) info.findViewById(R.id.eD)).setSelection(3);
        TestBooks.idle();
        AlertDialog entry = alert(info);
        Screens.first(entry.getWindow().getDecorView(), EditText.class).setText(Screens.url(cloud));
        entry.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestBooks.idle();
        assertEquals(Screens.url(cloud), BluefireCloudTools.getServerUrl(info));
        assertEquals("Custom Server URL: " + Screens.url(cloud), ((TextView) info.findViewById(R.id.fa)).getText().toString());

        assertTrue(shown(info, R.id.cE));
        info.findViewById(R.id.cC).performClick();
        // Enabling finishes asynchronously against the server, hence the wait.
        waitFor(() -> shown(info, R.id.cz));
        assertFalse(shown(info, R.id.cE));
        info.findViewById(R.id.cJ).performClick();
        Intent page = shadowOf(info).getNextStartedActivity();
        String url = page.getDataString();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        // The started URL is the formatted string for the server followed by the current cloud
        // token. The server reports that token valid for the first activation's user id.
        assertEquals(info.getString(R.string.cg, Screens.url(cloud)) + BluefireCloudTools.getCloudToken().getToken(), url);
        assertEquals("200 token valid for " + RMUtils.getActivations().get(0).getUserId(), status(url));
        info.findViewById(R.id.eG).performClick();
        assertEquals(url, shadowOf(info).getNextStartedActivity().getDataString());

        // After this click the server stops accepting the token, and waitFor polls until the reply
        // turns 404. The later clicks then raise alerts instead of starting activities.
        info.findViewById(R.id.cy).performClick();
        assertTrue(shown(info, R.id.cE));
        assertFalse(shown(info, R.id.cz));
        waitFor(() -> status(url).startsWith("404"));
        info.findViewById(R.id.cJ).performClick();
        TestBooks.idle();
        assertEquals("Please log into analytics first", Screens.message(alert(info)));
        info.findViewById(R.id.eG).performClick();
        TestBooks.idle();
        assertEquals(info.getString(R.string.analytics_login_message), Screens.message(alert(info)));
        // Neither click after logout started an activity.
        assertNull(shadowOf(info).getNextStartedActivity());
    }

    @Test
    public void enablingCloudSyncWithoutAuthorizationAsksForIt() throws Exception
    {
        GeneralInfoActivity info = open(GeneralInfoActivity.class);
        // Without an activation, the click leads to the sign-in fragment, and cloud login does not
        // happen.
        assertTrue(shown(info, R.id.cD));
        info.findViewById(R.id.cC).performClick();
        waitFor(() -> fragment(info, SIGN_IN) != null);
        assertFalse(BluefireCloudTools.isLoggedIn());
        assertTrue(shown(info, R.id.cE));
    }

    /** Signs in on the screen's prompt while the cloud server is down: the cloud dialog follows. */
    private void cloudDialogAfterSignIn(FragmentActivity screen, String user) throws Exception
    {
        // Points the cloud tools at the server and then stops it, so cloud login after sign-in
        // fails and the cloud dialog appears with the sign-in fragment already dismissed.
        BluefireCloudTools.setServer(Screens.url(cloud), 3);
        cloud.stop(0);
        Screens.signIn(fragment(screen, SIGN_IN), user, "secret");
        waitFor(() -> fragment(screen, CLOUD) != null);
        assertNull(fragment(screen, SIGN_IN));
        assertFalse(BluefireCloudTools.isLoggedIn());
        // The new server is stored in cloud for the rest of the test and for tearDown.
        cloud = Screens.startCloud();
    }

    @Test
    public void cancellingTheCloudDialogGoesOnToTheStore() throws Exception
    {
        LibraryActivity library = open(LibraryActivity.class);
        cloudDialogAfterSignIn(library, "reader@example.com");
        // Cancel starts the single sign-in action and dismisses the dialog without logging in.
        Screens.tap(fragment(library, CLOUD), R.string.cancel);
        assertEquals(GetBooksActivity.ACTION_SINGLE_SIGNIN, Screens.next(library).getAction());
        assertNull(fragment(library, CLOUD));
        assertFalse(BluefireCloudTools.isLoggedIn());
    }

    @Test
    public void theStoresCloudDialogPicksTheAccountAndEnablesSync() throws Exception
    {
        // The device already holds one activation while sign-in uses a second user. Picking list
        // item 0 in account_select makes the first user current, and Enable then logs in against
        // the restarted server.
        App.getLibrary().getRMServices().activate("reader@example.com", "secret");
        GetBooksActivity books = open(GetBooksActivity.class);
        cloudDialogAfterSignIn(books, "second@example.com");
        Screens.tap(fragment(books, CLOUD), R.string.change_default);
        TestBooks.idle();
        shadowOf(Screens.first(fragment(books, "account_select").getView(), ListView.class)).performItemClick(0);
        waitFor(() -> fragment(books, "account_select") == null);
        assertEquals("reader@example.com", App.getLibrary().getRMServices().getCurrentActivation().getUserName());
        Screens.tap(fragment(books, CLOUD), R.string.enable_cloud);
        assertEquals(GetBooksActivity.ACTION_SINGLE_SIGNIN, Screens.next(books).getAction());
        assertNull(fragment(books, CLOUD));
        assertTrue(BluefireCloudTools.isLoggedIn());
    }

    /** The device loses its authorization while the cloud dialog shows; Enable then asks for one. */
    private void cloudDialogAsksForAuthorization(FragmentActivity screen) throws Exception
    {
        cloudDialogAfterSignIn(screen, "reader@example.com");
        // Deauthorizing while the dialog shows makes Enable replace the cloud dialog with the
        // sign-in prompt.
        AuthenticationHelper.deauthorize(screen);
        Screens.tap(fragment(screen, CLOUD), R.string.enable_cloud);
        waitFor(() -> fragment(screen, CLOUD) == null && fragment(screen, SIGN_IN) != null);
        assertFalse(BluefireCloudTools.isLoggedIn());
    }

    @Test
    public void theLibrarysCloudDialogAsksForAuthorizationWhenTheDeviceHasNone() throws Exception
    {
        // The same flow runs from the library here and from the store screen below.
        cloudDialogAsksForAuthorization(open(LibraryActivity.class));
    }

    @Test
    public void theStoresCloudDialogAsksForAuthorizationWhenTheDeviceHasNone() throws Exception
    {
        cloudDialogAsksForAuthorization(open(GetBooksActivity.class));
    }

    @Test
    public void theLibrarySignsInToTheCloudOnResume() throws Exception
    {
        App.getLibrary().getRMServices().activate("reader@example.com", "secret");
        // The activation and server are set before the library opens, so it logs in on resume
        // without showing either the sign-in or the cloud dialog.
        BluefireCloudTools.setServer(Screens.url(cloud), 3);
        LibraryActivity library = open(LibraryActivity.class);
        waitFor(BluefireCloudTools::isLoggedIn);
        assertNull(fragment(library, SIGN_IN));
        assertNull(fragment(library, CLOUD));
    }
}
