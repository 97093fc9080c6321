/*
 * Returns to the library on click: starts LibraryActivity from the panel's context, then finishes
 * the reading activity so it leaves the back stack.
 */
package com.zalbelor.bookactivity;

import android.content.Intent;
import android.view.View;

import com.zalbelor.LibraryActivity;

class LibraryClickListener implements View.OnClickListener {
  final ControlPanel panel;

  LibraryClickListener(ControlPanel panel) {
    this.panel = panel;
  }

  @Override
  public void onClick(View v) {
    Intent returnToLibraryIntent = new Intent(this.panel.context,
        LibraryActivity.class);

    this.panel.activity.startActivity(returnToLibraryIntent);
    this.panel.activity.finish();
  }
}
