/*
 * Back button handler for the account WebView: it steps back through the WebView's history while
 * there is any, and closes the activity once there is nothing left to go back to.
 */
package com.zalbelor;

import android.view.View;

import com.zalbelor.helper.Log;

class AdobeBackClickListener implements View.OnClickListener {
	final AdobeAccountActivity activity;
	AdobeBackClickListener(AdobeAccountActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onClick(View v) {
		try {
			Log.info(AdobeAccountActivity.tag, "mBackListener onClick");
			if(activity.mWebView.canGoBack()) {
				activity.mWebView.goBack();
			}
			else {
				activity.finish();
			}
		} catch(Exception ex) {
			ex.printStackTrace();
		}
	}
}
