package com.zalbelor.data;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.zalbelor.App;
import com.zalbelor.bookactivity.PassHashDialog;
import com.zalbelor.helper.Log;
import com.zalbelor.helper.listeners.ChangeListener;
import com.zalbelor.helper.listeners.DeleteListener;
import com.zalbelor.helper.listeners.LoadListener;
import com.zalbelor.rmservices.RMContentRecord;
import com.zalbelor.rmservices.RMFulfiller;
import com.zalbelor.rmservices.RMLoanReturner;
import com.zalbelor.rmservices.RMServices;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The book library over the DRM/rendering SDK: one Book per content record of the SDK, the current
 * book and its Document, bookmarks, covers and the fulfilment of ACSM tickets. One instance, from
 * App.getLibrary(). Its listeners are told on the main thread.
 */
public class Library
{
    static final String TAG = "Library";

    private static final String KEY_CURRENT_BOOK = "library_current_book";

    private static final String KEY_LAST_BOOK_ID = "library_last_book_id";

    /** The service covers are pulled from: the SDK, which reads them out of the book files. */
    static Object storeService;

    /**
     * The answer of findBook.
     */
    public static interface OnBookSearchResultListener
    {
        /**
         * The book found, or null when none matches.
         */
        void onBookSearchResult(Book book);

        void onBookSearchFailed();
    }

    /**
     * Shows the pass-hash dialog; posted to the main thread.
     */
    class PassHashPrompt implements Runnable
    {
        @Override
        public void run()
        {
            showPassHashLogin();
        }
    }

    private final Context context;

    private final RMServices rmServices;

    /** The books shown by the library screens; changed on the main thread only. */
    private final Vector<Book> books = new Vector<Book>();

    private final Map<RMContentRecord, Book> recordBooks = new HashMap<RMContentRecord, Book>();

    private final List<LoadListener> loadListeners = new CopyOnWriteArrayList<LoadListener>();

    private final List<ChangeListener> changeListeners = new CopyOnWriteArrayList<ChangeListener>();

    private final Map<Long, Vector<Bookmark>> bookmarks = new HashMap<Long, Vector<Bookmark>>();

    /** Books whose cover is being pulled, by id. */
    private final Map<Long, Document> coverJobs = Collections.synchronizedMap(new HashMap<Long, Document>());

    private boolean loaded;

    private Book currentBook;

    boolean fulfillErrorOccurred;

    /** False while a fulfilment runs. */
    boolean fulfillFinished = true;

    Handler fulfillHandler;

    int lastFulfillError;

    final Set<String> passHashes = Collections.synchronizedSet(new LinkedHashSet<String>());

    String passHashVendor;

    /** ACSM tickets being fulfilled whose book has not arrived yet. */
    final Set<String> pendingDocuments = Collections.synchronizedSet(new HashSet<String>());

    private String fulfillPath;

    private String fulfillTag;

    public Library(Context appContext)
    {
        context = appContext;
        rmServices = new RMServices(appContext);
        storeService = rmServices;
        rmServices.addChangeListener(new MainChangeListener(this, false));
        loadListeners.add(new LibraryLoadListener(this));
    }

    public RMServices getRMServices()
    {
        return rmServices;
    }

    // ------------------------------------------------------------------ loading and listeners

