/*
 * Opens the settings screen that matches the current book on click: EPUB books open
 * EPUBSettingsActivity with tab_selection set to 0, and every other type opens
 * PDFSettingsActivity.
 */
package com.zalbelor.bookactivity;

import android.content.Intent;
import android.view.View;

import com.zalbelor.App;
import com.zalbelor.data.Book;
import com.zalbelor.settings.EPUBSettingsActivity;
import com.zalbelor.settings.PDFSettingsActivity;

class SettingsClickListener implements View.OnClickListener {
  final ControlPanel panel;

  SettingsClickListener(ControlPanel panel) {
    this.panel = panel;
  }

  @Override
  public void onClick(View arg0) {
    Book currentBook = App.getLibrary().getCurrentBook();
    // With no current book the type stays 0, so the EPUB settings open.
    int bookType = 0;
    if (currentBook != null) {
      bookType = currentBook.getFileType();
    }
    Intent settingsIntent;
    // 0 is EPUB
    if (bookType == 0) {
      settingsIntent = new Intent(this.panel.context, EPUBSettingsActivity.class);
      settingsIntent.putExtra("tab_selection", 0);
    } else {
      settingsIntent = new Intent(this.panel.context, PDFSettingsActivity.class);
    }
    this.panel.activity.startActivity(settingsIntent);
  }
}
