package com.zalbelor.bookactivity;

import android.view.View;

class PanelToggleClickListener implements View.OnClickListener {
  final ControlPanel outer;

  PanelToggleClickListener(ControlPanel panel) {
    this.outer = panel;
  }
  
  /**
   * Any click forwards to ControlPanel.toggle with true.
   */
  @Override
  public void onClick(View v) {
    this.outer.toggle(true);
  }
}
