/*
 * Starts the reading screen and finishes the info activity, so going back from the reader does not
 * return to this screen.
 */
package com.zalbelor.detail;

import android.content.Intent;
import android.view.View;

import com.zalbelor.BookActivity;

class BookReadClickListener implements View.OnClickListener {
	final InfoActivity activity;

	BookReadClickListener(InfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		try {
			Intent intent = new Intent(activity, BookActivity.class);
			activity.startActivity(intent);
			activity.finish();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
