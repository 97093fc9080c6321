package com.zalbelor;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.zalbelor.helper.Log;

/**
 * Downloads the book a link names (from LinkResolverActivity): &lt;scheme&gt;://download/&lt;url&gt;,
 * &lt;scheme&gt;://fulfill/&lt;url&gt; (an ACSM ticket) or the link itself. An ACSM ticket is
 * fulfilled through the DRM SDK, an EPUB or PDF goes into the library; then the library opens.
 */
public class DownloadActivity extends FragmentAlertActivity implements Handler.Callback, View.OnClickListener
{
    private static final String TAG = "DownloadActivity";

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        App.setCurrentActivity(this);

        String link = getIntent().getDataString();
        Log.info(TAG, "[onCreate] link= " + link);
        String downloadPrefix = App.urlScheme + "://download/";
        String fulfillPrefix = App.urlScheme + "://fulfill/";
        String url = link;
        boolean isAcsm = false;
        if (link.startsWith(downloadPrefix))
        {
            url = link.substring(downloadPrefix.length());
        }
        else if (link.startsWith(fulfillPrefix))
        {
            url = link.substring(fulfillPrefix.length());
            isAcsm = true;
        }
        String lastSegment = Uri.parse(url).getLastPathSegment();
        String name = lastSegment == null ? "" : lastSegment.toLowerCase();

        Handler handler = new Handler(this);
        showProgressDialog(getString(R.string.fj), "", true, false);
        App.getDownloadManager().reset();
        if (isAcsm || name.endsWith(".acsm"))
        {
            App.getDownloadManager().downloadAndFulfill(url, handler, "DOWNLOAD_AND_FULFILL_ACSM_EXT");
        }
        else
        {
            String extension = name.endsWith(".pdf") ? ".pdf" : (name.endsWith(".epub") ? ".epub" : null);
            App.getDownloadManager().downloadFile(url, extension, handler, "DOWNLOAD_FILE_INT");
        }
    }

    /**
     * 0 = the book is in the library: open it; any other code is a failed download.
     */
    @Override
    public boolean handleMessage(Message msg)
    {
        hideProgressDialog();
        if (msg.what == 0)
        {
            startActivity(new Intent(this, LibraryActivity.class));
            finish();
        }
        else
        {
            Log.info(TAG, "[handleMessage] download failed, code " + msg.what);
            showFragmentMessage(getString(R.string.dK), getString(R.string.dI), this, false);
        }
        return true;
    }

    /**
     * OK of the error message closes the screen.
     */
    @Override
    public void onClick(View v)
    {
        finish();
    }
}
