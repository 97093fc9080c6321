/*
 * Handles messages by code. 4001 shows the activity's error title and message in a fragment with
 * the given click listener. Any other code posts the stored runnable through App.runOnMainThread.
 */
package com.zalbelor.data;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.zalbelor.App;
import com.zalbelor.R;
import com.zalbelor.SherlockFragmentAlertActivity;

class ErrorMessageHandler extends Handler {
	final Library library;
	final SherlockFragmentAlertActivity activity;
	final View.OnClickListener listener;
	final Runnable runnable;
	ErrorMessageHandler(Library library, SherlockFragmentAlertActivity activity, View.OnClickListener listener, Runnable runnable) {
		this.library = library;
		this.activity = activity;
		this.listener = listener;
		this.runnable = runnable;
	}

	@Override
	public synchronized void handleMessage(Message msg) {
		switch (msg.what) {
		case 4001:
			activity.showFragmentMessage(activity.getString(R.string.error_title)
			,activity.getString(R.string.error_message),
			listener, false);
			break;
		default:
			App.runOnMainThread(runnable, 1);

			break;
		}
	}
}
