/*
 * Web chrome client for the get-books web view. Page console messages go to the info log, and a
 * database quota overflow is answered by granting a fixed quota.
 */
package com.zalbelor;

import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebStorage;

import com.zalbelor.helper.Log;

class GetBooksChromeClient extends WebChromeClient {
    final GetBooksActivity activity;

    GetBooksChromeClient(GetBooksActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage message) {
        Log.info("WebTest.WebClient", message.message());
        // Returning true marks the console message as handled by the app.
        return true;
    }

    @Override
    public void onExceededDatabaseQuota(String url, String databaseIdentifier, long quota, long estimatedDatabaseSize, long totalQuota, WebStorage.QuotaUpdater quotaUpdater) {
        try {
            Log.trace("BFR.GetBooksActivity", "onExceededDatabaseQuota" + databaseIdentifier + ", " + quota);
            // The new quota is a fixed 204801 bytes, whatever size was requested or estimated.
            quotaUpdater.updateQuota(204801L);
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }
}
