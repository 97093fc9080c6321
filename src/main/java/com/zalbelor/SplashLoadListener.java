/*
 * Marks the splash activity's loading as finished and calls complete, for a successful or failed
 * load alike, printing any exception.
 */
package com.zalbelor;

import com.zalbelor.helper.listeners.LoadListener;

class SplashLoadListener implements LoadListener {
	final SplashActivity activity;
	SplashLoadListener(SplashActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onLoadFinished(boolean success) {
		try {
			activity.mLoadComplete = true;
			activity.complete();
		} catch(Exception ex) {
			ex.printStackTrace();
		}
	}
}
