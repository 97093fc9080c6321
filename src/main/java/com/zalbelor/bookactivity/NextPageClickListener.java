/*
 * Turns the page to the right through the panel's activity on each click.
 */
package com.zalbelor.bookactivity;

import android.view.View;

class NextPageClickListener implements View.OnClickListener {
  final ControlPanel panel;

  NextPageClickListener(ControlPanel panel) {
    this.panel = panel;
  }

  @Override
  public void onClick(View v) {
    this.panel.activity.pageTurnRight();
  }
}
