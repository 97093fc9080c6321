/*
 * Runs the store screen against a local HTTP server that each test fills with books, feeds and
 * status codes, then drives the screen through its WebView client, download listener, menu and
 * dialogs. Links are tapped by calling the client's shouldOverrideUrlLoading directly. Download
 * outcomes are read from the alert dialog that is left once the progress dialog is gone. Served
 * book files are deleted from disk, so a book that shows up in the library must have come through
 * a download. Accounts are added through the login dialog, and some flows only succeed after one
 * is added.
 */
package com.zalbelor;

import static com.zalbelor.TestBooks.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.net.*;
import android.os.*;
import android.view.*;
import android.webkit.*;
import android.widget.*;

import com.sun.net.httpserver.HttpServer;
import com.zalbelor.data.Prefs;
import com.zalbelor.helper.RMUtils;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.*;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.*;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The store: page, links, downloads, ACSM, OPDS and adding an account, against a local server.
 */
@RunWith(RobolectricTestRunner.class)
public class GetBooksActivityTest
{
    /**
     * Fragment tag of the add-account login dialog, which both the explicit form and a 401
     * response open.
     */
    private static final String LOGIN = "bfr.add_account_login_dialog";

    private HttpServer server;

    private String base;

    @Before
    public void start() throws Exception
    {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        server = server();
        base = "http://localhost:" + server.getAddress().getPort() + "/";
    }

    @After
    public void stop()
    {
        // Stopping with a delay of 0 releases the server at once, before the next test starts its
        // own.
        server.stop(0);
    }

    /** Serves the book and deletes it: only a download brings it back. */
    private void serve(File book) throws Exception
    {
        // The path is the file name, so sea.epub is served at /sea.epub.
        TestBooks.serve(server, "/" + book.getName(), 200, "application/octet-stream", Files.readAllBytes(book.toPath()));
        book.delete();
    }

    private static GetBooksActivity store(Intent intent) throws Exception
    {
        GetBooksActivity store = Robolectric.buildActivity(GetBooksActivity.class, intent).setup().get();
        waitForLibrary();
        return store;
    }

    private static GetBooksActivity store() throws Exception
    {
        return store(new Intent(RuntimeEnvironment.getApplication(), GetBooksActivity.class));
    }

    private static ShadowWebView web(GetBooksActivity store)
    {
        return shadowOf((WebView) store.findViewById(R.id.fl));
    }

    private static boolean tap(GetBooksActivity store, String url)
    {
        // Returns true when the app takes the URL itself and false when the WebView should load
        // it.
        return web(store).getWebViewClient().shouldOverrideUrlLoading((WebView) store.findViewById(R.id.fl), url);
    }

    private String link(String action, String file)
    {
        return App.urlScheme + "://" + action + "/" + base + file;
    }

    private static boolean has(GetBooksActivity store, String tag)
    {
        return store.getSupportFragmentManager().findFragmentByTag(tag) != null;
    }

    /** The message a download ended with. */
    private static AlertDialog result(GetBooksActivity store) throws Exception
    {
        idle();
        // Polls until the progress dialog is gone and an alert is up, which marks the end of a
        // download.
        await(() -> !has(store, "progress") && has(store, "alert_dialog"));
        return dialog(store, "alert_dialog");
    }

    private static void assertDone(GetBooksActivity store) throws Exception
    {
        // A finished download shows an alert titled R.string.dD.
        assertEquals(store.getString(R.string.dD), title(result(store)));
    }

    private static String title(AlertDialog d)
    {
        return "" + shadowOf(d).getTitle();
    }

