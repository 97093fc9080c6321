/*
 * Robolectric tests that drive the authorization flows through screens opened with the Screens
 * helpers. setUp mounts external storage, starts the HttpServer from Screens.startCloud and
 * records a last-run version, so each test begins from the same state; tearDown stops that server.
 * The tests check their results through RMUtils's activation list and count, the store login state
 * from BluefireCloudTools, the delayed login held by App, the visibility of views on the Info
 * screen, and the next intent a screen started. Several tests wait with waitFor or TestBooks.idle
 * before asserting, so that dialogs and fragments are in place first.
 */
package com.zalbelor;

import static com.zalbelor.Screens.SIGN_IN;
import static com.zalbelor.Screens.alert;
import static com.zalbelor.Screens.fragment;
import static com.zalbelor.Screens.message;
import static com.zalbelor.Screens.open;
import static com.zalbelor.Screens.shown;
import static com.zalbelor.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.zalbelor.bluefirecloud.BluefireCloudTools;
import com.zalbelor.data.Settings;
import com.zalbelor.data.AccountAuthTools;
import com.zalbelor.data.LoginPair;
import com.zalbelor.helper.RMUtils;
import com.zalbelor.rmservices.RMActivation;
import com.zalbelor.rmservices.RMServices;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;

/**
 * Device authorization: the sign-in prompts and form, the Info screen's authorization panel, the
 * store's add-account form, the sign-up page and the EULA.
 */
@RunWith(RobolectricTestRunner.class)
public class AuthorizationTest
{
    /**
     * A new server is started in each setUp and stopped in tearDown, so every test has its own
     * instance.
     */
    private HttpServer cloud;

    @Before
    public void setUp() throws Exception
    {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        cloud = Screens.startCloud();
        // A user who has run this version before: the bundled manual is already in place.
        new Settings().setLastVersion("1.0");
    }

    @After
    public void tearDown()
    {
        // stop(0) closes the server at once, without waiting for open exchanges to finish.
        cloud.stop(0);
    }

    /**
     * Shortcut to the library's RMServices. Tests use it to activate accounts directly and to read
     * the current activation.
     */
    private static RMServices sdk()
    {
        return App.getLibrary().getRMServices();
    }

    @Test
    public void firstRunPromptActivatesTheDeviceAndSignsInToTheStore() throws Exception
    {
        LibraryActivity library = open(LibraryActivity.class);
        // Signing in through the library's first prompt must produce all of the following: a
        // single-signin store intent carrying the same ID and password, the password kept by App
        // for a delayed login, the prompt removed, the first activation holding the user name, and
        // a logged-in cloud.
        Screens.signIn(fragment(library, SIGN_IN), "reader@example.com", "secret");
        Intent store = Screens.next(library);
        assertEquals(GetBooksActivity.ACTION_SINGLE_SIGNIN, store.getAction());
        assertEquals("reader@example.com", store.getStringExtra(GetBooksActivity.KEY_USERNAME));
        assertEquals("secret", store.getStringExtra(GetBooksActivity.KEY_PASSWORD));
        assertEquals("secret", App.getDelayedLoginPassword());
        assertNull(fragment(library, SIGN_IN));
        assertEquals("reader@example.com", RMUtils.getActivations().get(0).getUserName());
        assertTrue(BluefireCloudTools.isLoggedIn());
    }

    @Test
    public void cancelledPromptsLeaveTheDeviceUnauthorized() throws Exception
    {
        LibraryActivity library = open(LibraryActivity.class);
        Screens.tap(fragment(library, SIGN_IN), R.string.cancel);
        // The library is opened again only after the prompt fragment is gone, so the next
        // assertion checks that a second library does not ask again.
        waitFor(() -> fragment(library, SIGN_IN) == null);
        // The library asks once.
        assertNull(fragment(open(LibraryActivity.class), SIGN_IN));
        // Cancelling the store's prompt opens the library.
        GetBooksActivity books = open(GetBooksActivity.class);
        Screens.tap(fragment(books, SIGN_IN), R.string.cancel);
        // Cancelling in the store must start the library, finish the store, and leave no
        // activation.
        assertEquals(LibraryActivity.class.getName(), Screens.next(books).getComponent().getClassName());
        assertTrue(books.isFinishing());
        assertEquals(0, RMUtils.getActivationCount());
    }

    @Test
    public void theFormRefusesAnEmptyIdOrPassword() throws Exception
    {
        LibraryActivity library = open(LibraryActivity.class);
        Fragment form = fragment(library, SIGN_IN);
        Screens.signIn(form, "", "secret");
        TestBooks.idle();
        assertEquals(library.getString(R.string.auth_error_no_username), message(alert(library)));
        Screens.signIn(form, "reader@example.com", "");
        TestBooks.idle();
        assertEquals(library.getString(R.string.auth_error_no_password), message(alert(library)));
        assertEquals(0, RMUtils.getActivationCount());
        assertNotNull(fragment(library, SIGN_IN));
    }

