/*
 * Ties the account activity's WebView page events to its progress indicator: a page starting calls
 * startWebProgress, while a finished page and a load error both call stopWebProgress. Each
 * callback logs the URL and catches any Exception, so a failure in the activity does not escape
 * into the WebView.
 */
package com.zalbelor;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zalbelor.helper.Log;

class AdobeAccountWebClient extends WebViewClient {
	final AdobeAccountActivity activity;
	AdobeAccountWebClient(AdobeAccountActivity activity) {
		super();
		this.activity = activity;
	}
	@Override
	public void onPageFinished(WebView view, String url) {
		try {
            super.onPageFinished(view, url);
            Log.info(AdobeAccountActivity.tag, "onPageFinished url= " + url);
            activity.stopWebProgress();
		} catch(Exception ex) {
			ex.printStackTrace();
		}
    }
    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		try {
	    	// Progress stops before the superclass is told, so the indicator clears even if the
	    	// later calls throw.
	    	activity.stopWebProgress();
	        Log.info(AdobeAccountActivity.tag, "onReceivedError failingUrl= " + failingUrl);
	        super.onReceivedError(view, errorCode, description, failingUrl);
		} catch(Exception ex) {
			ex.printStackTrace();
		}
    }
    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
		try {
	        super.onPageStarted(view, url, favicon);
	        Log.info(AdobeAccountActivity.tag, "onReceivedError url= " + url);
	        synchronized(this) {
	        	activity.startWebProgress();
	        }
		} catch(Exception ex) {
			ex.printStackTrace();
		}
    }
}
