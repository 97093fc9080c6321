/*
 * When a sort option is picked, shows the mSortLabels entry at the same index on the sort switcher
 * and sorts the library by the selected value.
 */
package com.zalbelor;

import com.zalbelor.fragment.ValueSelectFragment;

class SortModeSelectedListener implements ValueSelectFragment.OnValueSelectedListener
{
	final LibraryActivity activity;

	SortModeSelectedListener(LibraryActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onValueSelected(int index, String value)
	{
		final String label = activity.mSortLabels[index];
		activity.mSortSwitcher.setText(label);
		activity.sort(value);
	}
}