    /** Fills and confirms the store's add-account form, shown as for a download that wants an account. */
    private static void addAccount(GetBooksActivity books, HttpServer shop, String user, String password) throws Exception
    {
        // The download is started through the shadow WebView's DownloadListener with an EPUB URL
        // on the given server. The test then waits for the dialog with tag
        // "bfr.add_account_login_dialog", fills its two fields and presses the positive button.
        WebView web = (WebView) books.findViewById(R.id.fl);
        shadowOf(web).getDownloadListener().onDownloadStart(Screens.url(shop) + "/book.epub", "", "", "application/epub+zip", 0);
        waitFor(() -> fragment(books, "bfr.add_account_login_dialog") != null);
        AlertDialog form = (AlertDialog) ((DialogFragment) fragment(books, "bfr.add_account_login_dialog")).getDialog();
        ((EditText) form.findViewById(R.id.bU)).setText(user);
        ((EditText) form.findViewById(R.id.bT)).setText(password);
        form.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void theStoreAddsAccountsWhenADownloadAsksForOne() throws Exception
    {
        // Port 0 takes any free local port. Every request gets a 401 with no body (length -1), so
        // each download made by addAccount fails on this server.
        HttpServer shop = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        shop.createContext("/", exchange -> { exchange.sendResponseHeaders(401, -1); exchange.close(); });
        shop.start();
        GetBooksActivity books = open(GetBooksActivity.class);
        // The SDK refuses an empty password.
        addAccount(books, shop, "reader@example.com", "");
        waitFor(() -> alert(books) != null);
        assertEquals(books.getString(R.string.D), message(alert(books)));
        assertEquals(0, RMUtils.getActivationCount());
        alert(books).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestBooks.idle();

        addAccount(books, shop, "reader@example.com", "secret");
        // The first valid account creates one activation and logs in to the cloud. The second
        // raises the count to 2 and becomes the current activation.
        waitFor(() -> RMUtils.getActivationCount() == 1 && BluefireCloudTools.isLoggedIn());
        TestBooks.idle();
        assertNull(alert(books));
        addAccount(books, shop, "second@example.com", "other");
        waitFor(() -> RMUtils.getActivationCount() == 2);
        assertEquals("second@example.com", sdk().getCurrentActivation().getUserName());
        // Only the cloud server is stopped in tearDown, so this test stops its own shop server.
        shop.stop(0);
    }

    @Test
    public void theInfoScreenAuthorizesTheDeviceAndListsTheAccount() throws Exception
    {
        GeneralInfoActivity info = open(GeneralInfoActivity.class);
        // Before authorization, R.id.cv is shown and R.id.cw is hidden. After signing in through
        // the form opened by R.id.ah, they swap, and R.id.cx lists the user name.
        assertTrue(shown(info, R.id.cv));
        assertFalse(shown(info, R.id.cw));
        info.findViewById(R.id.ah).performClick();
        TestBooks.idle();
        Screens.signIn(fragment(info, SIGN_IN), "reader@example.com", "secret");
        waitFor(() -> shown(info, R.id.cw));
        assertFalse(shown(info, R.id.cv));
        assertTrue(((TextView) info.findViewById(R.id.cx)).getText().toString().contains("reader@example.com"));
        assertEquals(GetBooksActivity.ACTION_SINGLE_SIGNIN, Screens.next(info).getAction());
    }

    @Test
    public void theInfoScreenChangesTheDefaultAccount() throws Exception
    {
        // With one activation, R.id.aL is not shown. After a second activation, a new Info screen
        // shows it, and tapping it opens the "account_select" list with both accounts.
        sdk().activate("reader@example.com", "secret");
        assertFalse(shown(open(GeneralInfoActivity.class), R.id.aL));
        sdk().activate("second@example.com", "other");
        GeneralInfoActivity info = open(GeneralInfoActivity.class);
        info.findViewById(R.id.aL).performClick();
        TestBooks.idle();
        ListView accounts = Screens.first(fragment(info, "account_select").getView(), ListView.class);
        assertEquals(2, accounts.getCount());
        // Picking item 0 makes the first account current and primary in AccountAuthTools, and
        // leaves the second account not primary.
        shadowOf(accounts).performItemClick(0);
        waitFor(() -> fragment(info, "account_select") == null);
        assertEquals("reader@example.com", sdk().getCurrentActivation().getUserName());
        assertTrue(AccountAuthTools.getAuthItems(info).get(0).primary);
        assertFalse(AccountAuthTools.getAuthItems(info).get(1).primary);
    }

    @Test
    public void deauthorizingAsksFirstThenRestartsWithNoAccount() throws Exception
    {
        sdk().activate("reader@example.com", "secret");
        GeneralInfoActivity info = open(GeneralInfoActivity.class);
        info.findViewById(R.id.cC).performClick();
        waitFor(BluefireCloudTools::isLoggedIn);
        info.findViewById(R.id.bw).performClick();
        TestBooks.idle();
        // The negative button keeps the one activation. The positive button then removes it, logs
        // out of the cloud and sets cookies to be cleared. Because the library is empty, the next
        // intent goes to the store.
        alert(info).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        TestBooks.idle();
        assertEquals(1, RMUtils.getActivationCount());
        info.findViewById(R.id.bw).performClick();
        TestBooks.idle();
        alert(info).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestBooks.idle();
        assertEquals(0, RMUtils.getActivationCount());
        assertFalse(BluefireCloudTools.isLoggedIn());
        assertTrue(App.shouldClearCookies());
        // The library is empty, so the restart lands in the store.
        assertEquals(GetBooksActivity.class.getName(), Screens.next(info).getComponent().getClassName());
    }

    /**
     * Taps the form's new-ID entry and returns the first WebView inside the "simple_web_view"
     * fragment.
     */
    private static WebView newIdPage(GeneralInfoActivity info, Fragment form)
    {
        Screens.tap(form, R.string.auth_new_id);
        TestBooks.idle();
        return Screens.first(fragment(info, "simple_web_view").getView(), WebView.class);
    }

    @Test
    public void theSignUpPageCreatesAnIdAndItsAuthorizeLinkActivates() throws Exception
    {
        App.clearDelayedLogin();
        ActivityController<GeneralInfoActivity> screen = Robolectric.buildActivity(GeneralInfoActivity.class).setup();
        TestBooks.waitForLibrary();
        GeneralInfoActivity info = screen.get();
        info.findViewById(R.id.ah).performClick();
        TestBooks.idle();
        Fragment form = fragment(info, SIGN_IN);
        WebView page = newIdPage(info, form);
        assertEquals(info.getString(R.string.new_id_url, info.getString(R.string.new_id_url_name)), shadowOf(page).getLastLoadedUrl());
        // The callback URL must be taken over by the WebViewClient (the call returns true). The
        // page then closes and shows the R.string.auth_account_created toast.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, info.getString(R.string.new_id_callback_url) + "?id=1"));
        waitFor(() -> fragment(info, "simple_web_view") == null && ShadowToast.getTextOfLatestToast() != null);
        assertEquals(info.getString(R.string.auth_account_created), ShadowToast.getTextOfLatestToast());

        page = newIdPage(info, form);
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, App.urlScheme + "://authorize/TOKEN42");
        waitFor(() -> fragment(info, SIGN_IN) == null && !RMUtils.getActivations().isEmpty());
        RMActivation account = RMUtils.getActivations().get(0);
        assertNull(account.getUserName());
        // No store log-in with the form's empty ID and password follows.
        assertFalse(App.hasDelayedLogin());
        // After a pause and resume, the panel is expected to show R.id.cw, and R.id.cx is expected
        // to contain the activation's user ID.
        screen.pause().resume();
        assertTrue(shown(info, R.id.cw));
        assertTrue(((TextView) info.findViewById(R.id.cx)).getText().toString().contains(account.getUserId()));
    }

