package com.zalbelor.bookactivity;

/**
 * One step of a PDF search, posted to the UI thread.
 */
class PdfSearchRunnable implements Runnable
{
    final PDFBookTextSearchAdapter adapter;

    PdfSearchRunnable(PDFBookTextSearchAdapter adapter)
    {
        this.adapter = adapter;
    }

    @Override
    public void run()
    {
        adapter.searchNext();
    }
}
