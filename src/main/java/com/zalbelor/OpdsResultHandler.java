/*
 * Sits between OPDS loading and an inner handler. Code 2000 post-processes the loaded data. Codes
 * 2101 and 2201 hide the download progress and show an error. Every other code is passed on to the
 * inner handler.
 */
package com.zalbelor;

import android.os.Handler;
import android.os.Message;

import com.zalbelor.helper.Log;

class OpdsResultHandler extends Handler
{
	final GetBooksActivity activity;
	final Handler handler;

	OpdsResultHandler(final GetBooksActivity activity, final Handler handler)
	{
		this.activity = activity;
		this.handler = handler;
	}

	@Override
	public synchronized void handleMessage(Message msg_pMessage)
	{
		switch (msg_pMessage.what) {
		case 2000:
			if (activity.mOpdsData != null) {
				activity.opdsPostProcessing(activity.mOpdsData, handler);
			}
			else {
				Log.error("BFR.GetBooksActivity", "Error! Our OPDS processing ended up giving us a null object! -- Nothing to download!");

				// A missing result is reported to the inner handler as 2100 rather than shown
				// here.
				handler.sendEmptyMessage(2100);
			}
			break;

		case 2101:
			activity.setProgressDialogVisibility(GetBooksActivity.PROGRESS_DOWNLOADING, false);
			activity.showFragmentMessage(activity.getString(R.string.hH), activity.getString(R.string.hJ), null, true);
			break;

		case 2201:
			activity.setProgressDialogVisibility(GetBooksActivity.PROGRESS_DOWNLOADING, false);
			activity.showFragmentMessage(activity.getString(R.string.hH), activity.getString(R.string.hK), null, true);
			break;

		default:

			// --- forward these messages on

			handler.sendEmptyMessage(msg_pMessage.what);
			break;
		}
	}

}