    private static String started(Activity a)
    {
        // Reads and consumes the next started intent, so a second call returns the one after it.
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    private static void addAccount(GetBooksActivity store) throws Exception
    {
        // A 401 response opens the form on its own, so the form is only opened here when it is not
        // already shown.
        if (!has(store, LOGIN))
        {
            store.showAddAccountForm(null);
        }
        await(() -> has(store, LOGIN));
        AlertDialog login = dialog(store, LOGIN);
        ((EditText) login.findViewById(R.id.bU)).setText("reader@example.org");
        ((EditText) login.findViewById(R.id.bT)).setText("secret");
        login.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The wait ends once exactly one activation exists, so it expects no account from earlier
        // in the same test.
        await(() -> RMUtils.getActivationCount() == 1);
    }

    @Test
    public void opensTheStorePageWithTheAppSchemeAndKeepsItOnResume() throws Exception
    {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GetBooksActivity.class).putExtra(GetBooksActivity.KEY_FORCE_REFRESH, true);
        ActivityController<GetBooksActivity> controller = Robolectric.buildActivity(GetBooksActivity.class, intent).setup();
        GetBooksActivity store = controller.get();
        Uri page = Uri.parse(web(store).getLastLoadedUrl());
        // The a parameter is read back from the loaded URL itself, so only the base, the scheme
        // parameter and their order are checked, not the value of a.
        assertEquals(store.getString(R.string.fs) + "?scheme=" + App.urlScheme + "&a=" + page.getQueryParameter("a"), page.toString());
        int reloads = web(store).getReloadInvocations();
        controller.pause().resume();
        // A pause and resume must not reload the page.
        assertEquals(reloads, web(store).getReloadInvocations());
        web(store).getWebViewClient().onPageStarted(null, base, null);
        // This view is shown while a page loads and hidden once it finishes.
        assertEquals(View.VISIBLE, store.findViewById(R.id.fk).getVisibility());
        web(store).getWebViewClient().onPageFinished(null, base);
        assertEquals(View.GONE, store.findViewById(R.id.fk).getVisibility());
    }

    /** Keeps the last form the store posted, as its URL and body. */
    @Implements(WebView.class)
    public static class PostingWebView extends ShadowWebView
    {
        /**
         * Static because Robolectric creates the shadow itself; the test reads the value after the
         * screen has posted.
         */
        static String posted;

        @Implementation
        protected void postUrl(String url, byte[] body)
        {
            // Reading the body as US-ASCII is enough because non-ASCII characters arrive
            // percent-escaped, as the second sign-in shows.
            posted = url + "?" + new String(body, StandardCharsets.US_ASCII);
        }
    }

    private static Intent signin()
    {
        return new Intent(RuntimeEnvironment.getApplication(), GetBooksActivity.class).setAction(GetBooksActivity.ACTION_SINGLE_SIGNIN);
    }

    @Test
    @Config(shadows = PostingWebView.class)
    public void storeLoginIsPostedOnceAndWipedCookiesStayWiped() throws Exception
    {
        CookieManager.getInstance().setCookie("http://store.example/", "session=1");
        // A pending single sign-in and a cookie-clear request are both set before any store screen
        // exists.
        App.setShouldClearCookies(true);
        App.handleSingleSignin("reader", "secret");
        store();
        // Opening the store consumes the delayed login and the clear request and removes every
        // cookie.
        assertFalse(App.hasDelayedLogin() || App.shouldClearCookies() || CookieManager.getInstance().hasCookies());
        Prefs.putString("application_has_asked_to_authenticate", "false");
        GetBooksActivity store = store(signin().putExtra(GetBooksActivity.KEY_PASSWORD, "code"));
        // A sign-in intent turns this preference to "true".
        assertEquals("true", Prefs.getString("application_has_asked_to_authenticate"));
        // The screen removes the sign-in action from its intent once it has handled it.
        assertNull(store.getIntent().getAction());
        // With only a password extra, the form body carries only password=code.
        assertEquals(store.getString(R.string.jS) + "?password=code", PostingWebView.posted);
        store(signin().putExtra(GetBooksActivity.KEY_USERNAME, "j\u00fcrgen").putExtra(GetBooksActivity.KEY_PASSWORD, "gr\u00fc\u00dfe"));
        // Characters are sent as UTF-8 percent escapes: ü becomes %C3%BC and ß becomes %C3%9F, so
        // the password is sent as gr%C3%BC%C3%9Fe.
        assertEquals(store.getString(R.string.jS) + "?username=j%C3%BCrgen&password=gr%C3%BC%C3%9Fe", PostingWebView.posted);
    }

