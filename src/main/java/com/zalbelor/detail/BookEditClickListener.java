/*
 * Opens the metadata edit dialog of the info screen when the edit button is tapped.
 */
package com.zalbelor.detail;

import android.view.View;

class BookEditClickListener implements View.OnClickListener {
	final InfoActivity activity;

	BookEditClickListener(InfoActivity activity) {
	this.activity = activity;
	}

	@Override
	public void onClick(View arg0) {
	activity.showEditDialog();
	}

}
