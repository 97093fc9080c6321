/*
 * Hosts an in-app book store in a WebView and turns store links into book downloads. onCreate
 * either opens the URL in R.string.eL in another app and finishes, or builds the WebView and
 * attaches its client, chrome client and download listener. onResume then syncs cookies and calls
 * doWebLoading, which picks one of four actions: a delayed or single-sign-in form post, a forced
 * refresh, a restore of saved history, or a fresh load of getBaseUrl. The static baseUrl and
 * mWebState are shared by every instance in the process, and onPause saves the WebView history
 * that the next resume restores unless mSkipRestore is set. Downloads go through
 * downloadAndComplete, either straight to the App download manager or through a background OPDS
 * pull that ends in opdsPostProcessing.
 */
package com.zalbelor;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewStub;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.WebBackForwardList;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.zalbelor.bluefirecloud.BluefireCloudTools;
import com.zalbelor.data.AuthorizerLibriDe;
import com.zalbelor.data.AuthorizerVendorIDGIB;
import com.zalbelor.data.ExtStorageAccess;
import com.zalbelor.data.OPDSData;
import com.zalbelor.data.OPDSLink;
import com.zalbelor.data.Prefs;
import com.zalbelor.debugging.Dump;
import com.zalbelor.fragment.AuthenticationResponse;
import com.zalbelor.fragment.ProgressDialogFragment;
import com.zalbelor.helper.Log;
import com.zalbelor.helper.ProgressSpinnerDisplay;
import com.zalbelor.helper.RMUtils;
import com.zalbelor.helper.WebHelper;
import com.zalbelor.ui.MainTabBar;
import com.zalbelor.utils.SimpleCrypto;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.apache.http.util.EncodingUtils;

/**
 * Implements Refreshable through refresh and tryWebRefresh, and ProgressSpinnerDisplay by
 * forwarding to setFragmentProgressVisibility.
 */
