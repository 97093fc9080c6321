/*
 * Timer task that posts message 0 to the splash activity's wait handler, moving the wait signal
 * from the timer thread onto the handler.
 */
package com.zalbelor;

import java.util.TimerTask;

class SplashWaitTimerTask extends TimerTask {
	final SplashActivity activity;
	SplashWaitTimerTask(SplashActivity activity) {
		super();
		this.activity = activity;
	}
	@Override
	public void run() {
		try {
			activity.mWaitHandler.sendEmptyMessage(0);
		} catch(Exception ex) {
			ex.printStackTrace();
		}
	}
}
