package com.zalbelor.data;

import java.util.Date;

/**
 * A bookmark of a book, kept by the Library.
 */
public class Bookmark
{
    /** Bookmark string of the position in the book (RMLocation.getBookmark()); may be null. */
    public String location;

    /** The user's note. */
    public String note;

    /** A sortable time stamp: the "date" sort of the bookmark list orders by it. */
    public String title;

    /** When the bookmark was made. */
    public Date date;

    /** The chapter heading at the position. */
    public String heading;
}
