/*
 * Handler that shows a fragment message built from two string resources when a message's what
 * equals 3, and ignores every other message.
 */
package com.zalbelor;

import android.os.Handler;
import android.os.Message;

class FragmentMessageHandler extends Handler {
	final SherlockFragmentAlertActivity activity;
	FragmentMessageHandler(SherlockFragmentAlertActivity activity) {
		this.activity = activity;
	}
	@Override
	public void handleMessage(Message msg) {
		if(msg.what != 0 && msg.what == 3) {
			activity.showFragmentMessage(activity.getString(R.string.gk), activity.getString(R.string.gw));
		}
	}
}