public class GetBooksActivity extends AccountAddSupportActivity implements Refreshable,
		ProgressSpinnerDisplay {
	/**
	 * An intent with this action and the KEY_USERNAME and KEY_PASSWORD extras makes doWebLoading
	 * post a login form instead of loading the store page.
	 */
	public static final String ACTION_SINGLE_SIGNIN = "BFR.action_single_signin";
	public static final String KEY_USERNAME = "BFR.key_username";
	public static final String KEY_PASSWORD = "BFR.key_password";
	/**
	 * Boolean extra that forces one refresh; doWebLoading removes it after use, so it fires only
	 * once.
	 */
	public static final String KEY_FORCE_REFRESH = "GetBooksActivity_KEY_FORCE_REFRESH";

	/**
	 * Item id of the single options menu entry, handled in onOptionsItemSelected.
	 */
	private static final int RESET_MENU_ITEM = 0;
	/**
	 * Selector for setProgressDialogVisibility, and the only value it handles.
	 */
	static final int PROGRESS_DOWNLOADING = 1;

	/**
	 * Set from R.string.iQ in onCreate; when true, tryWebRefresh and tryWebLoad show the error
	 * panel instead of loading while there is no network.
	 */
	boolean mShowsFailPage = false;
	/**
	 * Set from R.string.iR; when false, the R.id.ad header inside the error panel is hidden.
	 */
	private boolean mShowsFailPageTitle = false;
	private static final String MIME_PDF = "application/pdf";
	private static final String MIME_EPUB = "application/epub+zip";
	private static final String MIME_ASCM = "application/vnd.adobe.adept+xml";

	static final String WEBVIEW_DOMAINS[] = { "partner-store.example",
			"partner-reader.example", "books.example",
			"reader.example", "books-test.example" };

	private WebView mWebView;
	private ProgressBar mWebProg;
	private View mProgBkg;
	boolean mShouldHoldProgressView = false;
	OPDSData mOpdsData = null;
	private View mErrorPanel = null;
	private Button mBtnErrorRetry = null;
	private Button mBtnErrorLibrary = null;
	private TextView mTvErrorTitle = null;
	private TextView mTvErrorSummary = null;
	/**
	 * WebView history saved in onPause. It is static, so it outlives this activity instance;
	 * restoreBrowserState either restores it or clears it.
	 */
	private static Bundle mWebState;
	/**
	 * When true, the next restoreBrowserState or refresh drops the saved history instead of
	 * restoring it. Whichever of the two runs first resets the flag to false.
	 */
	private boolean mSkipRestore = false;
	private static final String TAG = "BFR.GetBooksActivity";
	private static final String tag = TAG;

	private Context mContext;

	/**
	 * Store start URL. setBaseUrl sets it, and getBaseUrl falls back to R.string.fs when it is
	 * null or empty.
	 */
	private static String baseUrl;

	private Intent downloadActivityIntent;

	/**
	 * Both callbacks keep a reference to this activity. mAuthResponse goes to the sign-in
	 * fragment, and mDlListener receives the download starts that the WebView hands off.
	 */
	AuthenticationResponse mAuthResponse = new GetBooksAuthResponse(this);
	private DownloadListener mDlListener = new DownloadStartListener(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.info(TAG, "[onCreate] Start");
		String externalLibUrl;
		int useExternalLib = 0;
		mContext = this;

		// Only the text "true", in any case, enables the fail page; any other value disables it.
		String failPageFlag = getString(R.string.iQ);
		if (failPageFlag != null && failPageFlag.equalsIgnoreCase("true")) {
			mShowsFailPage = true;
		} else {
			mShowsFailPage = false;
		}

		failPageFlag = getString(R.string.iR);
		if (failPageFlag != null && failPageFlag.equalsIgnoreCase("true")) {
			mShowsFailPageTitle = true;
		} else {
			mShowsFailPageTitle = false;
		}

		externalLibUrl = getString(R.string.eL);
		// The bitwise AND gives 1 only when both tests give 1. For example, an empty R.string.eL
		// gives 1 & 0 = 0, so the normal WebView setup runs.
		useExternalLib = (externalLibUrl != null ? 1 : 0)
				& (externalLibUrl.length() > 0 ? 1 : 0);

		// With an external library the store opens in another app. super.onCreate must still run
		// before finish, and finishing inside onCreate makes the framework skip onStart and
		// onResume.
		if (useExternalLib == 1) {
			Uri u = Uri.parse(externalLibUrl);
			startActivity(new Intent(Intent.ACTION_VIEW, u));
			super.onCreate(savedInstanceState);
			finish();
		} else {
			// Any setup failure is logged and swallowed, so fields set later in this block, such
			// as mWebView, can stay null.
			try {
				Log.info(TAG, "[onCreate] BEGIN NORMAL SECTION");
				//Regular processing for non-external library
				//Normal activity creation
				Log.verbose(TAG, "onCreate");
				super.onCreate(savedInstanceState);
				// Setup to sync cookies
				CookieSyncManager.createInstance(this);
				Log.info(TAG, "[onCreate] GENERATE DOWNLOAD ACTIVITY INTENT");
				downloadActivityIntent = new Intent(this,
						DownloadActivity.class);
				Log.info(TAG, "[onCreate] SETTING CURRENT ACTIVITY");
				App.setCurrentActivity(this);
				Log.info(TAG, "[onCreate] SETTING LAST OPEN ACTIVITY - "
						+ GetBooksActivity.class.getName());
				// Records this class name in Prefs as the last opened activity.
				Prefs.putString("application_last_open_activity",
						GetBooksActivity.class.getName());
				Log.info(TAG, "[onCreate] SETTING CONTENT VIEW");
				setContentView(R.layout.aB);

				Log.info(TAG, "[onCreate] CHECKING PARTNER STORE AUTH METHOD");
				// When AuthorizerLibriDe is enabled, the static base URL becomes the authorized
				// form of R.string.fs. Otherwise any earlier baseUrl is kept.
				if (AuthorizerLibriDe.isEnabled()) {
					setBaseUrl(AuthorizerLibriDe.authorizeUrl(getString(R.string.fs)));
				}
				
				Log.info(TAG, "[onCreate] GENERATING WEBVIEW");
				// WebHelper builds the WebView in container R.id.fl using R.string.eo. The client,
				// download listener and chrome client are then attached, so in-page navigation and
				// downloads come back into this activity.
				mWebView = WebHelper.createWebView(TAG, this, R.id.fl,
						getString(R.string.eo));
				mWebView.setWebViewClient(setupWebViewClient());

				mWebView.setDownloadListener(mDlListener);
				mWebView.setWebChromeClient(new GetBooksChromeClient(this));

				// Progress bar and its background, shown by startWebProgress and hidden by
				// stopWebProgress.
				mWebProg = (ProgressBar) findViewById(R.id.fk);
				mProgBkg = findViewById(R.id.dY);
			} catch (Exception e) {
				Log.error(TAG, "[onCreate] FAILED IN SETUP");
				e.printStackTrace();
			}
		}
		Log.info(TAG, "[onCreate] End");
	}// end onCreate()

	@Override
	public void onConfigurationChanged(Configuration newConfig) {

		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onResume() {
		Log.info(TAG, "[onResume] BEGIN");
		try {
			Log.info(TAG, "[onResume] START COOKIE SYNC");
			// Restarts the cookie syncing stopped in onPause and flushes once before any page
			// loads.
			CookieSyncManager.getInstance().startSync();
			CookieSyncManager.getInstance().sync();
			Log.info(TAG, "[onResume] COOKIE SYNC DONE?");

			super.onResume();

			// Set the current activity
			App.setCurrentActivity(this);

			Log.info(TAG, "[onResume] DUMP MEMORY STATS");
			// Debug - dump mem stats
			Dump.logMemoryInfo(TAG, getApplicationContext(), this);
			Dump.logProcessInfo(TAG, getApplicationContext(), this);
			Dump.logHeapInfo(TAG);

			MainTabBar mtb = (MainTabBar) findViewById(R.id.dk);
			// Marks tab index 2 as the selected tab.
			mtb.setSelectedTab(2);

			// Runs on every resume, so coming back to the activity always restores or reloads the
			// page.
			doWebLoading();

		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.info(TAG, "[onResume] END");
	}

	private void doWebLoading() {
		Log.info(TAG, "[onResume] BEFORE KILL COOKIE CHECK");
		boolean isWaitingForLogin = false;
		// R.string.gd decides whether a pending cookie-clear request from App is carried out.
		String killCookies = getString(R.string.gd);

		// A delayed login queued in App is posted only when no cookie clear is pending. Either way
		// the request is cleared, so it is tried at most once. isWaitingForLogin then skips the
		// normal load, because the POST already navigates the WebView.
		if (App.hasDelayedLogin())
		{
			Log.info(TAG, "ABOUT TO DO DELAYED LOGIN!!");
			if (!App.shouldClearCookies()) {
				String u = App.getDelayedLoginUsername();
				String p = App.getDelayedLoginPassword();
				Log.info(TAG, "EXECUTE DELAYED LOGIN!! u:" + u);
				doRemoteLogin(u, p);
				isWaitingForLogin = true;
			}
			
			App.clearDelayedLogin();

		} else {

			Log.error(TAG, "DELAYED LOGIN SKIPPED -- NOT WORKING!!");
		}

		if (killCookies.equalsIgnoreCase("true")) {
			// Remove any session related cookies like we would on logout
			if (App.shouldClearCookies()) {
				Log.info(TAG, "@@@ DELETING COOKIES FROM WEB VIEW!!!");
				CookieSyncManager.getInstance().sync();
				CookieManager.getInstance().removeAllCookie();
				deleteDatabase("webview.db");
				deleteDatabase("webviewCache.db");
				App.setShouldClearCookies(false);
			}
		}// end if(killCookies.equalsIgnoreCase("true"))

		// Checks run in this order: single-sign-in intent first, then the force-refresh extra,
		// then saved history, and finally a fresh load.
		if (!isWaitingForLogin) {
			Log.error(TAG, "BEFORE SINGLE SIGN IN CHECK");

			Intent myIntent = this.getIntent();
			String myAction = null;
			if (myIntent != null) {
				myAction = myIntent.getAction();
			}

			if (myIntent != null && myAction != null
					&& myAction.equalsIgnoreCase(GetBooksActivity.ACTION_SINGLE_SIGNIN)) {
				Log.error(TAG, "INSIDE SIGNIN CHECK");
				// if we were started with a single signin intent,
				// attempt to log in
				String u = getIntent().getStringExtra(GetBooksActivity.KEY_USERNAME);

				String p = getIntent().getStringExtra(GetBooksActivity.KEY_PASSWORD);
				
				Log.error(TAG,"DO REMOTE LOGIN");
				doRemoteLogin(u, p);

				// The sign-in is done; later resumes restore or load the store page.
				setIntent(new Intent(this, GetBooksActivity.class));
			} else if (myIntent != null
					&& myIntent.getBooleanExtra(KEY_FORCE_REFRESH, false)) {
				// Removing the extra keeps later resumes from refreshing again. mSkipRestore makes
				// refresh drop the saved history and load the URL once more.
				myIntent.removeExtra(KEY_FORCE_REFRESH);
				mSkipRestore = true;
				refresh();
			} else if (!restoreBrowserState()) {
				// getBaseUrl is called once here because each call can use up a pending vendor
				// authorization.
				String url = getBaseUrl();
				Log.error(TAG, "onResume loading " + url);
				mWebView.loadUrl(url);
			}
		}

		// Prompts only while the library is empty. The cloud prompt additionally needs the cloud
		// flag, no earlier ask, no cloud user and R.string.hD set to "true".
		if  (RMUtils.getContentCount() < 1)
		{
			// No prompt of either kind appears unless R.string.jW is "true".
			if (getString(R.string.jW).equalsIgnoreCase("true"))
			{
				int t1, t2, bText;

				String hasAuthRequest = getString(R.string.az);
				String cloudEnroll = getString(R.string.jV);
				String useCloud = getString(R.string.jQ);

				// With cloud enrollment (R.string.jV) on, only the cloud login fragment can
				// appear, never the sign-in fragment. The pref key is read exactly as written.
				if ( cloudEnroll != null && cloudEnroll.length() >= 1 && cloudEnroll.equalsIgnoreCase("true") )
				{

					// persist this bool so we don't trigger over and over
					String aBool;

					if (useCloud != null && useCloud.equalsIgnoreCase("true"))
					{
						aBool = Prefs.getString("applicaton_has_asked_to_activate_cloud");

						if (aBool != null && aBool.equalsIgnoreCase("true")) {
							// skip
						} else if (BluefireCloudTools.isLoggedIn()) {
							// skip
						} else {
							String showIt = getString(R.string.hD);
							if (showIt != null && showIt.equalsIgnoreCase("true")) {
								showCloudLoginFragment(new CloudPromptAuthResponse(this), false, true);
							}
						}
					}

				} else {

					// R.string.az selects the custom-message strings and R.string.jQ the
					// cloud-sync variant. This choice must match onAuthorizationRequired.
					if (hasAuthRequest != null && hasAuthRequest.length() > 0) {

						// Example: a non-empty R.string.az with R.string.jQ "true" picks kA, ky
						// and kw.
						if (useCloud != null && useCloud.equalsIgnoreCase("true"))
						{
							t1 = R.string.kA;
							t2 = R.string.ky;
							bText = R.string.kw;
						} else {
							t1 = R.string.kz;
							t2 = R.string.kx;
							bText = R.string.kv;
						}
					}
					else
					{
						if (useCloud != null && useCloud.equalsIgnoreCase("true"))
						{
							t1 = R.string.ah;
							t2 = R.string.af;
							bText = R.string.ad;
						} else {
							t1 = R.string.ag;
							t2 = R.string.ae;
							bText = R.string.ac;
						}
					}

					// Shown on each resume while the library stays empty, because this method does
					// not check the pref written below.
					showSingleSigninFragment(t1, t2, bText, mAuthResponse, false, false);
				}
				// Written whenever R.string.jW is "true", even when the cloud prompt was skipped.
				Prefs.putString("application_has_asked_to_authenticate", "true");
			}
		}
	}

	@Override
	protected void onPostResume() {
		super.onPostResume();
	}

	@Override
	protected void onNewIntent(Intent newIntent) {
		Log.info(TAG, "[onNewIntent] BEGIN");
		// The new intent is stored so that the onResume that follows reads its action and extras
		// in doWebLoading.
		setIntent(newIntent);

		super.onNewIntent(newIntent);
		Log.info(TAG, "[onNewIntent] END");
	}

	private WebViewClient setupWebViewClient() {
		GetBooksWebViewClient client = new GetBooksWebViewClient(this);
		Log.verbose(TAG, "shouldOverrideUrlLoading client = '" + client + "'");

		return client;
	}

	private void doRemoteLogin(String username, String password) {
		Log.info(TAG, "[doRemoteLogin] BEGIN");
		// The form field names and the post target come from R.string.jR, R.string.jT and
		// R.string.jS.
		String idfield = getString(R.string.jR);

		String pfield = getString(R.string.jT);

		String posturl = getString(R.string.jS);

		// Builds a form body such as "u=a+b&p=secret" for idfield "u", pfield "p" and user "a b".
		// When R.string.iX is set, it is added both before and after the credentials. When idfield
		// is empty or there is no username (code login), only the password field is posted; a
		// missing password is posted empty.
		StringBuilder sb = new StringBuilder();

		String extraPartsToPost = getString(R.string.iX);

		if (extraPartsToPost != null && extraPartsToPost.length() > 0) {
			sb.append(extraPartsToPost);
			sb.append("&");
		}

		try {

			if (idfield != null && idfield.length() > 0 && username != null) {

				sb.append(idfield);
				sb.append("=");
				sb.append(URLEncoder.encode(username, "UTF-8"));
				sb.append("&");
			}

			sb.append(pfield);
			sb.append("=");
			sb.append(URLEncoder.encode(password != null ? password : "", "UTF-8"));

		} catch (UnsupportedEncodingException e) {
			// UTF-8 is a charset every Java platform must support, so this branch is not expected
			// to run.
			Log.error(TAG, "[doRemoteLogin] Failed to URL encode our post variables");
		}

		extraPartsToPost = getString(R.string.iX);

		if (extraPartsToPost != null && extraPartsToPost.length() > 0) {
			sb.append("&");
			sb.append(extraPartsToPost);
		}

		// URLEncoder output is plain ASCII, so the encoded credentials keep their exact bytes.
		byte[] byteArray = EncodingUtils.getBytes(sb.toString(), "ASCII");

		// postUrl navigates the WebView with a POST, so the server response replaces the current
		// page.
		mWebView.postUrl(posturl, byteArray);
		Log.info(TAG, "[doRemoteLogin] END");
	}

	@Override
	public void onPause() {
		// Sync cookies
		CookieSyncManager.getInstance().sync();

		// History is saved between the final cookie sync and stopSync, so the next resume can
		// restore it.
		saveBrowserState();

		// Stop syncing while paused
		CookieSyncManager.getInstance().stopSync();

		super.onPause();

	}

	public void stopRestore() {
		// Makes the next doWebLoading clear the saved history and load the base URL instead of
		// restoring.
		mSkipRestore = true;
	}

	@Override
	public void refresh() {
		// Rebuilds baseUrl from R.string.fs, authorized when AuthorizerLibriDe is enabled, then
		// loads it and calls reload.
		setBaseUrl(AuthorizerLibriDe.isEnabled() ? AuthorizerLibriDe.authorizeUrl(getString(R.string.fs))
				: getString(R.string.fs));
		String url = getBaseUrl();
		mWebView.loadUrl(url);
		Log.info(TAG, "Forcing Refresh, loading: " + url);
		mWebView.reload();
		// On the forced-refresh path the flag is used up here, so a later resume restores the
		// history saved in onPause as usual.
		if (mSkipRestore) {
			mSkipRestore = false;
			if (mWebState != null) {
				mWebState.clear();
			}
			mWebView.loadUrl(url);
		}
	}

	@Override
	public void tryWebRefresh() {

		// The error panel appears only when offline and the fail page is enabled. Otherwise the
		// panel is hidden and refresh runs, even offline.
		if (ExtStorageAccess.isNetworkAvailable(mContext) == false && mShowsFailPage == true) {
			showErrorPanel();
		} else {
			hideErrorPanel();
			refresh();
		}

	}

	public void tryWebLoad(String urlToLoad, Boolean conditionalReload) {

		if (ExtStorageAccess.isNetworkAvailable(mContext) == false && mShowsFailPage == true) {
			showErrorPanel();
		} else {
			hideErrorPanel();
			mWebView.loadUrl(urlToLoad);
			// Unboxing a null conditionalReload would throw, so callers pass a real value.
			if (conditionalReload) {
				mWebView.reload();
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		// Add the menu items we want to always be able to see.
		menu.add(0, RESET_MENU_ITEM, 0, getString(R.string.fk));

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		try {
			Log.verbose(TAG, "onOptionsItemSelected");
			switch (item.getItemId()) {

			// Rebuilds the base URL the same way refresh does, but loads it through tryWebLoad, so
			// going offline shows the error panel.
			case RESET_MENU_ITEM:
				setBaseUrl(AuthorizerLibriDe.isEnabled() ? AuthorizerLibriDe.authorizeUrl(getString(R.string.fs))
					: getString(R.string.fs));
				String url = getBaseUrl();
				Log.info(TAG, "Reloading " + url);
				tryWebLoad(url, true);
				break;

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Returns true for every item, so each selection is reported as handled.
		return true;
	}

	/**
	 * Both progress methods lock on the activity. This one seeds the bar with the WebView's
	 * current percentage before showing it.
	 */
	final synchronized void startWebProgress() {
		Log.verbose(TAG, "startWebProgress");
		mWebProg.setProgress(mWebView.getProgress());
		mWebProg.setVisibility(View.VISIBLE);
		mProgBkg.setVisibility(View.VISIBLE);
	}

	final synchronized void stopWebProgress() {
		Log.verbose(TAG, "stopWebProgress");
		mWebProg.setProgress(100);
		mWebProg.setVisibility(View.GONE);
		mProgBkg.setVisibility(View.GONE);
	}
	
	private void saveBrowserState() {
		//Clear out the old state so that the system can reclaim it's memory (perhaps).
		if(mWebState != null) mWebState.clear();
		
		// A new Bundle each time means restoreState only ever sees the latest history.
		mWebState = new Bundle();
		//We want to save the state whether or not we are going to skip the action in onResume()
		mWebView.saveState(mWebState);
	}
	
	private boolean restoreBrowserState() {
		boolean result = false;
		if (mSkipRestore) {

			mSkipRestore = false;
			
			if(mWebState != null) {
				//Clear out the old state so that the system can reclaim it's memory (perhaps).
				mWebState.clear();
			}

		} else {
	
			// Try to restore the state.
			Log.verbose(TAG, "restoreBrowserState, mWebState= "
					+ ((mWebState != null) ? mWebState : "null"));
			if (mWebState != null && mWebView != null) {
				
				// A null result or an empty list counts as nothing restored, so the caller loads
				// the base URL instead.
				WebBackForwardList restored = mWebView.restoreState(mWebState);
				if(restored != null) {
					//If the result isn't null, and there really was something
					// to restore then return true.
					if(restored.getSize() > 0) {
						result = true;
					}
				}
			}
		}///end else
		
		return result;
	}

	@Override
	public void onBackPressed() {
		// Handle back as a history command.
		WebBackForwardList backForwardStack = mWebView
				.copyBackForwardList();

		// An index above 0 means an earlier page exists. With an empty history, or on the first
		// page, back leaves the activity as usual.
		if (backForwardStack != null
				&& backForwardStack.getSize() > 0
				&& backForwardStack.getCurrentIndex() > 0) {
			mWebView.goBack();
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * Shows the download progress and starts either the OPDS pull or the download.
	 */
	final void downloadAndComplete(String urlStr, Boolean isDrm, boolean isOpds, String errorTitle) {
		Log.verbose(TAG, "downloadAndComplete " + isDrm);

		// The dialog shows before any work starts; setProgressDialogVisibility(false) or
		// onResumeFragments removes it by its "progress" tag.
		setProgressDialogVisibility(PROGRESS_DOWNLOADING, true);

		GetBooksMessageHandler dlMsgListener = new GetBooksMessageHandler(
				this);
		// The shared download manager is reset so the new job starts from a clean state.
		App.getDownloadManager().reset();

		if (isOpds) {
			Log.verbose(TAG, "pulling OPDS for '" + urlStr + "'");
			urlStr = urlStr.replace(App.urlScheme + "://opds/callback/", "");
			runOpdsDataPull(urlStr, dlMsgListener);
		} else {

			// Direct downloads record the URL with false; the OPDS path records its link with
			// true.
			App.getDownloadManager().setPassThroughUrl(urlStr, false);

			Log.verbose(TAG, "isDirect= " + isDrm);

			// When isDrm is true the file downloads at once with errorTitle. When false,
			// downloadWithConfirmation runs with a NoOpClickListener.
			if (isDrm) {
				App.getDownloadManager().downloadFile(urlStr, errorTitle,
						dlMsgListener,
						"DOWNLOAD_FILE_INT");
			} else {

				App.getDownloadManager().downloadWithConfirmation(urlStr,
						dlMsgListener, this,
						new NoOpClickListener(this), true);
			}
		}
	}

	private void runOpdsDataPull(String urlToOpdsLink,
			Handler dlMsgListener) {
		OpdsResultHandler handler = new OpdsResultHandler(this,
				dlMsgListener);
		OpdsLoadRunnable opdsTask = new OpdsLoadRunnable(this,
				urlToOpdsLink, handler);
		// The feed is fetched on a new thread so network work stays off the UI thread. The handler
		// is given the download listener so it can pass that listener along.
		new Thread(opdsTask).start();
	}

	final void opdsPostProcessing(OPDSData data, Handler dlMsgListener) {
		// Now check if we have book links!
		String passThruUrl = null;
		String fileExtension = null;

		// The pass-through href, or null when the feed has none, is stored before the book link is
		// checked.
		OPDSLink tmp = data.getPassThroughLink();

		if (tmp != null) {
			passThruUrl = tmp.getHref();
		}

		App.getDownloadManager().setPassThroughUrl(passThruUrl, true);

		tmp = data.getBookLink();

		// Check if we have a book link.
		if (tmp != null) {

			// 101: EPUB, 103: PDF, 104: ACSM
			switch (tmp.getType()) {

			case OPDSLink.TYPE_EPUB:
				Log.verbose(TAG, "downloading '" + tmp.getHref() + "'");
				fileExtension = ".epub";
				App.getDownloadManager().downloadFile(tmp.getHref(),
						fileExtension, dlMsgListener,
						"DOWNLOAD_FILE_INT");
				break;
			case OPDSLink.TYPE_PDF:
				Log.verbose(TAG, "downloading '" + tmp.getHref() + "'");
				fileExtension = ".pdf";
				App.getDownloadManager().downloadFile(tmp.getHref(),
						fileExtension, dlMsgListener,
						"DOWNLOAD_FILE_INT");
				break;
			case OPDSLink.TYPE_ACSM:
				Log.verbose(TAG, "fulfilling'" + tmp.getHref() + "'");
				App.getDownloadManager().downloadAndFulfill(tmp.getHref(),
						dlMsgListener,
						"DOWNLOAD_AND_FULFILL_ACSM_INT");
				break;

			// An unsupported type sends 2301 and a missing book link sends 2302, both to the same
			// handler that receives download progress.
			default:
				Log.error(TAG, "[opdsPostProcessing] Error unknown/unsupported link type!");
				dlMsgListener.sendEmptyMessage(2301);
				break;
			}

		} else {
			Log.error(TAG, "[opdsPostProcessing] Error no book found in link list!!!");
			dlMsgListener.sendEmptyMessage(2302);
		}
	}

	/**
	 * Static, so it can be set before this activity exists and the value carries over to later
	 * instances.
	 */
	public static void setBaseUrl(String baseUrl) {
		GetBooksActivity.baseUrl = baseUrl;
	}
	
	private static String appendQueryParameter(String input, String key, String value) {
		Uri temp = Uri.parse(input);
		if(temp.getQueryParameter(key) == null || 
				!temp.getQueryParameter(key).equalsIgnoreCase(value)) {
			return temp.buildUpon().appendQueryParameter(key, value).toString();
		} else {
			return input;
		}
	}

	/**
	 * Each call has side effects. A null or empty baseUrl is reset to R.string.fs, and a pending
	 * vendor auth is consumed. Only the first call after App.setNeedsVendorAuth(true) gets
	 * authorizeUrl; later calls get prepareUrl. Call it once per load.
	 */
	public String getBaseUrl() {
		String result = getString(R.string.fs);

		if (baseUrl == null || baseUrl.length() < 1) {
			baseUrl = result;
		}
		result = baseUrl;
		
		if(AuthorizerVendorIDGIB.isEnabled()) {
			if (App.needsVendorAuth()) {
				result = AuthorizerVendorIDGIB.authorizeUrl(baseUrl);
				App.setNeedsVendorAuth(false);
			} else {
				result = AuthorizerVendorIDGIB.prepareUrl(baseUrl);
			}
		}
		
		// When R.string.bl is "true", the scheme and "a" parameters are added.
		// appendQueryParameter keeps repeated calls from adding the same value twice.
		String addScheme = getString(R.string.bl);
		if(addScheme.equalsIgnoreCase("true")) {
			result = appendQueryParameter(result, "scheme", App.urlScheme);
			
			try
			{
				// "a" carries Build.MANUFACTURER encrypted with SimpleCrypto. If encryption
				// throws, the URL is returned without it.
				result = appendQueryParameter(result, "a", 
					SimpleCrypto.encrypt("CRYPTO_SEED_PLACEHOLDER", Build.MANUFACTURER));
			} catch (Exception e)
			{
				Log.debug(TAG, "Unabled to add 'a' parameter.");
			}
			
		}

		return result;
	}

	private void showErrorPanel() {
		this.stopWebProgress();
		if (mErrorPanel != null) {

			mTvErrorTitle.setText(getString(R.string.hw));
			mTvErrorSummary.setText(getString(R.string.ht));
			mErrorPanel.setVisibility(View.VISIBLE);
			if (mShowsFailPageTitle == false) {
				RelativeLayout r = (RelativeLayout) mErrorPanel
						.findViewById(R.id.ad);
				if (r != null) {
					r.setVisibility(View.GONE);
				}
			}

		} else {
			// The stub is inflated on first use. Later calls reuse the panel and only reset its
			// texts and visibility.
			mErrorPanel = ((ViewStub) findViewById(R.id.bN)).inflate();
			
			if (mShowsFailPageTitle == false) {
				RelativeLayout r = (RelativeLayout) mErrorPanel
						.findViewById(R.id.ad);
				if (r != null) {
					r.setVisibility(View.GONE);
				}
			}

			mTvErrorTitle = (TextView) mErrorPanel
					.findViewById(R.id.dH);
			mTvErrorTitle.setText(getString(R.string.hw));
			mTvErrorSummary = (TextView) mErrorPanel
					.findViewById(R.id.dG);
			mTvErrorSummary.setText(getString(R.string.ht));
			mBtnErrorRetry = (Button) mErrorPanel.findViewById(R.id.aF);
			// Button listeners are set only at inflation, so they come from whichever
			// showErrorPanel overload ran first, and later calls keep them.
			mBtnErrorRetry
					.setOnClickListener(new RetryClickListener(this));
			mBtnErrorLibrary = (Button) mErrorPanel.findViewById(R.id.aE);
			mBtnErrorLibrary
					.setOnClickListener(new LibraryNavClickListener(this));

		}
	}

	/**
	 * Uses the same panel, but shows the R.string.hu title with the caller's message as the
	 * summary.
	 */
	final void showErrorPanel(String msg) {
		this.stopWebProgress();
		if (mErrorPanel != null) {
			mTvErrorTitle.setText(getString(R.string.hu));
			mTvErrorSummary.setText(msg);

			if (mShowsFailPageTitle == false) {
				RelativeLayout r = (RelativeLayout) mErrorPanel
						.findViewById(R.id.ad);
				if (r != null) {
					r.setVisibility(View.GONE);
				}
			}

			mErrorPanel.setVisibility(View.VISIBLE);
		} else {
			mErrorPanel = ((ViewStub) findViewById(R.id.bN)).inflate();
			if (mShowsFailPageTitle == false) {
				RelativeLayout r = (RelativeLayout) mErrorPanel
						.findViewById(R.id.ad);
				if (r != null) {
					r.setVisibility(View.GONE);
				}
			}

			mTvErrorTitle = (TextView) mErrorPanel
					.findViewById(R.id.dH);
			mTvErrorTitle.setText(getString(R.string.hu));
			mTvErrorSummary = (TextView) mErrorPanel
					.findViewById(R.id.dG);
			mTvErrorSummary.setText(msg);
			mBtnErrorRetry = (Button) mErrorPanel.findViewById(R.id.aF);
			mBtnErrorRetry
					.setOnClickListener(new RefreshClickListener(
							this));
			mBtnErrorLibrary = (Button) mErrorPanel.findViewById(R.id.aE);
			mBtnErrorLibrary
					.setOnClickListener(new OpenLibraryClickListener(
							this));

		}
	}

	private void hideErrorPanel() {
		if (mErrorPanel != null) {
			mErrorPanel.setVisibility(View.GONE);

		}
	}

	@Override
	public void showSpinnerProgress() {
		this.setFragmentProgressVisibility(true);
	}

	@Override
	public void hideSpinnerProgress() {
		this.setFragmentProgressVisibility(false);
	}


    final void setProgressDialogVisibility(int whichDialog, boolean show)
    {
        // Showing adds a new ProgressDialogFragment tagged "progress". Hiding removes it by that
        // tag with commitAllowingStateLoss, so it still works after state has been saved. Any
        // other whichDialog value is ignored.
        switch(whichDialog) {
            case PROGRESS_DOWNLOADING:
                if(show)
                {
                    ProgressDialogFragment f =
                            ProgressDialogFragment.newInstance(getString(R.string.fj), "", true, false);
                    f.show(getSupportFragmentManager(), "progress");
                }
                else
                {
                    FragmentTransaction ft = this.getSupportFragmentManager().beginTransaction();
                    Fragment previous = this.getSupportFragmentManager().findFragmentByTag("progress");
                    if (previous != null) {
                        ft.remove(previous);
                    }
                    ft.commitAllowingStateLoss();
                }
                break;
        }
    }

	/**
	 * Uses the same string choice as doWebLoading but skips the empty-library and R.string.jW
	 * checks. It does nothing when cloud enrollment is on.
	 */
	final void onAuthorizationRequired() {
		// Do we have a custom message?
		String customMsg = getString(R.string.az);

		String cloudEnroll = getString(R.string.jV);

		if ( cloudEnroll == null || cloudEnroll.length() < 1 || ! cloudEnroll.equalsIgnoreCase("true") )
		{
			String useCloud = getString(R.string.jQ);
			int t1, t2, bText;

			if (customMsg != null && customMsg.length() > 0)
			{
				// Custom message gets displayed
				if (useCloud != null
						&& useCloud.equalsIgnoreCase("TRUE"))
				{
					t1 = R.string.kA;
					t2 = R.string.ky;
					bText = R.string.kw;
				} else {
					t1 = R.string.kz;
					t2 = R.string.kx;
					bText = R.string.kv;
				}
			} else {
				if (useCloud != null
						&& useCloud.equalsIgnoreCase("TRUE"))
				{
					t1 = R.string.ah;
					t2 = R.string.af;
					bText = R.string.ad;
				} else {
					t1 = R.string.ag;
					t2 = R.string.ae;
					bText = R.string.ac;
				}
			}

			showSingleSigninFragment(t1, t2, bText, this.mAuthResponse, false, false);
		}
	}

    @Override
    protected void onResumeFragments()
    {
        // Removes any leftover "progress" dialog, such as one the fragment manager restored,
        // before fragments resume.
        FragmentTransaction ft = this.getSupportFragmentManager().beginTransaction();
        Fragment previous = this.getSupportFragmentManager().findFragmentByTag("progress");
        if (previous != null) {
            ft.remove(previous);
        }
        ft.commitAllowingStateLoss();
        super.onResumeFragments();
    }

}

// /end GetBooksActivity class
