/*
 * Turns login status messages into UI work on the account-adding activity. Code -2 posts an
 * AccountLoginUiRunnable to the UI thread, code -1 shows the blocked-login message with the
 * activity's mLoginBlockedClick listener, and any other code is ignored.
 */
package com.zalbelor;

import android.os.Handler;
import android.os.Message;

class AccountLoginHandler extends Handler
{
	final AccountAddSupportActivity activity;

	AccountLoginHandler(AccountAddSupportActivity activity)
	{
		super();
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg)
	{
		switch(msg.what)
		{
			case -2:
				activity.runOnUiThread(new AccountLoginUiRunnable(this));
				break;
			case -1:
				// login is blocked
				activity.showFragmentMessage(activity.getString(R.string.gY), activity.getString(R.string.gX), activity.mLoginBlockedClick, false);
				break;
			default:
				break;
		}
	}
}
