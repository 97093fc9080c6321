package com.zalbelor.helper;

/**
 * One entry of a flattened table of contents.
 */
public class TOCItem
{
    public String title;

    /** Start position of the entry in the document. */
    public double position;

    public TOCItem(String title, double position)
    {
        this.title = title;
        this.position = position;
    }
}
