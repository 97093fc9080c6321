/*
 * Links the page seek bar to the open document. Dragging updates the page label, and releasing
 * jumps to the chosen page and refreshes the panel. For documents whose page order is reversed,
 * the bar runs mirrored, so progress is converted before use. Jumps are skipped while the panel's
 * seekDisabled flag is set or when no document is open.
 */
package com.zalbelor.bookactivity;

import android.widget.SeekBar;

import com.zalbelor.App;
import com.zalbelor.R;
import com.zalbelor.rmservices.RMDocumentHost;

class PageSeekBarListener implements SeekBar.OnSeekBarChangeListener {
  final ControlPanel panel;

  PageSeekBarListener(ControlPanel panel) {
    this.panel = panel;
  }

  @Override
  public void onStopTrackingTouch(SeekBar seekBar) {
    if (!this.panel.seekDisabled) {
      RMDocumentHost document = App.getLibrary().getRMServices().getDocumentHost();
      if (document == null) {
        return;
      }
      int pageCount = document.getPageCount();
      // Reversed order maps progress p to zero-based page pageCount - p - 1, e.g. 10 pages and
      // progress 0 give page 9.
      if (document != null ? document.isPageOrderReversed() : false) {
        this.panel.activity.setPage(pageCount - seekBar.getProgress() - 1);
      } else {
        this.panel.activity.setPage(seekBar.getProgress());
      }
      this.panel.refresh();
    }
  }

  @Override
  public void onStartTrackingTouch(SeekBar seekBar) {
  }

  @Override
  public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    // Any exception while building the label is printed and swallowed, so it does not propagate
    // out of the listener.
    try {
      if (App.getLibrary() != null) {
        if (App.getLibrary().getRMServices() != null) {
          RMDocumentHost document = App.getLibrary().getRMServices().getDocumentHost();
          if (document != null) {
            int pageCount = document.getPageCount();
            // The label shows one-based numbers. Reversed, progress 0 of 10 reads page 10, which
            // matches the jump to zero-based page 9.
            if (document != null ? document.isPageOrderReversed() : false)
              this.panel.pageLabel.setText(String.format(
                  this.panel.activity.getString(R.string.page_position_format), new Object[] {
                      Integer.valueOf(pageCount - progress),
                      Integer.valueOf(pageCount) }));
            else {
              // In normal order progress p reads as page p + 1, e.g. progress 0 shows page 1 of
              // 10.
              this.panel.pageLabel.setText(String.format(
                  this.panel.activity.getString(R.string.page_position_format), new Object[] {
                      Integer.valueOf(progress + 1),
                      Integer.valueOf(pageCount) }));
            }
          }
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
