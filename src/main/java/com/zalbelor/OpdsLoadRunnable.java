/*
 * Loads the feed at opdsUrl into activity.mOpdsData. It then sends code 2000, the code on which
 * OpdsResultHandler starts post-processing. A null result sends nothing.
 */
package com.zalbelor;

import android.os.Handler;

import com.zalbelor.data.OPDSData;

class OpdsLoadRunnable implements Runnable
{
	final String opdsUrl;

	final Handler handler;

	final GetBooksActivity activity;

	OpdsLoadRunnable(final GetBooksActivity activity, final String opdsUrl, final Handler handler)
	{
		this.activity = activity;
		this.opdsUrl = opdsUrl;
		this.handler = handler;
	}

	@Override
	public void run()
	{
		activity.mOpdsData = OPDSData.load(opdsUrl, handler);

		if (activity.mOpdsData != null) {
			handler.sendEmptyMessage(2000);
		}
	}
}