    @Test
    public void theEulaOpensFromTheInfoScreenAndTheSignInForm() throws Exception
    {
        GeneralInfoActivity info = open(GeneralInfoActivity.class);
        info.findViewById(R.id.cK).performClick();
        TestBooks.idle();
        assertNotNull(fragment(info, "eula_view"));
        // A back press must remove "eula_view" before the sign-in form's EULA entry is tested.
        info.onBackPressed();
        waitFor(() -> fragment(info, "eula_view") == null);
        info.findViewById(R.id.ah).performClick();
        TestBooks.idle();
        Screens.tap(fragment(info, SIGN_IN), R.string.eula);
        TestBooks.idle();
        assertNotNull(fragment(info, "eula_view"));
    }

    @Test
    public void activationResultsPickTheirAlert() throws Exception
    {
        GeneralInfoActivity info = open(GeneralInfoActivity.class);
        // Only the activity and the LoginPair are given; the other three arguments are null. A
        // message with what 500 and the object "E_ACT_TOO_MANY_ACTIVATIONS" must show R.string.J,
        // a newline and the user name.
        AuthResultHandler handler = new AuthResultHandler(info, null, null, null, new LoginPair("reader@example.com"));
        info.mBIsExpectingCallback = true;
        handler.handleMessage(Message.obtain(null, 500, "E_ACT_TOO_MANY_ACTIVATIONS"));
        TestBooks.idle();
        assertEquals(info.getString(R.string.J) + "\nreader@example.com", message(alert(info)));
        alert(info).dismiss();
        // Only the expected callback is acted on.
        handler.handleMessage(Message.obtain(null, 304, ""));
        TestBooks.idle();
        assertNull(alert(info));
        info.mBIsExpectingCallback = true;
        handler.handleMessage(Message.obtain(null, 304, ""));
        TestBooks.idle();
        // Once the flag is set again, the same 304 message shows the R.string.B alert.
        assertEquals(info.getString(R.string.B), message(alert(info)));
    }
}