    @Test
    public void routesLinksReloadsTheHomeAndGoesBackInTheWebHistory() throws Exception
    {
        GetBooksActivity store = store();
        // This address stays inside the WebView, while the other host is handed to an outside VIEW
        // intent.
        assertFalse(tap(store, "http://books.example/shelf"));
        assertTrue(tap(store, "http://elsewhere.example/page"));
        assertEquals("http://elsewhere.example/page", shadowOf(store).getNextStartedActivity().getDataString());
        addAccount(store);
        // With an account added, the app takes the authorize link itself and starts no activity.
        assertTrue(tap(store, App.urlScheme + "://authorize/token"));
        assertNull(shadowOf(store).getNextStartedActivity());
        Menu menu = new RoboMenu(store);
        store.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
        // Menu item 0 reloads the store home with its scheme query.
        store.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.findItem(0));
        assertTrue(web(store).getLastLoadedUrl().startsWith(store.getString(R.string.fs) + "?scheme="));
        // After a vendor activation the store loads the page it asked to return to.
        new AuthRedirectHandler((GetBooksWebViewClient) web(store).getWebViewClient()).handleMessage(Message.obtain(null, 1001));
        // The return page is loaded as it is, without the scheme query.
        assertEquals(store.getString(R.string.fs), web(store).getLastLoadedUrl());
        web(store).pushEntryToHistory(base + "a");
        web(store).pushEntryToHistory(base + "b");
        // With two history entries, back steps back once in the WebView and keeps the screen open.
        store.onBackPressed();
        assertEquals(1, web(store).getGoBackInvocations());
        assertFalse(store.isFinishing());
    }

    @Test
    public void downloadLinkAddsTheEpubAndReadNowOpensIt() throws Exception
    {
        serve(epub("sea", "The Sea", "Ann Author", "Waves."));
        GetBooksActivity store = store();
        assertTrue(tap(store, link("download", "sea.epub")));
        assertDone(store);
        assertEquals("The Sea", App.getLibrary().getCurrentBook().getTitle());
        // The negative button of the finish dialog opens the new book in BookActivity.
        dialog(store, "alert_dialog").getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(BookActivity.class.getName(), started(store));
    }

    @Test
    public void pageDownloadOfAPdfAddsItA404ShowsTheErrorAndA401TheAddAccountForm() throws Exception
    {
        serve(pdf("chart", "North."));
        // A 401 with a one-byte body; the later tap on this file must open the login form.
        TestBooks.serve(server, "/locked.epub", 401, "text/plain", new byte[1]);
        GetBooksActivity store = store();
        // The listener reports an octet-stream type, yet the stored file ends in .pdf.
        web(store).getDownloadListener().onDownloadStart(base + "chart.pdf", "", null, "application/octet-stream", 1);
        assertDone(store);
        assertTrue(App.getLibrary().getCurrentBook().getBookFilePath().endsWith(".pdf"));
        // A new screen is built so that its dialogs start empty.
        GetBooksActivity other = store();
        // Nothing is served at this path, so the download fails and its alert carries the
        // R.string.dH message.
        web(other).getDownloadListener().onDownloadStart(base + "gone.pdf", "", null, "application/pdf", 1);
        assertEquals(other.getString(R.string.dH), "" + shadowOf(result(other)).getMessage());
        tap(other, link("download", "locked.epub"));
        await(() -> has(other, LOGIN));
        addAccount(other);
        // The stored activation carries the user name typed into the login form.
        assertEquals("reader@example.org", RMUtils.getActivations().get(0).getUserName());
    }

    @Test
    public void acsmIsFulfilledAfterConfirmationOnceTheDeviceIsAuthorized() throws Exception
    {
        serve(epub("loan", "On Loan", "Ann Author", "Borrowed."));
        // The token gives the book's address on the local server in its src element.
        TestBooks.serve(server, "/loan.acsm", 200, "application/vnd.adobe.adept+xml", ("<fulfillmentToken xmlns=\"http://ns.adobe.com/adept\">"
                + "<transaction>T-1</transaction><resourceItemInfo><src>" + base + "loan.epub</src></resourceItemInfo></fulfillmentToken>").getBytes());
        GetBooksActivity store = store();
        web(store).getDownloadListener().onDownloadStart(base + "loan.acsm", "", null, "application/vnd.adobe.adept+xml", 1);
        AlertDialog ask = dialog(store, "alert_dialog");
        assertEquals(store.getString(R.string.download_confirm_title), title(ask));
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AlertDialog refused = result(store);
        // Without an account the fulfillment is refused with an alert titled R.string.hr.
        assertEquals(store.getString(R.string.hr), title(refused));
        // Its positive button sends the reader to GeneralInfoActivity.
        refused.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(GeneralInfoActivity.class.getName(), started(store));
        addAccount(store);
        // With an account, the fulfill link asks for confirmation again and then downloads the
        // book.
        tap(store, link("fulfill", "loan.acsm"));
        dialog(store, "alert_dialog").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertDone(store);
        assertEquals("On Loan", App.getLibrary().getCurrentBook().getTitle());
    }

    @Test
    public void opdsFeedDownloadsItsBookAndAMissingFeedShowsTheCatalogError() throws Exception
    {
        serve(epub("feed", "From a Feed", "Ann Author", "Entries."));
        // The feed's single entry has an acquisition link with the relative href feed.epub, which
        // must resolve against the feed's own address.
        TestBooks.serve(server, "/feed.xml", 200, "application/atom+xml", ("<feed xmlns=\"http://www.w3.org/2005/Atom\"><entry>"
                + "<link rel=\"http://opds-spec.org/acquisition\" type=\"application/epub+zip\" href=\"feed.epub\"/></entry></feed>").getBytes());
        GetBooksActivity store = store();
        assertTrue(tap(store, link("opds/callback", "feed.xml")));
        assertDone(store);
        assertEquals("From a Feed", App.getLibrary().getCurrentBook().getTitle());
        GetBooksActivity other = store();
        tap(other, link("opds/callback", "missing.xml"));
        // A feed the server does not have ends in an alert with the R.string.hJ message.
        assertEquals(other.getString(R.string.hJ), "" + shadowOf(result(other)).getMessage());
    }

    @Test
    public void offlineStoreShowsTheErrorPanelWhoseLibraryButtonOpensTheLibrary() throws Exception
    {
        GetBooksActivity store = store();
        // With no active network, the load error below shows the error panel instead of a page.
        shadowOf((ConnectivityManager) store.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        web(store).getWebViewClient().onReceivedError(null, -2, "net::ERR_INTERNET_DISCONNECTED", base);
        TextView title = (TextView) store.findViewById(R.id.dH);
        assertEquals(store.getString(R.string.hu), "" + title.getText());
        // One panel button changes the title to R.string.hw; the other opens the library.
        store.findViewById(R.id.aF).performClick();
        assertEquals(store.getString(R.string.hw), "" + title.getText());
        store.findViewById(R.id.aE).performClick();
        assertEquals(LibraryActivity.class.getName(), started(store));
    }

    @Test
    public void aDeepLinkDownloadsThroughDownloadActivity() throws Exception
    {
        serve(epub("linked", "Linked", "Ann Author", "Linked text."));
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(link("download", "linked.epub")));
        // The link resolver does no downloading itself; it starts the activity whose intent is
        // then handed to DownloadActivity.
        Intent download = shadowOf(Robolectric.buildActivity(LinkResolverActivity.class, link).setup().get()).getNextStartedActivity();
        DownloadActivity activity = Robolectric.buildActivity(DownloadActivity.class, download).setup().get();
        // DownloadActivity finishes itself once the book is added and starts LibraryActivity.
        await(activity::isFinishing);
        assertEquals(LibraryActivity.class.getName(), started(activity));
        assertEquals("Linked", App.getLibrary().getCurrentBook().getTitle());
    }
}
