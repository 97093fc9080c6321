package com.zalbelor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.zalbelor.data.Prefs;
import com.zalbelor.helper.RMUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

/**
 * The store screen: its page, links, downloads, ACSM fulfilment, OPDS feeds and the add-account
 * form, against files served by a local HTTP server.
 */
@RunWith(RobolectricTestRunner.class)
public class GetBooksActivityTest
{
    private HttpServer server;

    private String base;

    @Before
    public void serve() throws Exception
    {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.start();
        base = "http://localhost:" + server.getAddress().getPort();
    }

    @After
    public void stop()
    {
        server.stop(0);
    }

    private void serve(String path, int status, String type, byte[] body)
    {
        server.createContext(path, exchange ->
        {
            exchange.getResponseHeaders().add("Content-Type", type);
            exchange.sendResponseHeaders(status, body.length);
            try (OutputStream out = exchange.getResponseBody())
            {
                out.write(body);
            }
        });
    }

    /** Serves the file at /name and deletes it, so only a download can bring it back. */
    private void serve(File book, String type) throws Exception
    {
        serve("/" + book.getName(), 200, type, Files.readAllBytes(book.toPath()));
        book.delete();
    }

    private GetBooksActivity store(Intent intent) throws Exception
    {
        GetBooksActivity store = Robolectric.buildActivity(GetBooksActivity.class, intent).setup().get();
        TestBooks.waitForLibrary();
        return store;
    }

    private GetBooksActivity store() throws Exception
    {
        return store(new Intent(RuntimeEnvironment.getApplication(), GetBooksActivity.class));
    }

    private static WebView web(GetBooksActivity store)
    {
        return (WebView) store.findViewById(R.id.fl);
    }

    private static boolean tap(GetBooksActivity store, String url)
    {
        return shadowOf(web(store)).getWebViewClient().shouldOverrideUrlLoading(web(store), url);
    }

    /** Waits for the worker threads and the main looper until the condition holds. */
    private static void await(BooleanSupplier condition) throws Exception
    {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++)
        {
            Thread.sleep(10);
            TestBooks.idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    /** The message the download ended with, once the progress dialog is gone. */
    private static AlertDialog result(GetBooksActivity store) throws Exception
    {
        TestBooks.idle();
        await(() -> store.getSupportFragmentManager().findFragmentByTag("progress") == null
                && store.getSupportFragmentManager().findFragmentByTag("alert_dialog") != null);
        return (AlertDialog) ((DialogFragment) store.getSupportFragmentManager().findFragmentByTag("alert_dialog")).getDialog();
    }

    private static String title(AlertDialog dialog)
    {
        return shadowOf(dialog).getTitle().toString();
    }

    /** Adds a DRM account through the store's add-account dialog. */
    private static void addAccount(GetBooksActivity store) throws Exception
    {
        if (store.getSupportFragmentManager().findFragmentByTag("bfr.add_account_login_dialog") == null)
        {
            store.showAddAccountForm(null);
        }
        await(() -> store.getSupportFragmentManager().findFragmentByTag("bfr.add_account_login_dialog") != null);
        AlertDialog login = (AlertDialog) ((DialogFragment) store.getSupportFragmentManager().findFragmentByTag("bfr.add_account_login_dialog")).getDialog();
        ((EditText) login.findViewById(R.id.bU)).setText("reader@example.org");
        ((EditText) login.findViewById(R.id.bT)).setText("secret");
        login.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> RMUtils.getActivationCount() == 1);
    }

    private String acsm(String book)
    {
        return "<fulfillmentToken xmlns=\"http://ns.adobe.com/adept\"><operatorURL>" + base + "/op</operatorURL><transaction>T-" + book
                + "</transaction><resourceItemInfo><src>" + base + "/" + book + "</src></resourceItemInfo></fulfillmentToken>";
    }

