/*
 * Receives the outcome of a loan return started from the info screen. Success shows a confirmation
 * message, and failure reloads the book so the screen shows its current loan state.
 */
package com.zalbelor.detail;

import com.zalbelor.App;
import com.zalbelor.R;
import com.zalbelor.helper.listeners.LoanReturnListener;

class InfoLoanReturnListener implements LoanReturnListener {
	final InfoActivity activity;

	InfoLoanReturnListener(InfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onLoanReturned(boolean success) {
		try {
			if (success) {
				activity.showFragmentMessage(App.getResourceString (R.string.loan_return_title),
						App.getResourceString (R.string.loan_return_message));
			} else {
				activity.loadBook ();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
