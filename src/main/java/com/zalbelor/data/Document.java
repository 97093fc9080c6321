package com.zalbelor.data;

import android.text.TextUtils;

import com.zalbelor.App;
import com.zalbelor.helper.Log;
import com.zalbelor.helper.listeners.LoanReturnListener;
import com.zalbelor.helper.listeners.LoanUpdateListener;
import com.zalbelor.rmservices.RMContentRecord;
import com.zalbelor.rmservices.RMDocumentHost;
import com.zalbelor.rmservices.RMLicense;
import com.zalbelor.rmservices.RMLoanReturnerDelegateInterface;
import com.zalbelor.rmservices.RMLoanUpdater;
import com.zalbelor.rmservices.RMLoanUpdaterDelegateInterface;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The DRM document of a Book: its licence and loan, and its host in the DRM/rendering SDK once
 * opened.
 */
public class Document
{
    public static final String TAG = "Document";

    /**
     * Receives the result of a loan update of the document.
     */
    public interface LoadResultListener
    {
        void onLoadResult(Object result);

        void onLoadFinished(boolean errorOccurred);
    }

    final Library library;

    final Book book;

    final RMContentRecord contentRecord;

    /** The SDK's host of the document while it is open, else null. */
    private RMDocumentHost host;

    /** The SDK's error code of the last failed open, else null. */
    private String openError;

    LoanReturnListener loanReturnListener;

    /** 300 loan ok, 301 error, 302 other (set by the loan delegates). */
    int loanState;

    /** 100 the licence is good, 101 it expired or was returned (set by refresh()). */
    int loanUpdateStatus;

    /** Book-vendor passes a loan return or update is retried with. */
    final Set<String> pendingPasses = new LinkedHashSet<String>();

    final List<LoanUpdateListener> loanUpdateListeners = new ArrayList<LoanUpdateListener>();

    /** Stores the outcome of a loan update in the Book. */
    LoadResultListener loadListener = new LoadResultListener()
    {
        @Override
        public void onLoadResult(Object result)
        {
            book.setExpirationDate((Date) result);
        }

        @Override
        public void onLoadFinished(boolean errorOccurred)
        {
            book.setExpired(isExpired());
            book.setLastChecked(new Date());
        }
    };

    final RMLoanReturnerDelegateInterface loanReturnerDelegate = new LoanReturnerDelegate(this);

    final RMLoanUpdaterDelegateInterface loanUpdaterDelegate = new LoanUpdaterDelegate(this);

    Document(Library library, Book book)
    {
        this.library = library;
        this.book = book;
        this.contentRecord = book.record;
        pendingPasses.addAll(library.passHashes);
    }

    /**
     * Opens the document in the SDK (it becomes the SDK's document host) with the reader's colours;
     * a loan is then updated from its licence server.
     *
     * @return false when the SDK refuses it (see isExpired(), isPasswordRequired())
     */
    boolean open()
    {
        try
        {
            host = library.getRMServices().openDocument(book.getBookFilePath());
            openError = null;
        }
        catch (IOException e)
        {
            host = null;
            openError = String.valueOf(e.getMessage());
            Log.info(TAG, "Cannot open " + book.getBookFilePath() + ": " + openError);
            return false;
        }
        reloadSettings();
        if (isLoan())
        {
            RMLicense licence = book.licence();
            new RMLoanUpdater(loanUpdaterDelegate).updateLoan(licence.getDriverType(), licence.getDeviceType(), null);
        }
        return true;
    }

    /**
     * Closes the document in the SDK.
     */
    void close()
    {
        if (host != null && library.getRMServices().getDocumentHost() == host)
        {
            library.getRMServices().closeDocument();
        }
        host = null;
    }

    /**
     * The SDK's host of the open document (navigation, pages, contents), or null when not open.
     */
    public RMDocumentHost getNavigator()
    {
        return host;
    }

    /**
     * The book's metadata ("DC.*" values) as the SDK read it; empty while the document is not open.
     */
    public Map<String, String> getMetaData()
    {
        return host != null ? host.getMetadata() : new HashMap<String, String>();
    }

    /**
     * The metadata besides title and author, one HTML item per value ("<b>publisher:</b> …").
     */
    public String[] getMetaStrings()
    {
        List<String> items = new ArrayList<String>();
        for (Map.Entry<String, String> entry : getMetaData().entrySet())
        {
            if (!entry.getKey().equals("DC.title") && !entry.getKey().equals("DC.creator"))
            {
                items.add("<b>" + TextUtils.htmlEncode(entry.getKey().replaceFirst("^DC\\.", "")) + ":</b> "
                        + TextUtils.htmlEncode(entry.getValue()));
            }
        }
        return items.toArray(new String[items.size()]);
    }

    /**
     * True when the licence has expired or the loan was returned.
     */
    public boolean isExpired()
    {
        RMLicense licence = book.licence();
        return licence != null && (licence.isExpired() || licence.isReturned());
    }

    /**
     * The end of the licence, or null.
     */
    public Date getExpirationDate()
    {
        RMLicense licence = book.licence();
        return licence != null ? licence.getExpirationDate() : null;
    }

    public boolean isLoan()
    {
        return getLoanId() != null;
    }

    public Date getLoanEndDate()
    {
        return getExpirationDate();
    }

    String getLoanId()
    {
        RMLicense licence = book.licence();
        return licence != null ? licence.getLoanId() : null;
    }

    /**
     * The expiration date of the licence: the result a loan update hands to loadListener.
     */
    Object getLoadResult()
    {
        return getExpirationDate();
    }

    /**
     * Reads the loan state of the licence again into loanUpdateStatus.
     */
    void refresh()
    {
        loanUpdateStatus = isExpired() ? 101 : 100;
    }

    /**
     * The listener told once whether the next loan return succeeded.
     */
    public void setLoanReturnListener(LoanReturnListener l)
    {
        loanReturnListener = l;
    }

    /**
     * True when the SDK refused to open the document for want of the book vendor's pass hash.
     */
    public boolean isPasswordRequired()
    {
        return openError != null && openError.startsWith("E_ADEPT_CORE_PASSHASH_NOT_FOUND");
    }

    /**
     * Hands the book vendor's user and password to the library as a pass hash and opens the
     * document again.
     *
     * @return true when the document is open now
     */
    public boolean unlock(String user, String password)
    {
        String[] error = openError != null ? openError.split(" ") : new String[0];
        library.addPassHash(user, password, error.length > 1 ? error[1] : null);
        return open();
    }

    /**
     * Applies the reader's colours (BookSettings) to the open document.
     */
    public static void reloadSettings()
    {
        BookSettings s = BookSettings.getInstance();
        App.getLibrary().getRMServices().setColors(s.textColor, s.backgroundColor, s.highlightColor);
    }
}
