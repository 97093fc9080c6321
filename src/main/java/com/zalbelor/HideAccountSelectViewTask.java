/*
 * Runnable that hides the activity's account selection view, passing null as the argument.
 */
package com.zalbelor;

class HideAccountSelectViewTask implements Runnable {
	final SherlockFragmentAlertActivity activity;
	HideAccountSelectViewTask(SherlockFragmentAlertActivity activity) {
		this.activity = activity;
	}
	@Override
	public void run() {
		activity.hideAccountSelectView(null);
	}
}
