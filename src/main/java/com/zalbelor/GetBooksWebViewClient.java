/*
 * WebViewClient for GetBooksActivity. Page start, finish and error callbacks drive the activity's
 * web progress and error panel. shouldOverrideUrlLoading routes each URL through ordered checks:
 * the open-all-in-browser option, AuthorizerVendorIDGIB activation, the custom-scheme paths
 * opds/callback, fulfill, download, and authorize or activate, the WEBVIEW_DOMAINS hosts, and the
 * R.string.jc option. Anything left opens in the system browser. mShouldHoldProgressView is shared
 * with the activity and AuthRedirectHandler. While set, it stops onPageFinished from ending the
 * progress view.
 */
package com.zalbelor;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.Locale;

import com.zalbelor.data.AuthorizerVendorIDGIB;
import com.zalbelor.helper.Log;
import com.zalbelor.helper.RMUtils;

class GetBooksWebViewClient extends WebViewClient
{
	final GetBooksActivity activity;

	GetBooksWebViewClient(final GetBooksActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onPageFinished(WebView view, String url)
	{
		Log.debug("BFR.GetBooksActivity", "onPageFinished '" + url + "'");
		try {
			super.onPageFinished(view, url);
			// Flushes the WebView's cookies to persistent storage after each page.
			CookieSyncManager.getInstance().sync();

			// While an activation is in progress the flag is true, so the spinner stays up until
			// AuthRedirectHandler clears it.
			if (!activity.mShouldHoldProgressView) {
				activity.stopWebProgress();
			}
		}
		catch (Exception err_) {
			err_.printStackTrace();
		}
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
	{
		Log.debug("BFR.GetBooksActivity", "onReceivedError " + errorCode + " '" + failingUrl + "'");
		try {
			// Progress stops on every error; only the error panel depends on mShowsFailPage.
			activity.stopWebProgress();

			Log.info("BFR.GetBooksActivity", description);

			if (activity.mShowsFailPage) {
				activity.showErrorPanel(description);
			}

			super.onReceivedError(view, errorCode, description, failingUrl);
		}
		catch (Exception err_) {
			err_.printStackTrace();
		}
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon)
	{
		Log.debug("BFR.GetBooksActivity", "onPageStarted '" + url + "'");
		try {

			super.onPageStarted(view, url, favicon);

			synchronized (this) {
				activity.startWebProgress();
			}
		}
		catch (Exception err_) {
			err_.printStackTrace();
		}
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, final String url_pUrl)
	{
		Log.debug("BFR.GetBooksActivity", "shouldOverrideUrlLoading '" + url_pUrl + "'");

		// Returning true means the WebView does not load the URL itself; false lets it load. The
		// initial true covers the system-browser branch.
		boolean _result = true;
		// --- set once the url was handled here; the result is then hasHandledRedirect_
		boolean isHandled_ = false;
		boolean hasHandledRedirect_ = false;
		try {
			if (url_pUrl == null) {
				Log.debug("BFR.GetBooksActivity", "url == null");
			}

			final String openAllInBrowser = App.getResourceString(R.string.ft);

			// --- this is a build option that lets any url open in browser
			if (openAllInBrowser.equalsIgnoreCase("TRUE")) {
				// --- Externalize redirected to web in system browser
				final Intent intent_ = new Intent(Intent.ACTION_VIEW, Uri.parse(url_pUrl));
				activity.startActivity(intent_);
				// This returns before every other check, so with the option on even custom-scheme
				// URLs go to the browser.
				return true;
			}

			String uriPath_ = url_pUrl;
			final Uri url_ = Uri.parse(uriPath_);

			if (AuthorizerVendorIDGIB.isEnabled() && url_.getScheme().equalsIgnoreCase(App.urlScheme)
					&& url_.getAuthority().equalsIgnoreCase("activate")) {
				Log.debug("BFR.GetBooksActivity", "Processing Authentication_URL with scheme= '" + App.urlScheme + "'");
				final AuthRedirectHandler authHandler_ = new AuthRedirectHandler(this);
				// Set before authorize, so the progress view stays up until AuthRedirectHandler
				// handles the result.
				activity.mShouldHoldProgressView = true;
				// authorize is called inside this log argument; deleting the log line would also
				// skip the authorization.
				Log.debug("BFR.GetBooksActivity",
						"[shouldOverrideUrlLoading] Redirecting to url= '" + AuthorizerVendorIDGIB.authorize(url_pUrl, authHandler_) + "'");
				isHandled_ = true;
				hasHandledRedirect_ = true;
			}

			if (!isHandled_ && uriPath_.startsWith(App.urlScheme + "://opds/callback/")) {
				uriPath_ = uriPath_.replace(App.urlScheme + "://opds/callback/", "");
				// The three download prefixes differ only in the flags passed: opds (false, true),
				// fulfill (false, false) and download (true, false).
				activity.downloadAndComplete(uriPath_, false, true, null);
				isHandled_ = true;
				hasHandledRedirect_ = true;
			}

			if (!isHandled_ && uriPath_.startsWith(App.urlScheme + "://fulfill/")) {
				uriPath_ = uriPath_.replace(App.urlScheme + "://fulfill/", "");
				activity.downloadAndComplete(uriPath_, false, false, null);
				isHandled_ = true;
				hasHandledRedirect_ = true;
			}

			if (!isHandled_ && (uriPath_.startsWith(App.urlScheme + "://download/"))) {
				uriPath_ = uriPath_.replace(App.urlScheme + "://download/", "");
				activity.downloadAndComplete(uriPath_, true, false, null);
				hasHandledRedirect_ = true;
				isHandled_ = true;
			}

			// The app handles these URLs; a web-view sign-in starts only when the activation state
			// is 0.
			if (!isHandled_ && ((uriPath_.startsWith(App.urlScheme + "://authorize/") || (uriPath_.startsWith(App.urlScheme + "://activate/"))))) {
				// In any other activation state the URL is still consumed but nothing is started.
				if (RMUtils.getActivationState() == 0) {
					activity.executeWebviewSignin(uriPath_, new SigninAuthResponse(this), false);
				}
				isHandled_ = true;
				hasHandledRedirect_ = true;
			}

			// --- urls of these domains stay in the webview
			if (!isHandled_) {
				// A matching host keeps the URL in the web view (result false). The loop keeps
				// running after a match, which does not change the result.
				final String urlHost_ = url_.getHost();
				for (String host_ : GetBooksActivity.WEBVIEW_DOMAINS) {
					if (isHostInDomain(urlHost_, host_)) {
						isHandled_ = true;
						hasHandledRedirect_ = false;
					}
				}
			}

			// When this option is "true", every URL not matched above also stays in the web view.
			if (!isHandled_ && activity.getString(R.string.jc).equalsIgnoreCase("true")) {
				isHandled_ = true;
				hasHandledRedirect_ = false;
			}

			if (isHandled_) {
				_result = hasHandledRedirect_;
			}
			else {
				// Unmatched URLs leave the app; _result stays true, so the web view does not load
				// them too.
				Log.debug("BFR.GetBooksActivity", "startSystemBrowser " + Uri.parse(uriPath_));
				// --- Externalize redirected to web in system browser
				final Intent intent_ = new Intent(Intent.ACTION_VIEW, Uri.parse(uriPath_));
				activity.startActivity(intent_);
			}
		}
		catch (Exception err_) {
			err_.printStackTrace();
			// After an exception the result is whatever hasHandledRedirect_ had reached. It is
			// false if the failure came before any custom handler matched, so the web view loads
			// the URL itself.
			_result = hasHandledRedirect_;
		}

		Log.debug("BFR.GetBooksActivity", "shouldOverrideUrlLoading _result = '" + _result + "'");
		return _result;
	}

	private static boolean isHostInDomain(final String host, final String domain)
	{
		if (host == null || domain == null) {
			return false;
		}
		// Locale.US keeps lowercasing independent of the device language.
		final String host_ = host.toLowerCase(Locale.US);
		String domain_ = domain.toLowerCase(Locale.US);
		if (domain_.startsWith(".")) {
			domain_ = domain_.substring(1);
		}
		// A domain given as "" or "." matches no host.
		if (domain_.length() == 0) {
			return false;
		}
		return host_.equals(domain_) || host_.endsWith("." + domain_);
	}

}
