/*
 * Stand-in for the DRM/rendering SDK (outside code; see the README): its library of content
 * records, device activations, open document and page settings. Plain Java over the real files.
 */
package com.zalbelor.rmservices;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import com.zalbelor.helper.listeners.ChangeListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.UUID;

/**
 * The SDK's entry point, one per app (the last one made is {@link #getInstance()}). Its data lives
 * in the folder "rmsdk" of the app's files directory: "records/N.properties" (one per book) and
 * "activations.properties"; fulfilled books are stored in "content".
 */
public class RMServices
{
    private static RMServices instance;

    final File directory;

    private final List<RMContentRecord> records = new ArrayList<RMContentRecord>();

    private final List<RMActivation> activations = new ArrayList<RMActivation>();

    private RMActivation currentActivation;

    /** The book vendors' pass hashes added in this session, as "vendor hash" (never stored). */
    private final Set<String> passHashes = new HashSet<String>();

    private final List<ChangeListener> changeListeners = new ArrayList<ChangeListener>();

    private RMDocumentHost documentHost;

    int viewWidth, viewHeight;

    float fontSize;

    int textColor = Color.BLACK, backgroundColor = Color.WHITE, highlightColor = 0x8033B5E5;

    /** Grows with every change of the page settings, so open documents lay out their pages anew. */
    int layoutVersion;

