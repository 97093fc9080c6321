package com.zalbelor.fragment;

import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.zalbelor.App;
import com.zalbelor.R;

/**
 * Shows the LIST_DISPLAY_ITEMS labels; LIST_VALUE_ITEMS holds the values in the same order.
 */
public class SortModeFragment extends ListFragment {

	public static final String LIST_DISPLAY_ITEMS = "bfr.list_display_items";	//display strings to be displayed in the list
	public static final String LIST_VALUE_ITEMS = "bfr.list_value_items";	//values associated with each displayed list item
	private String[] mLabels = null;
	
	public SortModeFragment(){
		//public no-arg for retaining on recreation.
	}

	/* (non-Javadoc)
	 * @see android.support.v4.app.ListFragment#onCreateView(android.view.LayoutInflater, android.view.ViewGroup, android.os.Bundle)
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// The arguments must be set and must contain the labels array; a null Bundle or array
		// throws here.
		mLabels = getArguments().getStringArray(LIST_DISPLAY_ITEMS);
		mValues = getArguments().getStringArray(LIST_VALUE_ITEMS);
		
		ArrayAdapter<String> adapter= new ArrayAdapter<String>(inflater.getContext(), R.layout.aO, mLabels);
		
		// Uses ListFragment's default list layout; setListAdapter then attaches the adapter to
		// that list.
		View retFrag= super.onCreateView(inflater, container, savedInstanceState);
		
		setListAdapter(adapter);
		return retFrag;
	}
	
	/**
	 * getListView throws until onCreateView has run, so call this only after the view exists.
	 */
	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		getListView().setOnItemClickListener(listener);
	}
	
	private Runnable mRunOnBack;
	public void setOnBackAction(Runnable action) {
		mRunOnBack = action;
	}
	private String[] mValues = null;

	/**
	 * Posts the back action to the main thread at once; does nothing when none was set.
	 */
	public void cancelFragment() {
		if (mRunOnBack != null) {
			App.runOnMainThread(mRunOnBack, 0);
		}
	}
}
