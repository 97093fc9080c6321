/*
 * Stand-in for the DRM/rendering SDK's table-of-contents node (outside code; see the README).
 */
package com.zalbelor.rmservices;

import java.util.ArrayList;
import java.util.List;

/**
 * A node of a document's table of contents, read from the EPUB's NCX or nav document. The root has
 * no title; its children are the chapters.
 */
public class RMTOCItem
{
    final List<RMTOCItem> children = new ArrayList<RMTOCItem>();

    final String title;

    final int section;

    final int offset;

    RMDocumentHost host;

    RMTOCItem(String title, int section, int offset)
    {
        this.title = title;
        this.section = section;
        this.offset = offset;
    }

    public int getChildCount()
    {
        return children.size();
    }

    public RMTOCItem getChild(int i)
    {
        return children.get(i);
    }

    public String getTitle()
    {
        return title;
    }

    /**
     * Where the entry points in the open document.
     */
    public RMLocation getLocation()
    {
        return new RMLocation(host, section, offset);
    }
}
