/*
 * Runnable that hides the activity's simple web view, passing null as the argument.
 */
package com.zalbelor;

class HideSimpleWebViewTask implements Runnable {
	final SherlockFragmentAlertActivity activity;
	HideSimpleWebViewTask(SherlockFragmentAlertActivity activity) {
		this.activity = activity;
	}
	@Override
	public void run() {
		activity.hideSimpleWebView(null);
	}
}
