package com.zalbelor.settings;

/**
 * Reading settings of a PDF book. The reader draws PDF pages in the same reading theme, so this
 * screen offers the same theme list; it is started without extras.
 */
public class PDFSettingsActivity extends EPUBSettingsActivity
{
}
