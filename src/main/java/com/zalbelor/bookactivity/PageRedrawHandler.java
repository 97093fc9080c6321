/*
 * Redraws the current page with drawCurrent(0) for every message it receives, whatever the message
 * holds.
 */
package com.zalbelor.bookactivity;

import android.os.Handler;
import android.os.Message;

class PageRedrawHandler extends Handler {
  PageRedrawHandler(ControlPanel panel) {
    this.panel = panel;
  }

  final ControlPanel panel;

  @Override
  public void handleMessage(Message msg) {
    this.panel.activity.drawCurrent(0);
  }
}
