/*
 * Click handler for the control panel's info button (R.id.panel_info). It opens BookDetailActivity
 * with the info tab requested in the "tab_selection" extra.
 */
package com.zalbelor.bookactivity;

import android.content.Intent;
import android.view.View;

import com.zalbelor.data.Prefs;
import com.zalbelor.detail.BookDetailActivity;

class InfoTabClickListener implements View.OnClickListener {
  final ControlPanel panel;

  InfoTabClickListener(ControlPanel panel) {
    this.panel = panel;
  }

  @Override
  public void onClick(View arg0) {
    // Stores origin 1 before opening the detail screen; tab_selection 0 picks the tab shown first.
    Prefs.putInt("book_detail_origin", 1);
    // The intent uses the panel's context and is started by the panel's activity, which
    // ControlPanel sets to the same BookActivity.
    Intent bookDetailsIntent = new Intent(this.panel.context,
        BookDetailActivity.class);
    bookDetailsIntent.putExtra("tab_selection", BookDetailActivity.TAB_INDEX_INFO);
    this.panel.activity.startActivity(bookDetailsIntent);
  }
}
