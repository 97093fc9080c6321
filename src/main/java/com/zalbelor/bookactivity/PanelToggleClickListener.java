/*
 * Toggles the control panel on each click, passing true to toggle.
 */
package com.zalbelor.bookactivity;

import android.view.View;

class PanelToggleClickListener implements View.OnClickListener {
  final ControlPanel panel;

  PanelToggleClickListener(ControlPanel panel) {
    this.panel = panel;
  }
  
  @Override
  public void onClick(View v) {
    this.panel.toggle(true);
  }
}
