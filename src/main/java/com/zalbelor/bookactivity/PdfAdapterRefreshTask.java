/*
 * Calls notifyDataSetChanged on the PDF search adapter when run, so its list views refresh.
 */
package com.zalbelor.bookactivity;

class PdfAdapterRefreshTask implements Runnable {
  PdfAdapterRefreshTask(PDFBookTextSearchAdapter adapter) {
    this.adapter = adapter;
  }

  final PDFBookTextSearchAdapter adapter;

  @Override
  public void run() {
    this.adapter.notifyDataSetChanged();
  }
}
