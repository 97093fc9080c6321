/*
 * Wraps a value-selection listener: choosing an item first hides the floating list and clears the
 * activity's showing flag, then forwards the index and value unchanged.
 */
package com.zalbelor;

import com.zalbelor.fragment.ValueSelectFragment;

class FloatingListSelectListener implements ValueSelectFragment.OnValueSelectedListener {
	final SherlockFragmentAlertActivity activity;
	final ValueSelectFragment.OnValueSelectedListener listener;
	FloatingListSelectListener(SherlockFragmentAlertActivity activity, ValueSelectFragment.OnValueSelectedListener listener) {
		this.activity = activity;
		this.listener = listener;
	}
	@Override
	public void onValueSelected(int index, String value) {
		activity.hideFloatingFragmentList();
        activity.mIsFloatingListShowing = false;
        listener.onValueSelected(index, value);
	}
}
