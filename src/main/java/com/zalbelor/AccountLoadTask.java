/*
 * Loads the login selection items into the owning activity and reports the outcome through the
 * activity's handler: message -2 once the items are stored, -1 if parsing or reading failed.
 */
package com.zalbelor;

import com.zalbelor.data.AccountAuthTools;
import com.zalbelor.helper.Log;

import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

class AccountLoadTask implements Runnable {
	final AccountAddSupportActivity activity;
	AccountLoadTask(AccountAddSupportActivity activity) {
		this.activity = activity;
	}
	@Override
	public void run() {
        try {
        	// The lock is this task object, so it only excludes code that synchronizes on the same
        	// task instance.
        	synchronized(this) {
        		activity.mAuthItems = AccountAuthTools.loadAuthItems(activity.mContext);
        	}
			activity.handler.sendEmptyMessage(-2);
		} catch (ParserConfigurationException e) {
			// The three catch blocks act alike, logging and then posting -1; runtime exceptions
			// are not caught, so no message is sent for them.
			e.printStackTrace();
			Log.error(AccountAddSupportActivity.TAG, "Error while loading login selection list", e);
			activity.handler.sendEmptyMessage(-1);
		} catch (SAXException e) {
			e.printStackTrace();
			Log.error(AccountAddSupportActivity.TAG, "Error while loading login selection list", e);
			activity.handler.sendEmptyMessage(-1);
		} catch (IOException e) {
			e.printStackTrace();
			Log.error(AccountAddSupportActivity.TAG, "Error while loading login selection list", e);
			activity.handler.sendEmptyMessage(-1);
		}
	}
}
