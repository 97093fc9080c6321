package com.zalbelor.sdimport;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;

import com.zalbelor.App;
import com.zalbelor.LibraryActivity;
import com.zalbelor.R;
import com.zalbelor.data.Book;
import com.zalbelor.data.ExtStorageAccess;
import com.zalbelor.helper.FileTools;
import com.zalbelor.helper.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Imports EPUB and PDF files from the external storage into the Library on a worker thread. The
 * files of the import folder are moved into the book directory (so a second import does not add
 * them again), and every book file there that the library lacks is added. The worker reports to
 * the caller's Handler, which hands each message back to handleImportMessage on the UI thread; the
 * last message ends the import with ImportCompleteListener.onImportComplete.
 */
public class SdCardImporter
{
    private static final String TAG = "SdCardImporter";

    /** The import has ended. */
    static final int MSG_DONE = 0;
    /** A file could not be imported; obj = its name. */
    static final int MSG_FAILED = 1;
    /** The external storage is not mounted. */
    static final int MSG_NO_STORAGE = 2;

    private final Context mContext;
    private final ImportCompleteListener mListener;
    /** Files that failed; used on the UI thread only. */
    private final List<String> mFailed = new ArrayList<String>();
    private boolean mNoStorage;

    public SdCardImporter(Context context, ImportCompleteListener listener)
    {
        mContext = context;
        mListener = listener;
    }

    /**
     * Imports the books of the SD-card import folder (ExtStorageAccess.getImportFolderPath()).
     */
    public void importFromSdCard(Handler h)
    {
        start(true, h);
    }

    /**
     * Imports the book files of the book directory that the library lacks, e.g. the bundled manual
     * after an upgrade.
     *
     * @param includeImportFolder also take in the books of the SD-card import folder first
     * @param progressId id of the caller's progress dialog; the caller closes it in onImportComplete
     * @param h receives the messages for handleImportMessage
     */
    public void importBooks(boolean includeImportFolder, int progressId, Handler h)
    {
        start(includeImportFolder, h);
    }

    /**
     * Runs on the UI thread for each message of the worker: collects the failures and, at the
     * end, reports to the listener and shows what went wrong.
     */
    public void handleImportMessage(int what, String message, LibraryActivity activity, Handler h)
    {
        switch (what)
        {
            case MSG_FAILED:
                mFailed.add(message);
                break;
            case MSG_NO_STORAGE:
                mNoStorage = true;
                break;
            case MSG_DONE:
                mListener.onImportComplete(!mNoStorage && mFailed.isEmpty());
                if (mNoStorage)
                {
                    activity.showFragmentMessage(mContext.getString(R.string.error_title), mContext.getString(R.string.eA));
                }
                else if (!mFailed.isEmpty())
                {
                    activity.showFragmentMessage(mContext.getString(R.string.error_title),
                            mContext.getString(R.string.import_failed_files, TextUtils.join(", ", mFailed)));
                }
                break;
            default:
                break;
        }
    }

    private void start(final boolean includeImportFolder, final Handler h)
    {
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                // One import at a time: a second one waits and then finds the files already in.
                synchronized (SdCardImporter.class)
                {
                    importFiles(includeImportFolder, h);
                }
                h.sendEmptyMessage(MSG_DONE);
            }
        }, TAG).start();
    }

    private void importFiles(boolean includeImportFolder, Handler h)
    {
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))
        {
            h.sendEmptyMessage(MSG_NO_STORAGE);
            return;
        }
        final File booksDir = new File(ExtStorageAccess.getBooksDirectory()).getAbsoluteFile();
        booksDir.mkdirs();

        if (includeImportFolder)
        {
            final File[] files = new File(ExtStorageAccess.getImportFolderPath()).getAbsoluteFile().listFiles();
            if (files != null)
            {
                for (File f : files)
                {
                    if (isBook(f) && !booksDir.equals(f.getParentFile()) && !moveFile(f, freeFile(booksDir, f.getName())))
                    {
                        h.obtainMessage(MSG_FAILED, f.getName()).sendToTarget();
                    }
                }
            }
        }

        // The library must be loaded, or every file would look new.
        try
        {
            while (!App.getLibrary().isLoaded())
            {
                Thread.sleep(200);
            }
        }
        catch (InterruptedException e)
        {
            return;
        }
        final Set<String> known = new HashSet<String>();
        for (Book book : new ArrayList<Book>(App.getLibrary().getBooks()))
        {
            known.add(book.getBookFilePath());
        }
        final File[] books = booksDir.listFiles();
        if (books != null)
        {
            for (File f : books)
            {
                if (isBook(f) && !known.contains(f.getPath()))
                {
                    Log.info(TAG, "[importFiles] adding " + f);
                    if (App.getLibrary().importBook(f.getPath()) == null)
                    {
                        h.obtainMessage(MSG_FAILED, f.getName()).sendToTarget();
                    }
                }
            }
        }
    }

    private static boolean isBook(File f)
    {
        final String name = f.getName().toLowerCase();
        return f.isFile() && (name.endsWith(".epub") || name.endsWith(".pdf"));
    }

    /**
     * dir/name, or dir/"name-2.ext" and so on when that name is taken.
     */
    private static File freeFile(File dir, String name)
    {
        final int dot = name.lastIndexOf('.');
        File f = new File(dir, name);
        for (int i = 2; f.exists(); i++)
        {
            f = new File(dir, name.substring(0, dot) + "-" + i + name.substring(dot));
        }
        return f;
    }

    /**
     * Renames src to dest, or copies it and deletes src when they are on different file systems.
     */
    private static boolean moveFile(File src, File dest)
    {
        if (src.renameTo(dest))
        {
            return true;
        }
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dest))
        {
            FileTools.copy(in, out);
        }
        catch (IOException e)
        {
            Log.error(TAG, "[moveFile] cannot copy " + src, e);
            dest.delete();
            return false;
        }
        if (!src.delete())
        {
            Log.warn(TAG, "[moveFile] copied but cannot delete " + src);
        }
        return true;
    }
}
