/*
 * Refreshes the library's grid and list adapters whenever a content record changes, then shows the
 * empty-list indicator only when mData holds no books and hides it otherwise. The record itself is
 * not read, and any exception is printed and swallowed.
 */
package com.zalbelor;

import android.view.View;

import com.zalbelor.helper.listeners.ChangeListener;
import com.zalbelor.rmservices.RMContentRecord;

class ContentChangeListener extends ChangeListener
{
	final LibraryActivity activity;

	ContentChangeListener(LibraryActivity activity, boolean isMainThread)
	{
		super(isMainThread);
		this.activity = activity;
	}

	@Override
	public void onContentChanged(RMContentRecord record)
	{
		try
		{
			activity.mGridAdapter.notifyDataSetChanged();
			activity.mListAdapter.notifyDataSetChanged();
			if(activity.mData.size() == 0)
			{
				activity.mEmptyListIndicator.setVisibility(View.VISIBLE);
			}
			else
			{
				activity.mEmptyListIndicator.setVisibility(View.GONE);
			}
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}
}
