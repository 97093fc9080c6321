/*
 * Stand-in for the DRM/rendering SDK's document location (outside code; see the README).
 */
package com.zalbelor.rmservices;

/**
 * A place in an open document: a section (an EPUB spine item or a PDF page) and a character offset
 * in its text. The bookmark string "section:offset" survives new page layouts; the position and
 * page number follow the current layout of the document.
 */
public class RMLocation implements Comparable<RMLocation>
{
    final RMDocumentHost host;

    final int section;

    final int offset;

    RMLocation(RMDocumentHost host, int section, int offset)
    {
        this.host = host;
        this.section = section;
        this.offset = offset;
    }

    /**
     * Position in the document: the 0-based page index plus the part of that page before this
     * location; the end of the document is at the page count.
     */
    public double getPosition()
    {
        return host.positionOf(this);
    }

    /**
     * The 0-based index of the page that shows this location.
     */
    public double getPageNumber()
    {
        return host.pageOf(this);
    }

    /**
     * The bookmark string that {@link RMDocumentHost#getLocationFromBookmark(String)} turns back
     * into this location.
     */
    public String getBookmark()
    {
        return section + ":" + offset;
    }

    @Override
    public int compareTo(RMLocation o)
    {
        return section != o.section ? Integer.compare(section, o.section) : Integer.compare(offset, o.offset);
    }
}
