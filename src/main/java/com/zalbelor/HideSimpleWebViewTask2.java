package com.zalbelor;

/**
 * Runnable wrapper that lets hideSimpleWebView be posted; it passes null.
 */
class HideSimpleWebViewTask2 implements Runnable {
	final SherlockFragmentAlertActivity activity;
	HideSimpleWebViewTask2(SherlockFragmentAlertActivity activity) {
		this.activity = activity;
	}
	@Override
	public void run() {
		activity.hideSimpleWebView(null);
	}
}
