/*
 * Opens the tapped contents entry by its list position. The adapter view, row and id go only into
 * a debug log line, and failures are printed and swallowed.
 */
package com.zalbelor.detail;

import android.view.View;
import android.widget.AdapterView;

import com.zalbelor.helper.Log;

class ContentsItemClickListener implements AdapterView.OnItemClickListener {
	final ContentsActivity activity;

	ContentsItemClickListener(ContentsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
		long id) {
		try {
			Log.debug(ContentsActivity.logTag, "mListClickListener " + parent.toString() + "view= "
				+ view + "pos= " + position + "id= " + id);
			activity.openItem(position);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