    /**
     * Loads the records and activations kept under the app's files directory. Pages default to the
     * display's size and an 18sp font.
     */
    public RMServices(Context context)
    {
        directory = new File(context.getFilesDir(), "rmsdk");
        new File(directory, "records").mkdirs();
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        viewWidth = metrics.widthPixels;
        viewHeight = metrics.heightPixels;
        fontSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, metrics);
        try
        {
            int count = recordCount();
            for (int i = 0; i < count; i++)
            {
                File file = new File(directory, "records/" + i + ".properties");
                if (file.exists())
                {
                    records.add(new RMContentRecord(file));
                }
            }
            Properties list = load(new File(directory, "activations.properties"));
            count = Integer.parseInt(list.getProperty("count", "0"));
            for (int i = 0; i < count; i++)
            {
                RMActivation activation = new RMActivation(list.getProperty("id." + i), list.getProperty("user." + i));
                activations.add(activation);
                if (activation.getUserId().equals(list.getProperty("current")))
                {
                    currentActivation = activation;
                }
            }
        }
        catch (IOException e)
        {
            throw new UncheckedIOException(e);
        }
        instance = this;
    }

    /**
     * The SDK made last, or null before any.
     */
    public static RMServices getInstance()
    {
        return instance;
    }

    // ---------------------------------------------------------------- content records

    /**
     * The books in the SDK's library, in the order they were added.
     */
    public synchronized List<RMContentRecord> getContentRecords()
    {
        return new ArrayList<RMContentRecord>(records);
    }

    /**
     * The record of the book file at path, or null.
     */
    public synchronized RMContentRecord findContentRecord(String path)
    {
        String absolute = new File(path).getAbsolutePath();
        for (RMContentRecord record : records)
        {
            if (absolute.equals(record.getFilePath()))
            {
                return record;
            }
        }
        return null;
    }

    /**
     * Adds the EPUB or PDF file at path to the library (its record holds the file's "DC.*"
     * metadata, "DC.title" being the file name when the book names no title) and tells the change
     * listeners. A file already in the library keeps its record.
     *
     * @throws IOException when the file cannot be read as a book
     */
    public RMContentRecord addContent(String path) throws IOException
    {
        return addContent(path, null);
    }

    RMContentRecord addContent(String path, Map<String, String> licence) throws IOException
    {
        RMContentRecord record;
        synchronized (this)
        {
            record = findContentRecord(path);
            if (record != null)
            {
                return record;
            }
            File file = new File(path).getAbsoluteFile();
            RMBookFile book = RMBookFile.read(file);
            record = new RMContentRecord(new File(directory, "records/" + recordCount() + ".properties"));
            String title = file.getName().replaceFirst("\\.[^.]*$", "");
            record.putString("DC.title", title);
            for (Map.Entry<String, String> entry : book.metadata.entrySet())
            {
                record.putString(entry.getKey(), entry.getValue());
            }
            if (licence != null)
            {
                for (Map.Entry<String, String> entry : licence.entrySet())
                {
                    record.putString(entry.getKey(), entry.getValue());
                }
            }
            record.putString("RM.format", book.pdf ? "application/pdf" : "application/epub+zip");
            record.putString("RM.path", file.getPath());
            records.add(record);
        }
        notifyChanged(record);
        return record;
    }

    /**
     * The cover picture of the EPUB at path (see the OPF), or null when it names none or the book
     * is a PDF. The open document stays as it is.
     */
    public Bitmap getCover(String path) throws IOException
    {
        byte[] data = RMBookFile.readCover(new File(path));
        return data == null ? null : BitmapFactory.decodeByteArray(data, 0, data.length);
    }

    /**
     * Removes the record from the library (the book file stays) and closes it if it is open.
     */
    public synchronized void removeContentRecord(RMContentRecord record)
    {
        records.remove(record);
        record.delete();
        if (documentHost != null && documentHost.path.equals(record.getFilePath()))
        {
            documentHost = null;
        }
    }

    /**
     * Listeners told of records added by {@link #addContent(String)} and by fulfilment, and of loan
     * records changed by a loan return or update (not of {@link RMContentRecord#putString}).
     */
    public synchronized void addChangeListener(ChangeListener listener)
    {
        changeListeners.add(listener);
    }

    public synchronized void removeChangeListener(ChangeListener listener)
    {
        changeListeners.remove(listener);
    }

    void notifyChanged(RMContentRecord record)
    {
        List<ChangeListener> listeners;
        synchronized (this)
        {
            listeners = new ArrayList<ChangeListener>(changeListeners);
        }
        for (ChangeListener listener : listeners)
        {
            listener.onContentChanged(record);
        }
    }

    /**
     * The record of the loan with that id, or null.
     */
    synchronized RMContentRecord findLoanRecord(String loanId)
    {
        for (RMContentRecord record : records)
        {
            if (loanId != null && loanId.equals(record.getString("RM.loan_id")))
            {
                return record;
            }
        }
        return null;
    }

    /**
     * Record files are numbered from 0; the next number is one past the highest in use.
     */
    private int recordCount()
    {
        int count = 0;
        for (String name : new File(directory, "records").list())
        {
            count = Math.max(count, Integer.parseInt(name.replace(".properties", "")) + 1);
        }
        return count;
    }

    // ---------------------------------------------------------------- activations

    /**
     * The accounts the device is activated for, oldest first.
     */
    public synchronized List<RMActivation> getActivations()
    {
        return new ArrayList<RMActivation>(activations);
    }

    /**
     * The activation used for fulfilment, or null when the device is not activated.
     */
    public synchronized RMActivation getCurrentActivation()
    {
        return currentActivation;
    }

    public synchronized void setCurrentActivation(RMActivation activation)
    {
        currentActivation = activation;
        saveActivations();
    }

    /**
     * Activates the device and makes the activation current. With a user name, password is the
     * account's password (not kept); with user null, password is a sign-in token, whose account
     * has no name and an id made from the token. An account already in the list is made current
     * again.
     *
     * @return null when activated, else the error code "E_AUTH_FAILED" (empty user, password or
     *         token)
     */
    public synchronized String activate(String user, String password)
    {
        if ((user != null && user.length() == 0) || password == null || password.length() == 0)
        {
            return "E_AUTH_FAILED";
        }
        String id = user != null ? null : "urn:uuid:" + UUID.nameUUIDFromBytes(password.getBytes(StandardCharsets.UTF_8));
        currentActivation = null;
        for (RMActivation activation : activations)
        {
            if (user != null ? user.equals(activation.getUserName()) : id.equals(activation.getUserId()))
            {
                currentActivation = activation;
            }
        }
        if (currentActivation == null)
        {
            currentActivation = new RMActivation(id != null ? id : "urn:uuid:" + UUID.randomUUID(), user);
            activations.add(currentActivation);
        }
        saveActivations();
        return null;
    }

    /**
     * Removes every activation of the device.
     */
    public synchronized void deactivate()
    {
        activations.clear();
        currentActivation = null;
        saveActivations();
    }

    private void saveActivations()
    {
        Properties list = new Properties();
        list.setProperty("count", String.valueOf(activations.size()));
        for (int i = 0; i < activations.size(); i++)
        {
            list.setProperty("id." + i, activations.get(i).getUserId());
            if (activations.get(i).getUserName() != null)
            {
                list.setProperty("user." + i, activations.get(i).getUserName());
            }
        }
        if (currentActivation != null)
        {
            list.setProperty("current", currentActivation.getUserId());
        }
        try
        {
            OutputStream out = new FileOutputStream(new File(directory, "activations.properties"));
            try
            {
                list.store(out, null);
            }
            finally
            {
                out.close();
            }
        }
        catch (IOException e)
        {
            throw new UncheckedIOException(e);
        }
    }

    // ---------------------------------------------------------------- book vendor passwords

    /**
     * The pass hash of a book vendor's account: the Base64 SHA-1 of its user name and password
     * (UTF-8, joined by a NUL character).
     */
    public static String passHash(String user, String password)
    {
        try
        {
            byte[] digest = MessageDigest.getInstance("SHA-1").digest((user + "\0" + password).getBytes(StandardCharsets.UTF_8));
            return Base64.getEncoder().encodeToString(digest);
        }
        catch (NoSuchAlgorithmException e)
        {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Adds the pass hash of the vendor's account for this session: the books the vendor protects
     * with it can then be fulfilled and opened.
     */
    public synchronized void addPassHash(String vendor, String passHash)
    {
        passHashes.add(vendor + " " + passHash);
    }

    synchronized boolean hasPassHash(String vendor, String passHash)
    {
        return passHashes.contains(vendor + " " + passHash);
    }

    static Properties load(File file) throws IOException
    {
        Properties properties = new Properties();
        if (file.exists())
        {
            InputStream in = new FileInputStream(file);
            try
            {
                properties.load(in);
            }
            finally
            {
                in.close();
            }
        }
        return properties;
    }

    // ---------------------------------------------------------------- the open document

    /**
     * Opens the EPUB or PDF file at path and makes it the document host (the same host when it is
     * already open).
     *
     * @throws IOException when the file cannot be read, or its licence refuses it: message
     *         "E_LIC_EXPIRED" for a loan past its end, "E_LIC_ALREADY_RETURNED" for a returned loan,
     *         "E_ADEPT_CORE_PASSHASH_NOT_FOUND <vendor>" for a book its vendor protects while the
     *         pass hash it was fulfilled with has not been added
     */
    public synchronized RMDocumentHost openDocument(String path) throws IOException
    {
        String absolute = new File(path).getAbsolutePath();
        RMContentRecord record = findContentRecord(absolute);
        if (record != null)
        {
            for (RMLicense licence : record.getLicenses())
            {
                if (licence.isReturned())
                {
                    throw new IOException("E_LIC_ALREADY_RETURNED");
                }
                if (licence.isExpired())
                {
                    throw new IOException("E_LIC_EXPIRED");
                }
            }
            String vendor = record.getString("RM.pass_vendor");
            if (vendor != null && !hasPassHash(vendor, record.getString("RM.pass_hash")))
            {
                throw new IOException("E_ADEPT_CORE_PASSHASH_NOT_FOUND " + vendor);
            }
        }
        if (documentHost == null || !documentHost.path.equals(absolute))
        {
            documentHost = new RMDocumentHost(this, absolute);
        }
        return documentHost;
    }

    /**
     * The open document, or null.
     */
    public synchronized RMDocumentHost getDocumentHost()
    {
        return documentHost;
    }

    public synchronized void closeDocument()
    {
        documentHost = null;
    }

    // ---------------------------------------------------------------- page settings

    /**
     * The size of the page view in pixels; pages are laid out to fit it.
     */
    public synchronized void setViewSize(int width, int height)
    {
        viewWidth = width;
        viewHeight = height;
        layoutVersion++;
    }

    /**
     * The text size in pixels.
     */
    public synchronized void setFontSize(float size)
    {
        fontSize = size;
        layoutVersion++;
    }

    /**
     * The colours pages are drawn with (ARGB).
     */
    public synchronized void setColors(int text, int background, int highlight)
    {
        textColor = text;
        backgroundColor = background;
        highlightColor = highlight;
    }
}
