/*
 * Tells the PDF search adapter its data changed whenever it runs, so bound list views redraw.
 */
package com.zalbelor.bookactivity;

class PdfAdapterRefreshRunnable implements Runnable {
  PdfAdapterRefreshRunnable(PDFBookTextSearchAdapter adapter) {
    this.adapter = adapter;
  }

  final PDFBookTextSearchAdapter adapter;

  @Override
  public void run() {
    this.adapter.notifyDataSetChanged();
  }
}
