/*
 * Handler that marks the splash wait as over on any message and calls complete, printing any
 * exception.
 */
package com.zalbelor;

import android.os.Handler;
import android.os.Message;

class SplashWaitHandler extends Handler {
	final SplashActivity activity;
	SplashWaitHandler(SplashActivity activity) {
		super();
		this.activity = activity;
	}
	@Override
	public void handleMessage(Message msg) {
		try {
			activity.mWaitComplete = true;
			activity.complete();
		} catch(Exception ex) {
			ex.printStackTrace();
		}
	}
}