    @Test
    public void opensTheStorePageWithTheAppSchemeAndShowsPageProgress() throws Exception
    {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GetBooksActivity.class).putExtra(GetBooksActivity.KEY_FORCE_REFRESH, true);
        ActivityController<GetBooksActivity> controller = Robolectric.buildActivity(GetBooksActivity.class, intent).setup();
        GetBooksActivity store = controller.get();
        int reloads = shadowOf(web(store)).getReloadInvocations();
        // A later resume keeps the page instead of reloading the store home.
        controller.pause().resume();
        assertEquals(reloads, shadowOf(web(store)).getReloadInvocations());
        Uri page = Uri.parse(shadowOf(web(store)).getLastLoadedUrl());
        assertTrue(page.toString().startsWith(store.getString(R.string.fs)));
        assertEquals(App.urlScheme, page.getQueryParameter("scheme"));
        assertNotNull(page.getQueryParameter("a"));
        assertFalse(store.getIntent().hasExtra(GetBooksActivity.KEY_FORCE_REFRESH));
        WebViewClient client = shadowOf(web(store)).getWebViewClient();
        client.onPageStarted(web(store), page.toString(), null);
        assertEquals(View.VISIBLE, store.findViewById(R.id.fk).getVisibility());
        client.onPageFinished(web(store), page.toString());
        assertEquals(View.GONE, store.findViewById(R.id.fk).getVisibility());
    }

    @Test
    public void storeLoginIsPostedOnceAndWipedCookiesStayWiped() throws Exception
    {
        CookieManager.getInstance().setCookie("http://store.example/", "session=1");
        App.setShouldClearCookies(true);
        App.handleSingleSignin("reader", "secret");
        GetBooksActivity store = store();
        assertFalse(App.hasDelayedLogin());
        assertFalse(App.shouldClearCookies());
        assertFalse(CookieManager.getInstance().hasCookies());
        // A single sign-in without a user name (code login) is posted, then the store page loads.
        Intent signin = new Intent(store, GetBooksActivity.class).setAction(GetBooksActivity.ACTION_SINGLE_SIGNIN)
                .putExtra(GetBooksActivity.KEY_PASSWORD, "code");
        Prefs.putString("application_has_asked_to_authenticate", "false");
        store = store(signin);
        assertEquals("true", Prefs.getString("application_has_asked_to_authenticate"));
        assertNull(store.getIntent().getAction());
    }

    @Test
    public void routesStoreLinks() throws Exception
    {
        GetBooksActivity store = store();
        assertFalse(tap(store, "http://books.example/shelf"));
        assertNull(shadowOf(store).getNextStartedActivity());
        assertTrue(tap(store, "http://elsewhere.example/page"));
        assertEquals("http://elsewhere.example/page", shadowOf(store).getNextStartedActivity().getDataString());
        addAccount(store);
        assertTrue(tap(store, App.urlScheme + "://authorize/token"));
        assertNull(shadowOf(store).getNextStartedActivity());
    }

    @Test
    public void downloadLinkAddsTheEpubAndReadNowOpensIt() throws Exception
    {
        serve(TestBooks.epub("sea", "The Sea", "Ann Author", "Waves."), "application/epub+zip");
        GetBooksActivity store = store();
        assertTrue(tap(store, App.urlScheme + "://download/" + base + "/sea.epub"));
        AlertDialog done = result(store);
        assertEquals(store.getString(R.string.dD), title(done));
        assertEquals("The Sea", App.getLibrary().getCurrentBook().getTitle());
        done.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        TestBooks.idle();
        assertEquals(BookActivity.class.getName(), shadowOf(store).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void pageDownloadOfAPdfAddsItAndA404ShowsTheError() throws Exception
    {
        serve(TestBooks.pdf("chart", "North."), "application/pdf");
        serve("/gone.pdf", 404, "text/plain", "gone".getBytes());
        GetBooksActivity store = store();
        shadowOf(web(store)).getDownloadListener().onDownloadStart(base + "/chart.pdf", "agent", null, "application/octet-stream", 100);
        assertEquals(store.getString(R.string.dD), title(result(store)));
        assertTrue(App.getLibrary().getCurrentBook().getBookFilePath().endsWith(".pdf"));
        store = store();
        shadowOf(web(store)).getDownloadListener().onDownloadStart(base + "/gone.pdf", "agent", null, "application/pdf", 4);
        assertEquals(store.getString(R.string.dH), shadowOf(result(store)).getMessage().toString());
    }

    @Test
    public void refusedDownloadOffersTheAddAccountForm() throws Exception
    {
        serve("/locked.epub", 401, "text/plain", "no".getBytes());
        GetBooksActivity store = store();
        tap(store, App.urlScheme + "://download/" + base + "/locked.epub");
        await(() -> store.getSupportFragmentManager().findFragmentByTag("bfr.add_account_login_dialog") != null);
        addAccount(store);
        assertEquals("reader@example.org", RMUtils.getActivations().get(0).getUserName());
    }

    @Test
    public void acsmIsFulfilledAfterConfirmation() throws Exception
    {
        serve(TestBooks.epub("loan", "On Loan", "Ann Author", "Borrowed."), "application/epub+zip");
        serve("/loan.acsm", 200, "application/vnd.adobe.adept+xml", acsm("loan.epub").getBytes());
        GetBooksActivity store = store();
        addAccount(store);
        tap(store, App.urlScheme + "://fulfill/" + base + "/loan.acsm");
        TestBooks.idle();
        AlertDialog ask = (AlertDialog) ((DialogFragment) store.getSupportFragmentManager().findFragmentByTag("alert_dialog")).getDialog();
        assertEquals(store.getString(R.string.download_confirm_title), title(ask));
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(store.getString(R.string.dD), title(result(store)));
        assertEquals("On Loan", App.getLibrary().getCurrentBook().getTitle());
    }

    @Test
    public void acsmWithoutAuthorizationOffersTheInfoScreen() throws Exception
    {
        serve("/free.acsm", 200, "application/vnd.adobe.adept+xml", acsm("free.epub").getBytes());
        GetBooksActivity store = store();
        shadowOf(web(store)).getDownloadListener().onDownloadStart(base + "/free.acsm", "agent", null, "application/vnd.adobe.adept+xml", 100);
        TestBooks.idle();
        ((AlertDialog) ((DialogFragment) store.getSupportFragmentManager().findFragmentByTag("alert_dialog")).getDialog())
                .getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AlertDialog refused = result(store);
        assertEquals(store.getString(R.string.hr), title(refused));
        refused.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestBooks.idle();
        assertEquals(GeneralInfoActivity.class.getName(), shadowOf(store).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void opdsFeedDownloadsItsBookAndAMissingFeedShowsTheCatalogError() throws Exception
    {
        serve(TestBooks.epub("feed", "From a Feed", "Ann Author", "Entries."), "application/epub+zip");
        serve("/feed.xml", 200, "application/atom+xml", ("<feed xmlns=\"http://www.w3.org/2005/Atom\"><entry><title>From a Feed</title>"
                + "<link rel=\"alternate\" type=\"text/html\" href=\"/page\"/>"
                + "<link rel=\"http://opds-spec.org/acquisition\" type=\"application/epub+zip\" href=\"feed.epub\"/></entry></feed>").getBytes());
        GetBooksActivity store = store();
        assertTrue(tap(store, App.urlScheme + "://opds/callback/" + base + "/feed.xml"));
        assertEquals(store.getString(R.string.dD), title(result(store)));
        assertEquals("From a Feed", App.getLibrary().getCurrentBook().getTitle());
        store = store();
        tap(store, App.urlScheme + "://opds/callback/" + base + "/missing.xml");
        AlertDialog error = result(store);
        assertEquals(store.getString(R.string.hJ), shadowOf(error).getMessage().toString());
    }

    @Test
    public void offlineStoreShowsTheErrorPanelWhoseLibraryButtonOpensTheLibrary() throws Exception
    {
        GetBooksActivity store = store();
        ConnectivityManager cm = (ConnectivityManager) store.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        shadowOf(web(store)).getWebViewClient().onReceivedError(web(store), -2, "net::ERR_INTERNET_DISCONNECTED", store.getString(R.string.fs));
        assertEquals(store.getString(R.string.hu), ((TextView) store.findViewById(R.id.dH)).getText().toString());
        assertEquals("net::ERR_INTERNET_DISCONNECTED", ((TextView) store.findViewById(R.id.dG)).getText().toString());
        store.findViewById(R.id.aF).performClick();
        assertEquals(store.getString(R.string.hw), ((TextView) store.findViewById(R.id.dH)).getText().toString());
        store.findViewById(R.id.aE).performClick();
        assertEquals(LibraryActivity.class.getName(), shadowOf(store).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aDeepLinkDownloadsThroughDownloadActivity() throws Exception
    {
        serve(TestBooks.epub("linked", "Linked", "Ann Author", "Linked text."), "application/epub+zip");
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(App.urlScheme + "://download/" + base + "/linked.epub"));
        LinkResolverActivity resolver = Robolectric.buildActivity(LinkResolverActivity.class, link).setup().get();
        Intent download = shadowOf(resolver).getNextStartedActivity();
        DownloadActivity activity = Robolectric.buildActivity(DownloadActivity.class, download).setup().get();
        TestBooks.waitForLibrary();
        await(() -> shadowOf(activity).getNextStartedActivity() != null || activity.isFinishing());
        assertEquals("Linked", App.getLibrary().getCurrentBook().getTitle());
    }

    @Test
    public void resetReloadsTheStoreHomeAndBackWalksTheWebHistory() throws Exception
    {
        GetBooksActivity store = store();
        Menu menu = new RoboMenu(store);
        store.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
        tap(store, "http://books.example/shelf");
        store.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.findItem(0));
        assertTrue(shadowOf(web(store)).getLastLoadedUrl().startsWith(store.getString(R.string.fs) + "?scheme="));
        assertEquals(1, shadowOf(web(store)).getReloadInvocations());
        // After a vendor activation the store loads the page it asked to return to.
        new AuthRedirectHandler((GetBooksWebViewClient) shadowOf(web(store)).getWebViewClient()).handleMessage(Message.obtain(null, 1001));
        assertEquals(store.getString(R.string.fs), shadowOf(web(store)).getLastLoadedUrl());
        shadowOf(web(store)).pushEntryToHistory("http://books.example/a");
        shadowOf(web(store)).pushEntryToHistory("http://books.example/b");
        store.onBackPressed();
        assertEquals(1, shadowOf(web(store)).getGoBackInvocations());
        assertFalse(store.isFinishing());
    }
}
