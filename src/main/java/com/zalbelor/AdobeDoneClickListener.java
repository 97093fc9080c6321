/*
 * Done button handler for the account screen: it logs the click and closes the activity, printing
 * any exception thrown along the way.
 */
package com.zalbelor;

import android.view.View;

import com.zalbelor.helper.Log;

class AdobeDoneClickListener implements View.OnClickListener {
	final AdobeAccountActivity activity;
	AdobeDoneClickListener(AdobeAccountActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onClick(View v) {
		try {
			Log.info(AdobeAccountActivity.tag, "mDoneListener onClick");
			activity.finish();
		} catch(Exception ex) {
			ex.printStackTrace();
		}
	}
}
