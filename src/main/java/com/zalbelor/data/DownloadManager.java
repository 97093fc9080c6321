package com.zalbelor.data;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.view.View;

import com.zalbelor.App;
import com.zalbelor.R;
import com.zalbelor.SherlockFragmentAlertActivity;
import com.zalbelor.helper.FileTools;
import com.zalbelor.helper.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads books over HTTP on the app's TaskRunner and adds them to the library. EPUB and PDF
 * files are added at once; ACSM tickets are fulfilled through AcsmFulfillRunnable. Reports to the
 * handler: 0 = book added (and made the current book), 1101 = download failed, 1103 = the server
 * wants an account (HTTP 401/403); fulfilment reports its own codes.
 */
public class DownloadManager
{
    static final String TAG = "DownloadManager";

    private final Context context;
    private String passThroughUrl;

    public DownloadManager(Context appContext)
    {
        this.context = appContext;
    }

    /**
     * Drops the state of the previous download.
     */
    public void reset()
    {
        passThroughUrl = null;
    }

    /**
     * The page the next download comes from (logged with it); null = the download URL itself.
     */
    public void setPassThroughUrl(String url, boolean fromOpds)
    {
        Log.debug(TAG, "pass-through url " + url + (fromOpds ? " (OPDS)" : ""));
        passThroughUrl = url;
    }

    /**
     * Downloads url and adds the book. fileExtension ".epub", ".pdf" (or ".acsm"); null = from the
     * server's content type or the URL. action "…_INT" marks a download from the app's own store.
     */
    public void downloadFile(final String url, final String fileExtension, final Handler h, final String action)
    {
        final String source = (passThroughUrl != null) ? passThroughUrl : url;
        App.getTaskRunner().add(new Runnable()
        {
            @Override
            public void run()
            {
                download(url, fileExtension, source, h, action);
            }
        });
    }

    /**
     * Asks on host first; yes downloads url (fulfil = it is an ACSM ticket), no runs onCancel and
     * closes the download progress dialog.
     */
    public void downloadWithConfirmation(final String url, final Handler h, Activity host, final View.OnClickListener onCancel, final boolean fulfil)
    {
        final SherlockFragmentAlertActivity activity = (SherlockFragmentAlertActivity) host;
        activity.showFragmentMessage(activity.getString(R.string.download_confirm_title),
                activity.getString(R.string.download_confirm_message),
                activity.getString(R.string.download_confirm_ok),
                new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        if (fulfil)
                        {
                            downloadAndFulfill(url, h, "DOWNLOAD_AND_FULFILL_ACSM_INT");
                        }
                        else
                        {
                            downloadFile(url, null, h, "DOWNLOAD_FILE_INT");
                        }
                    }
                },
                activity.getString(R.string.cancel),
                new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        if (onCancel != null)
                        {
                            onCancel.onClick(v);
                        }
                        activity.hideProgressDialog();
                    }
                },
                false);
    }

    /**
     * Downloads the ACSM ticket at acsmUrl and fulfils it.
     */
    public void downloadAndFulfill(String acsmUrl, Handler h, String action)
    {
        downloadFile(acsmUrl, ".acsm", h, action);
    }

    /**
     * Runs on the TaskRunner.
     */
    void download(String url, String extension, String source, Handler h, String action)
    {
        Log.info(TAG, "download " + url + " from " + source + " (" + action + ")");
        File file = null;
        HttpURLConnection conn = null;
        try
        {
            conn = (HttpURLConnection) new URL(url).openConnection();
            int status = conn.getResponseCode();
            if (status == HttpURLConnection.HTTP_UNAUTHORIZED || status == HttpURLConnection.HTTP_FORBIDDEN)
            {
                Log.error(TAG, "HTTP " + status + " for " + url);
                h.sendEmptyMessage(1103);
                return;
            }
            if (status != HttpURLConnection.HTTP_OK)
            {
                throw new IOException("HTTP " + status);
            }
            if (extension == null)
            {
                extension = extensionOf(conn.getContentType(), url);
            }
            // Tickets go to the app's cache; books to the books directory.
            File dir = ".acsm".equals(extension) ? context.getCacheDir() : new File(ExtStorageAccess.getBooksDirectory());
            file = newFile(dir, Uri.parse(url).getLastPathSegment(), extension);
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file))
            {
                FileTools.copy(in, out);
            }
        }
        catch (IOException e)
        {
            Log.error(TAG, "Download failed: " + url, e);
            if (file != null)
            {
                file.delete();
            }
            h.sendEmptyMessage(1101);
            return;
        }
        finally
        {
            if (conn != null)
            {
                conn.disconnect();
            }
        }

        if (".acsm".equals(extension))
        {
            new AcsmFulfillRunnable(App.getLibrary(), action.endsWith("_INT"), file, h).run();
            return;
        }
        Book book = App.getLibrary().importBook(file.getAbsolutePath());
        if (book == null)
        {
            Log.error(TAG, "Unable to add " + file);
            file.delete();
            h.sendEmptyMessage(1101);
            return;
        }
        App.getLibrary().setCurrentBook(book);
        h.sendEmptyMessage(0);
    }

    /**
     * ".epub", ".pdf" or ".acsm" from the content type, else from the URL's last path segment.
     */
    static String extensionOf(String contentType, String url) throws IOException
    {
        String type = (contentType == null) ? "" : contentType.toLowerCase();
        String name = String.valueOf(Uri.parse(url).getLastPathSegment()).toLowerCase();
        if (type.startsWith("application/epub+zip") || name.endsWith(".epub"))
        {
            return ".epub";
        }
        if (type.startsWith("application/pdf") || name.endsWith(".pdf"))
        {
            return ".pdf";
        }
        if (type.startsWith("application/vnd.adobe.adept+xml") || name.endsWith(".acsm"))
        {
            return ".acsm";
        }
        throw new IOException("Unsupported download type '" + contentType + "': " + url);
    }

    /**
     * A new file in dir named after the URL's last segment (without its extension), made unique.
     */
    static File newFile(File dir, String segment, String extension)
    {
        dir.mkdirs();
        String base = (segment == null) ? "book" : segment.replaceAll("\\.[A-Za-z0-9]+$", "").replaceAll("[^A-Za-z0-9._-]", "_");
        File file = new File(dir, base + extension);
        for (int i = 1; file.exists(); i++)
        {
            file = new File(dir, base + "-" + i + extension);
        }
        return file;
    }
}
