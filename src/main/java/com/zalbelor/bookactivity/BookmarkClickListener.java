/*
 * Opens a new BookmarkEditor on each click, built from the panel's context and shown at the
 * panel's bookmark anchor for its activity.
 */
package com.zalbelor.bookactivity;

import android.view.View;

import com.zalbelor.helper.BookmarkEditor;

class BookmarkClickListener implements View.OnClickListener {
  final ControlPanel panel;

  BookmarkClickListener(ControlPanel panel) {
    this.panel = panel;
  }

  @Override
  public void onClick(View v) {
    BookmarkEditor bookmarkWindow = new BookmarkEditor(this.panel.context);
    bookmarkWindow.show(this.panel.bookmarkAnchor, this.panel.activity);
  }
}
