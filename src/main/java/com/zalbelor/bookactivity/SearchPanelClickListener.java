/*
 * Opens the search panel through the panel's activity whenever the view is clicked.
 */
package com.zalbelor.bookactivity;

import android.view.View;

class SearchPanelClickListener implements View.OnClickListener {
  final ControlPanel panel;

  SearchPanelClickListener(ControlPanel panel) {
    this.panel = panel;
  }

  @Override
  public void onClick(View arg0) {
    this.panel.activity.showSearchPanel();
  }
}
