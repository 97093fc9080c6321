package com.zalbelor.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.zalbelor.App;
import com.zalbelor.R;

/**
 * Displays a list of key:value pairs, allowing the user to select one.
 */
public class ValueSelectFragment extends Fragment {
	private static final String TAG= "ValueSelectFragment";
	
	public static final String LIST_DISPLAY_ITEMS = "bfr.list_display_items";	//display strings to be displayed in the list
	public static final String LIST_VALUE_ITEMS = "bfr.list_value_items";	//values associated with each displayed list item
	private ListView mListView;
	private ArrayAdapter<String> mAdapter;
	private String[] mLabels = null;
	/**
	 * Same order as mLabels, so a list position indexes both arrays.
	 */
	String[] mValues = null;
	int mSelectedItem;
	
	OnValueSelectedListener mOnValueSelectedListener = null;
	public ValueSelectFragment(){
		//public no-arg for retaining on recreation.
	}
	
	/* (non-Javadoc)
	 * @see android.support.v4.app.Fragment#onCreateView(android.view.LayoutInflater, android.view.ViewGroup, android.os.Bundle)
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		final View retFrag= inflater.inflate(R.layout.aV, container, false);
		mListView= (ListView) retFrag.findViewById(R.id.ex);
		
		// The arguments must hold both arrays; a null Bundle or a null label array throws while
		// building the view.
		mLabels = getArguments().getStringArray(LIST_DISPLAY_ITEMS);
		mValues = getArguments().getStringArray(LIST_VALUE_ITEMS);
		Context context= inflater.getContext();
		mAdapter= new ArrayAdapter<String>(context, R.layout.aS, mLabels);
		
		mListView.setAdapter(mAdapter);
		// Single-choice mode lets the list keep the tapped row checked.
		mListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		mListView.setOnItemClickListener(new ValueSelectItemClickListener(this));
		
		return retFrag;
	}
	
	/**
	 * Runnable run when the fragment detaches
	 */
	private Runnable mRunOnDetach;

	public void runOnDetach(Runnable runOnDetach) {
		mRunOnDetach= runOnDetach;
	}
	
	@Override
	public void onDetach() {
		// Posts the detach action (1 ms delay) before super.onDetach.
		if (mRunOnDetach != null) {
			App.runOnMainThread(mRunOnDetach, 1);
		}
		super.onDetach();
	}

	private Runnable mRunOnBack;
	public void setOnBackAction(Runnable action) {
		mRunOnBack = action;
	}

	/**
	 * Runs the back action with argument 0; does nothing when none was set.
	 */
	public void cancelFragment() {
		if (mRunOnBack != null) {
			App.runOnMainThread(mRunOnBack, 0);
		}
	}
	
	public void setOnValueSelectedListener(OnValueSelectedListener l) {
		mOnValueSelectedListener= l;
	}
	
	/**
	 * Receives the tapped position together with its value string.
	 */
	public interface OnValueSelectedListener {
		public void onValueSelected(final int position, final String value);
	}
	
}
