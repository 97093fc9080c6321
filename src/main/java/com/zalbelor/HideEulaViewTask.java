/*
 * Runnable that hides the activity's EULA view, passing null.
 */
package com.zalbelor;

class HideEulaViewTask implements Runnable {
	final SherlockFragmentAlertActivity activity;
	HideEulaViewTask(SherlockFragmentAlertActivity activity) {
		this.activity = activity;
	}
	@Override
	public void run() {
		activity.hideEulaView(null);
	}
}
