/*
 * Stand-in for the DRM/rendering SDK's location range (outside code; see the README).
 */
package com.zalbelor.rmservices;

/**
 * A stretch of a document from begin to end (begin before end), e.g. a search hit or a highlight.
 */
public class RMLocationRange
{
    private final RMLocation start;

    private final RMLocation end;

    public RMLocationRange(RMLocation begin, RMLocation end, RMDocumentHost doc)
    {
        this.start = begin;
        this.end = end;
    }

    public RMLocation getStart()
    {
        return start;
    }

    public RMLocation getEnd()
    {
        return end;
    }

    /**
     * Frees the SDK range. The stand-in holds no native memory for it, so there is nothing to free.
     */
    public void release()
    {
    }
}
