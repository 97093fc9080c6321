/*
 * Handles a tap on an account row: it records the position, looks up the matching RMActivation and
 * applies it, then either starts a cloud login or reports the account to the fragment's listener
 * at once. It reads and writes the fragment's package-visible fields directly.
 */
package com.zalbelor.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.zalbelor.bluefirecloud.BluefireCloudTools;
import com.zalbelor.helper.Log;
import com.zalbelor.helper.RMUtils;
import com.zalbelor.rmservices.RMActivation;

class AccountItemClickListener implements AdapterView.OnItemClickListener {
	final AccountSelectFragment fragment;
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		fragment.mSelectedItem = position;
		final RMActivation selectedActivation;
		
		// A missing list or a position past its end gives null, and then only the log line runs.
		if (fragment.mActivations != null && fragment.mSelectedItem < fragment.mActivations.size()){
			selectedActivation = fragment.mActivations.get(fragment.mSelectedItem);
		}
		else {
			selectedActivation = null;
		}

		Log.error("AccountSelectFragment","[onItemClick] selectedActivation is " + (selectedActivation == null ? "NULL" : "NOT NULL"));
		if (selectedActivation != null) {
			fragment.showSpinnerProgress();
			RMUtils.applyActivation(parent.getContext(), selectedActivation);
			// In the cloud branch the spinner stays visible; AccountSelectAuthResponse, built with
			// this listener and the activation, takes over.
			if (fragment.mIsCloudEnabled) {
				BluefireCloudTools.login(fragment.getActivity(), false, new AccountSelectAuthResponse(this, selectedActivation), true);
			}
			else {
				fragment.hideSpinnerProgress();
				if (fragment.mOnAccountSelectedListener != null) {
					fragment.mOnAccountSelectedListener.onAccountSelected(selectedActivation);
				}
			}
		}
	}

	AccountItemClickListener(AccountSelectFragment fragment) {
		this.fragment = fragment;
	}
}
