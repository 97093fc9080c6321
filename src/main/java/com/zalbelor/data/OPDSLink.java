package com.zalbelor.data;

/**
 * A link of an OPDS entry with its type code.
 */
public class OPDSLink
{
    public static final int TYPE_EPUB = 101;
    public static final int TYPE_PDF = 103;
    public static final int TYPE_ACSM = 104;

    private final String href;
    private final int type;

    public OPDSLink(String href, int type)
    {
        this.href = href;
        this.type = type;
    }

    public String getHref()
    {
        return href;
    }

    /**
     * TYPE_EPUB, TYPE_PDF or TYPE_ACSM; 0 for any other kind of link.
     */
    public int getType()
    {
        return type;
    }
}
