/*
 * Completes a web-view activation. GetBooksWebViewClient passes this handler to
 * AuthorizerVendorIDGIB.authorize. Code 1001 syncs cookies, code 1002 shows the auth error, and
 * any other code goes to the base Handler. Every message then ends the same way: the progress view
 * is released and the activity loads the redirect URL.
 */
package com.zalbelor;

import android.os.Handler;
import android.os.Message;
import android.webkit.CookieSyncManager;

import com.zalbelor.data.AuthorizerVendorIDGIB;
import com.zalbelor.helper.Log;
import com.zalbelor.helper.RMUtils;

class AuthRedirectHandler extends Handler
{
	private final GetBooksWebViewClient webViewClient;

	AuthRedirectHandler(final GetBooksWebViewClient webViewClient_pWebViewClient)
	{
		this.webViewClient = webViewClient_pWebViewClient;
	}

	@Override
	public void handleMessage(Message msg_pMessage)
	{
		// The URL is built before the switch, so every branch, unknown codes included, reaches the
		// same load at the end.
		String url_ = AuthorizerVendorIDGIB.buildRedirectUrl(AuthorizerVendorIDGIB.getRedirectTarget());
		switch (msg_pMessage.what) {
		case 1001:
			Log.info("BFR.GetBooksActivity", "[on_auth_handler.handleMessage] Authenticate Succeeded!!");
			CookieSyncManager.getInstance().sync();
			break;

		case 1002:
			Log.error("BFR.GetBooksActivity", "[on_auth_handler.handleMessage] Authenticate Failed!!");
			RMUtils.showAuthError(msg_pMessage, webViewClient.activity);
			break;
		default:
			Log.warn("BFR.GetBooksActivity", "[on_auth_handler.handleMessage] Unknown message type");
			super.handleMessage(msg_pMessage);
		}

		Log.debug("BFR.GetBooksActivity", "Redirecting to url= '" + url_ + "'");
		// shouldOverrideUrlLoading set this flag to keep the progress view up during
		// authorization. Clearing it lets onPageFinished stop the progress again for the
		// redirected page.
		webViewClient.activity.mShouldHoldProgressView = false;
		webViewClient.activity.stopWebProgress();
		webViewClient.activity.tryWebLoad(url_, false);
	}

}