    /**
     * Loads the books from the SDK's content records on a worker thread; the load listeners then
     * hear onLoadFinished(success) on the main thread.
     */
    public void load()
    {
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                final Vector<Book> found = new Vector<Book>();
                boolean ok = true;
                try
                {
                    for (RMContentRecord r : rmServices.getContentRecords())
                    {
                        found.add(bookFor(r));
                    }
                    Collections.sort(found, new BookTitleComparator(Library.this));
                }
                catch (RuntimeException e)
                {
                    Log.error(TAG, "Unable to load the library", e);
                    ok = false;
                }
                final boolean success = ok;
                App.runOnMainThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        for (Book b : found)
                        {
                            if (!books.contains(b))
                            {
                                books.add(b);
                            }
                        }
                        loaded = true;
                        for (LoadListener l : loadListeners)
                        {
                            l.onLoadFinished(success);
                        }
                    }
                }, 0);
            }
        }, "LibraryLoad").start();
    }

    /**
     * True once the first load has finished.
     */
    public boolean isLoaded()
    {
        return loaded;
    }

    public void addLoadListener(LoadListener l)
    {
        loadListeners.add(l);
    }

    public void removeLoadListener(LoadListener l)
    {
        loadListeners.remove(l);
    }

    /**
     * l hears of every book added, changed or deleted (whatever its isEnabled()).
     */
    public void addContentChangeListener(ChangeListener l)
    {
        changeListeners.add(l);
    }

    public void removeContentChangeListener(ChangeListener l)
    {
        changeListeners.remove(l);
    }

    /**
     * The books, live: the list the library screens show.
     */
    public Vector<Book> getBooks()
    {
        return books;
    }

    // ------------------------------------------------------------------ content records

    /**
     * The Book of a record; a new record gets its id and date added.
     */
    synchronized Book bookFor(RMContentRecord r)
    {
        Book b = recordBooks.get(r);
        if (b == null)
        {
            if (r.getString("Bluefire.id") == null)
            {
                long id = Math.max(Prefs.getInt(KEY_LAST_BOOK_ID), maxRecordId()) + 1;
                Prefs.putInt(KEY_LAST_BOOK_ID, (int) id);
                r.putString("Bluefire.id", String.valueOf(id));
                r.putString("Bluefire.date_added", String.valueOf(System.currentTimeMillis()));
            }
            b = new Book(r);
            recordBooks.put(r, b);
        }
        return b;
    }

    private long maxRecordId()
    {
        long max = 0;
        for (RMContentRecord r : rmServices.getContentRecords())
        {
            String id = r.getString("Bluefire.id");
            if (id != null)
            {
                max = Math.max(max, Long.parseLong(id));
            }
        }
        return max;
    }

    /**
     * The SDK added or changed the record (any thread): the book is stored or refreshed on the
     * main thread.
     */
    void processRecord(RMContentRecord r)
    {
        App.runOnMainThread(books.contains(bookFor(r)) ? new RefreshRecordRunnable(this, r) : new StoreRecordRunnable(this, r), 0);
    }

    /**
     * Adds the book of the record to the library (main thread) unless it is there or the record was
     * deleted.
     */
    void storeRecord(RMContentRecord r)
    {
        if (!rmServices.getContentRecords().contains(r))
        {
            return;
        }
        Book b = bookFor(r);
        if (!books.contains(b))
        {
            books.add(b);
        }
        refreshRecord(r);
    }

    /**
     * Tells the content change listeners that the record changed (main thread).
     */
    void refreshRecord(RMContentRecord r)
    {
        for (ChangeListener l : changeListeners)
        {
            l.onContentChanged(r);
        }
    }

    /**
     * Adds the EPUB or PDF file to the library (worker thread); the listeners hear of it on the
     * main thread.
     *
     * @return the book, or null when the file cannot be read
     */
    public Book importBook(String filePath)
    {
        try
        {
            return bookFor(rmServices.addContent(filePath));
        }
        catch (IOException e)
        {
            Log.error(TAG, "Unable to import " + filePath, e);
            return null;
        }
    }

    /**
     * Stores a new title and author of the book.
     */
    public void updateBookInfo(Book book, String title, String author)
    {
        book.record.putString("DC.title", title);
        book.record.putString("DC.creator", author);
        refreshRecord(book.record);
    }

    /**
     * Removes the book: its record, file, cover and bookmarks; a loan not yet returned is returned
     * first. l (may be null) hears onContentDeleted when done.
     */
    public void deleteBook(Book b, DeleteListener l)
    {
        Document d = getDocument(b);
        if (d.isLoan() && !b.licence().isReturned())
        {
            new RMLoanReturner(d.loanReturnerDelegate).returnLoan(d.getLoanId());
        }
        b.close();
        if (b == currentBook)
        {
            setCurrentBook((Book) null);
        }
        rmServices.removeContentRecord(b.record);
        synchronized (this)
        {
            recordBooks.remove(b.record);
            bookmarks.remove(b.getId());
        }
        new File(b.getBookFilePath()).delete();
        if (b.getImagePath() != null)
        {
            new File(b.getImagePath()).delete();
        }
        bookmarkFile(b.getId()).delete();
        books.remove(b);
        refreshRecord(b.record);
        if (l != null)
        {
            l.onContentDeleted(b.record);
        }
    }

    /**
     * deleteBook of the book with that id, if there is one.
     */
    public void removeBook(long bookId, DeleteListener l)
    {
        Book b = findBookById(bookId);
        if (b != null)
        {
            deleteBook(b, l);
        }
    }

    private Book findBookById(long bookId)
    {
        for (RMContentRecord r : rmServices.getContentRecords())
        {
            if (String.valueOf(bookId).equals(r.getString("Bluefire.id")))
            {
                return bookFor(r);
            }
        }
        return null;
    }

    /**
     * The record marked as the bundled manual ("Bluefire.is_manual" = "YES"), or null.
     */
    public RMContentRecord findManualRecord()
    {
        for (RMContentRecord r : rmServices.getContentRecords())
        {
            if ("YES".equals(r.getString("Bluefire.is_manual")))
            {
                return r;
            }
        }
        return null;
    }

    /**
     * The record with that "DC.title", or null.
     */
    public RMContentRecord findRecordByName(String title)
    {
        for (RMContentRecord r : rmServices.getContentRecords())
        {
            if (title.equals(r.getString("DC.title")))
            {
                return r;
            }
        }
        return null;
    }

    /**
     * Looks for the book the given values (null = any) name: title, author and publisher ignoring
     * case, the ISBN by its digits. The answer comes on the main thread.
     */
    public void findBook(String author, String isbn, String publisher, String title, final OnBookSearchResultListener cb)
    {
        Book match = null;
        boolean failed = false;
        try
        {
            for (RMContentRecord r : rmServices.getContentRecords())
            {
                if ((author != null || isbn != null || publisher != null || title != null)
                        && matches(r.getString("DC.creator"), author) && matches(r.getString("DC.publisher"), publisher)
                        && matches(r.getString("DC.title"), title) && matches(isbnDigits(r.getString("DC.identifier")), isbnDigits(isbn)))
                {
                    match = bookFor(r);
                    break;
                }
            }
        }
        catch (RuntimeException e)
        {
            Log.error(TAG, "Book search failed", e);
            failed = true;
        }
        final Book found = match;
        final boolean error = failed;
        App.runOnMainThread(new Runnable()
        {
            @Override
            public void run()
            {
                if (error)
                {
                    cb.onBookSearchFailed();
                }
                else
                {
                    cb.onBookSearchResult(found);
                }
            }
        }, 0);
    }

    private static boolean matches(String value, String wanted)
    {
        return wanted == null || wanted.equalsIgnoreCase(value);
    }

    private static String isbnDigits(String s)
    {
        return s == null ? null : s.replaceAll("[^0-9Xx]", "").toUpperCase();
    }

    // ------------------------------------------------------------------ current book and document

    /**
     * The book opened or chosen last (kept across restarts), or null.
     */
    public Book getCurrentBook()
    {
        if (currentBook == null && Prefs.getString(KEY_CURRENT_BOOK) != null)
        {
            currentBook = findBookById(Long.parseLong(Prefs.getString(KEY_CURRENT_BOOK)));
        }
        return currentBook;
    }

    public void setCurrentBook(Book b)
    {
        currentBook = b;
        Prefs.putString(KEY_CURRENT_BOOK, b != null ? String.valueOf(b.getId()) : null);
    }

    /**
     * The id of the current book; -1 when there is none.
     */
    public long getCurrentBookId()
    {
        Book b = getCurrentBook();
        return b != null ? b.getId() : -1;
    }

    public void setCurrentBook(long bookId)
    {
        setCurrentBook(findBookById(bookId));
    }

    /**
     * The Document of the book (not opened).
     */
    public synchronized Document getDocument(Book b)
    {
        if (b.document == null)
        {
            b.document = new Document(this, b);
        }
        return b.document;
    }

    /**
     * The Document of the current book, opened in the SDK (its host is then the SDK's document
     * host). Null when there is no current book or it cannot be opened; a document the licence
     * refuses (isExpired()) or that needs a pass hash (isPasswordRequired()) is returned unopened.
     */
    public Document getCurrentDocument()
    {
        Book b = getCurrentBook();
        if (b == null)
        {
            return null;
        }
        Document d = getDocument(b);
        if (d.getNavigator() == null || d.getNavigator() != rmServices.getDocumentHost())
        {
            d.open();
        }
        return d.getNavigator() != null || d.isExpired() || d.isPasswordRequired() ? d : null;
    }

    // ------------------------------------------------------------------ covers

    /**
     * Pulls the cover of the document's book on a worker thread unless it was tried already; null
     * is ignored.
     */
    public void updateDocument(Document d)
    {
        if (d == null || !"pending".equals(d.book.getImageState()) || coverJobs.containsKey(d.book.getId()))
        {
            return;
        }
        coverJobs.put(d.book.getId(), d);
        String path = new File(context.getFilesDir(), "covers/" + d.book.getId() + ".png").getPath();
        // The runnable reports only 0 and 3301, which CoverResultHandler hands to onCoverResult.
        new Thread(new CoverDownloadRunnable(this, d, books.indexOf(d.book), path,
                new CoverResultHandler(this, d, d.contentRecord, coverJobs, null))).start();
    }

    /**
     * Reads the cover of the book out of its file and stores it as coverId (a file path).
     *
     * @return the cover, or null when the book has none
     */
    Bitmap pullCoverBitmap(Document d, int index, String coverId) throws IOException
    {
        Log.debug(TAG, "Cover of book " + index + ": " + d.book.getBookFilePath());
        Bitmap cover = rmServices.getCover(d.book.getBookFilePath());
        if (cover != null)
        {
            new File(coverId).getParentFile().mkdirs();
            FileOutputStream out = new FileOutputStream(coverId);
            try
            {
                cover.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            finally
            {
                out.close();
            }
            d.contentRecord.putString("Bluefire.image_path", coverId);
        }
        return cover;
    }

    /**
     * The cover job of the document ended (main thread): 0 = the cover is stored, 3301 = none.
     * Only the first result of a job counts.
     */
    void onCoverResult(Document d, RMContentRecord r, Map m, int what)
    {
        if (m.remove(d.book.getId()) == null)
        {
            return;
        }
        r.putString("Bluefire.image_state", what == 0 ? "complete" : "none");
        refreshRecord(r);
    }

    // ------------------------------------------------------------------ bookmarks

    /**
     * The bookmarks of the book (a copy; never null).
     */
    public synchronized Vector<Bookmark> getBookmarks(long bookId)
    {
        return new Vector<Bookmark>(bookmarksOf(bookId));
    }

    /**
     * Adds the bookmark to the book, or stores its changes when it is the book's already.
     */
    public synchronized void saveBookmark(long bookId, Bookmark b) throws IOException, JSONException
    {
        Vector<Bookmark> list = bookmarksOf(bookId);
        if (!list.contains(b))
        {
            list.add(b);
        }
        writeBookmarks(bookId, list);
    }

    public synchronized void deleteBookmark(Bookmark b, Context c)
    {
        for (Map.Entry<Long, Vector<Bookmark>> e : bookmarks.entrySet())
        {
            if (e.getValue().remove(b))
            {
                try
                {
                    writeBookmarks(e.getKey(), e.getValue());
                }
                catch (Exception ex)
                {
                    Log.error(TAG, "Unable to store the bookmarks", ex);
                }
                return;
            }
        }
    }

    private File bookmarkFile(long bookId)
    {
        return new File(context.getFilesDir(), "bookmarks/" + bookId + ".json");
    }

    private Vector<Bookmark> bookmarksOf(long bookId)
    {
        Vector<Bookmark> list = bookmarks.get(bookId);
        if (list == null)
        {
            list = new Vector<Bookmark>();
            File file = bookmarkFile(bookId);
            try
            {
                JSONArray a = new JSONArray(file.exists() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : "[]");
                for (int i = 0; i < a.length(); i++)
                {
                    JSONObject o = a.getJSONObject(i);
                    Bookmark b = new Bookmark();
                    b.location = o.optString("location", null);
                    b.note = o.optString("note", null);
                    b.title = o.optString("title", null);
                    b.heading = o.optString("heading", null);
                    b.date = o.has("date") ? new Date(o.getLong("date")) : null;
                    list.add(b);
                }
            }
            catch (IOException | JSONException e)
            {
                Log.error(TAG, "Unable to read " + file, e);
            }
            bookmarks.put(bookId, list);
        }
        return list;
    }

    private void writeBookmarks(long bookId, List<Bookmark> list) throws IOException, JSONException
    {
        JSONArray a = new JSONArray();
        for (Bookmark b : list)
        {
            a.put(new JSONObject().put("location", b.location).put("note", b.note).put("title", b.title)
                    .put("heading", b.heading).put("date", b.date != null ? b.date.getTime() : null));
        }
        File file = bookmarkFile(bookId);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), a.toString().getBytes(StandardCharsets.UTF_8));
    }

    // ------------------------------------------------------------------ fulfilment

    /**
     * Fulfils the ACSM ticket on the calling (worker) thread and reports to h: 0 when the book is
     * in the library (it becomes the current book), else the FulfillerDelegate's code.
     *
     * @return false when another fulfilment is running (nothing was done)
     */
    boolean tryFulfill(String acsmPath, Handler h, String tag)
    {
        synchronized (this)
        {
            if (!fulfillFinished)
            {
                return false;
            }
            fulfillFinished = false;
        }
        fulfillHandler = h;
        fulfillPath = acsmPath;
        fulfillTag = tag;
        fulfillErrorOccurred = false;
        pendingDocuments.add(acsmPath);
        ChangeListener arrival = new RecordRemovalListener(this, false, acsmPath);
        rmServices.addChangeListener(arrival);
        try
        {
            RMFulfiller fulfiller = new RMFulfiller(new FulfillerDelegate(this));
            if (fulfiller.fulfill(acsmPath))
            {
                setCurrentBook(bookFor(fulfiller.getContentRecord()));
                h.sendEmptyMessage(0);
            }
        }
        finally
        {
            rmServices.removeChangeListener(arrival);
            if (pendingDocuments.remove(acsmPath))
            {
                Log.info(TAG, "No new book from " + acsmPath);
            }
            fulfillFinished = true;
        }
        return true;
    }

    /**
     * Fulfils the last ticket again on the App's task runner (e.g. after a pass hash was added).
     */
    void retryFulfill()
    {
        App.getTaskRunner().add(new AcsmFulfillRunnable(this, fulfillTag.endsWith("_INT"), new File(fulfillPath), fulfillHandler));
    }

    /**
     * Asks for the book vendor's user name and password (the pass hash) on the main thread.
     */
    void showPassHashLogin()
    {
        if (Looper.myLooper() != Looper.getMainLooper())
        {
            App.runOnMainThread(new PassHashPrompt(), 0);
            return;
        }
        PassHashDialog.show(App.getCurrentActivity(), new PassHashLoginCallbackImpl(this));
    }

    /**
     * Hands the pass hash of a book vendor account (made from its user name and password) to the
     * SDK and keeps it for fulfilments and loans.
     */
    void addPassHash(String userName, String password, String vendor)
    {
        Log.info(TAG, "Pass hash added for " + userName + " (" + vendor + ")");
        String passHash = RMServices.passHash(userName, password);
        rmServices.addPassHash(vendor, passHash);
        passHashes.add(passHash);
    }
}
