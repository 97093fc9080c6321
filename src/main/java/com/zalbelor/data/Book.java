package com.zalbelor.data;

import com.zalbelor.rmservices.RMContentRecord;
import com.zalbelor.rmservices.RMLicense;

import java.io.File;
import java.util.Date;

/**
 * One book of the Library. Everything about it is kept in its content record of the DRM/rendering
 * SDK: the SDK's keys ("DC.*" metadata, "RM.path", "RM.format", the licence) and the app's
 * ("Bluefire.*"), so a change is stored at once.
 */
public class Book
{
    /** getDownloadState(): the book file is there to be read. */
    public static final int DOWNLOAD_STATE_COMPLETE = 100;

    /** getDownloadState(): the book file is missing. */
    public static final int DOWNLOAD_STATE_NONE = 0;

    final RMContentRecord record;

    /** The Document of the book once the Library made one. */
    Document document;

    Book(RMContentRecord record)
    {
        this.record = record;
    }

    public long getId()
    {
        return Long.parseLong(record.getString("Bluefire.id"));
    }

    public String getTitle()
    {
        return record.getString("DC.title");
    }

    /**
     * May be null.
     */
    public String getAuthor()
    {
        return record.getString("DC.creator");
    }

    /**
     * 0 = EPUB, 1 = PDF.
     */
    public int getFileType()
    {
        return "application/pdf".equals(record.getString("RM.format")) ? 1 : 0;
    }

    public String getBookFilePath()
    {
        return record.getFilePath();
    }

    /**
     * DOWNLOAD_STATE_COMPLETE when the book file is there, else DOWNLOAD_STATE_NONE.
     */
    public int getDownloadState()
    {
        return new File(getBookFilePath()).exists() ? DOWNLOAD_STATE_COMPLETE : DOWNLOAD_STATE_NONE;
    }

    /**
     * The time the book file last changed: results cached for the book are good while it stays.
     */
    public long getTimestamp()
    {
        return new File(getBookFilePath()).lastModified();
    }

    /**
     * The book's identifier (e.g. its ISBN), else its id.
     */
    public String getCode()
    {
        String code = record.getString("DC.identifier");
        return code != null ? code : String.valueOf(getId());
    }

    /**
     * Where the book came from: the licence server of a fulfilled book, else "Unknown".
     */
    public String getSource()
    {
        RMLicense licence = licence();
        return licence != null && licence.getDriverType() != null ? licence.getDriverType() : "Unknown";
    }

    public Date getDateAdded()
    {
        return getDate("Bluefire.date_added");
    }

    /**
     * When the book was last opened; the date it was added when it never was.
     */
    public Date getLastReadDate()
    {
        Date date = getDate("Bluefire.last_read");
        return date != null ? date : getDateAdded();
    }

    public void setLastReadDate(Date date)
    {
        putDate("Bluefire.last_read", date);
    }

    /**
     * Bookmark string of the last read position, or null.
     */
    public String getLastPosition()
    {
        return record.getString("Bluefire.last_position");
    }

    public void setLastPosition(String bookmark)
    {
        record.putString("Bluefire.last_position", bookmark);
    }

    /**
     * The stored expiration date, else the end of the loan of the book's licence; null when the
     * book does not expire.
     */
    public Date getExpirationDate()
    {
        Date date = getDate("Bluefire.expiration");
        RMLicense licence = licence();
        return date == null && licence != null ? licence.getExpirationDate() : date;
    }

    public void setExpirationDate(Date date)
    {
        putDate("Bluefire.expiration", date);
    }

    /**
     * True when the book was found expired, its licence has expired or was returned, or its
     * expiration date has passed.
     */
    public boolean isExpired()
    {
        RMLicense licence = licence();
        Date date = getExpirationDate();
        return "true".equals(record.getString("Bluefire.expired")) || (licence != null && (licence.isExpired() || licence.isReturned()))
                || (date != null && date.before(new Date()));
    }

    public void setExpired(boolean expired)
    {
        record.putString("Bluefire.expired", String.valueOf(expired));
    }

    /**
     * When the expiration was last checked against the licence.
     */
    public void setLastChecked(Date date)
    {
        putDate("Bluefire.last_checked", date);
    }

    /**
     * The cover image file, or null.
     */
    public String getImagePath()
    {
        return record.getString("Bluefire.image_path");
    }

    /**
     * "complete" when the cover is ready, "none" when the book has none, else "pending".
     */
    public String getImageState()
    {
        String state = record.getString("Bluefire.image_state");
        return state != null ? state : "pending";
    }

    /**
     * The cover image file when it is ready to show, else null.
     */
    public String getLightImagePath()
    {
        return "complete".equals(getImageState()) ? getImagePath() : null;
    }

    /**
     * Closes the book's open document.
     */
    public void close()
    {
        if (document != null)
        {
            document.close();
        }
    }

    /**
     * The licence of the book, or null for a book without DRM.
     */
    RMLicense licence()
    {
        RMLicense[] licences = record.getLicenses();
        return licences != null && licences.length > 0 ? licences[0] : null;
    }

    private Date getDate(String key)
    {
        String value = record.getString(key);
        return value != null ? new Date(Long.parseLong(value)) : null;
    }

    private void putDate(String key, Date date)
    {
        record.putString(key, date != null ? String.valueOf(date.getTime()) : null);
    }
}
