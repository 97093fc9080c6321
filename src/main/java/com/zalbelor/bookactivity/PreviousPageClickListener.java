/*
 * Turns the page to the left through the panel's activity on each click.
 */
package com.zalbelor.bookactivity;

import android.view.View;

class PreviousPageClickListener implements View.OnClickListener {
  PreviousPageClickListener(ControlPanel panel) {
    this.panel = panel;
  }

  final ControlPanel panel;

  @Override
  public void onClick(View v) {
    this.panel.activity.pageTurnLeft();
  }
}
