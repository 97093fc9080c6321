/*
 * Stand-in for the DRM/rendering SDK's document host (outside code; see the README): lays out the
 * text of an EPUB or PDF file in pages, draws them, finds text and resolves bookmarks.
 */
package com.zalbelor.rmservices;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;

/**
 * An open document. Its text comes in sections (EPUB spine items, PDF pages); each section starts
 * a new page. An EPUB section is wrapped at word breaks into lines that fit the view (an average
 * glyph is taken as 0.55 of the text size) and split into as many pages as it needs; a PDF page
 * stays one page, cut off at the bottom of the view. The layout follows the page settings of
 * {@link RMServices}.
 */
public class RMDocumentHost
{
    /**
     * Search options. Matching always ignores case.
     */
    public static enum SearchFlags
    {
        /** Search backwards: the last hit in the range. */
        BACK
    }

    final String path;

    private final RMServices services;

    private final RMBookFile book;

    private final List<RMLocationRange> highlights = new ArrayList<RMLocationRange>();

    private int currentSection, currentOffset;

    private int layoutVersion = -1;

    /** Per page: section, start offset, end offset (the next page's start). */
    private final List<int[]> pages = new ArrayList<int[]>();

    /** Per page: start and end offset of each line. */
    private final List<int[]> pageLines = new ArrayList<int[]>();

    private int[] sectionFirstPage;

    private float margin, lineHeight;

    RMDocumentHost(RMServices services, String path) throws IOException
    {
        this.services = services;
        this.path = path;
        book = RMBookFile.read(new File(path));
        if (book.sections.isEmpty())
        {
            book.sections.add("");
        }
        attach(book.toc);
    }

    private void attach(RMTOCItem item)
    {
        item.host = this;
        for (RMTOCItem child : item.children)
        {
            attach(child);
        }
    }

    // ---------------------------------------------------------------- layout

    private synchronized void layout()
    {
        if (layoutVersion == services.layoutVersion)
        {
            return;
        }
        layoutVersion = services.layoutVersion;
        float size = services.fontSize;
        margin = size;
        lineHeight = size * 1.4f;
        int columns = Math.max(1, (int) ((services.viewWidth - 2 * margin) / (size * 0.55f)));
        int rows = Math.max(1, (int) ((services.viewHeight - 2 * margin) / lineHeight));
        pages.clear();
        pageLines.clear();
        sectionFirstPage = new int[book.sections.size()];
        for (int s = 0; s < book.sections.size(); s++)
        {
            String text = book.sections.get(s);
            List<Integer> lines = wrap(text, columns);
            sectionFirstPage[s] = pages.size();
            for (int first = 0; first == 0 || first < lines.size(); first += 2 * rows)
            {
                int last = book.pdf ? lines.size() : Math.min(lines.size(), first + 2 * rows);
                int[] page = new int[last - first];
                for (int i = first; i < last; i++)
                {
                    page[i - first] = lines.get(i);
                }
                pages.add(new int[] { s, first == 0 ? 0 : lines.get(first), text.length() });
                pageLines.add(page);
                if (book.pdf)
                {
                    break;
                }
            }
            for (int p = sectionFirstPage[s]; p + 1 < pages.size(); p++)
            {
                pages.get(p)[2] = pages.get(p + 1)[1];
            }
        }
    }

    /**
     * Start and end offsets of the lines of text, at most columns characters each.
     */
    private static List<Integer> wrap(String text, int columns)
    {
        List<Integer> lines = new ArrayList<Integer>();
        for (int start = 0; start <= text.length();)
        {
            int end = text.indexOf('\n', start);
            if (end < 0)
            {
                end = text.length();
            }
            while (end - start > columns)
            {
                int cut = text.lastIndexOf(' ', start + columns);
                if (cut <= start)
                {
                    cut = start + columns;
                }
                lines.add(start);
                lines.add(cut);
                start = text.charAt(cut) == ' ' ? cut + 1 : cut;
            }
            lines.add(start);
            lines.add(end);
            start = end + 1;
        }
        return lines;
    }

    synchronized int pageOf(RMLocation location)
    {
        layout();
        int p = sectionFirstPage[location.section];
        while (p + 1 < pages.size() && pages.get(p + 1)[0] == location.section && pages.get(p + 1)[1] <= location.offset)
        {
            p++;
        }
        return p;
    }

    synchronized double positionOf(RMLocation location)
    {
        int p = pageOf(location);
        int[] page = pages.get(p);
        return p + (double) Math.min(location.offset - page[1], page[2] - page[1]) / Math.max(1, page[2] - page[1]);
    }

    // ---------------------------------------------------------------- locations

    public RMLocation getStartLocation()
    {
        return new RMLocation(this, 0, 0);
    }

    public RMLocation getEndLocation()
    {
        int last = book.sections.size() - 1;
        return new RMLocation(this, last, book.sections.get(last).length());
    }

    /**
     * The location at a position (page index plus the part of the page); see
     * {@link RMLocation#getPosition()}.
     */
    public synchronized RMLocation getLocationAt(double position)
    {
        layout();
        if (position >= pages.size())
        {
            return getEndLocation();
        }
        int p = Math.max(0, (int) Math.floor(position));
        int[] page = pages.get(p);
        double part = Math.max(0, position - p);
        return new RMLocation(this, page[0], page[1] + (int) Math.round(part * (page[2] - page[1])));
    }

    /**
     * The location a bookmark string of {@link RMLocation#getBookmark()} names, or null when it
     * names none in this document.
     */
    public RMLocation getLocationFromBookmark(String bookmark)
    {
        if (bookmark == null || !bookmark.matches("\\d{1,9}:\\d{1,9}"))
        {
            return null;
        }
        int section = Integer.parseInt(bookmark.substring(0, bookmark.indexOf(':')));
        int offset = Integer.parseInt(bookmark.substring(bookmark.indexOf(':') + 1));
        if (section >= book.sections.size() || offset > book.sections.get(section).length())
        {
            return null;
        }
        return new RMLocation(this, section, offset);
    }

    public synchronized int getPageCount()
    {
        layout();
        return pages.size();
    }

    /**
     * True for a book whose pages turn from right to left.
     */
    public boolean isPageOrderReversed()
    {
        return book.rightToLeft;
    }

    public RMTOCItem getTocRoot()
    {
        return book.toc;
    }

    /**
     * The book's metadata: "DC.title", "DC.creator" and the other Dublin Core values it names.
     */
    public Map<String, String> getMetadata()
    {
        return Collections.unmodifiableMap(book.metadata);
    }

    // ---------------------------------------------------------------- reading position

    /**
     * The reading location: the start of the page last gone to (it stays when the pages are laid
     * out anew).
     */
    public synchronized RMLocation getCurrentLocation()
    {
        return new RMLocation(this, currentSection, currentOffset);
    }

    /**
     * The 0-based page that shows the reading location.
     */
    public int getCurrentPage()
    {
        return pageOf(getCurrentLocation());
    }

    /**
     * Moves the reading location to the start of page (0-based, clamped to the document).
     */
    public synchronized void goToPage(int page)
    {
        layout();
        int[] target = pages.get(Math.max(0, Math.min(page, pages.size() - 1)));
        currentSection = target[0];
        currentOffset = target[1];
    }

    // ---------------------------------------------------------------- text

    /**
     * The first hit of query (ignoring case) inside range, or with BACK the last one that ends
     * before the range's end, or null. Hits do not cross sections.
     */
    public RMLocationRange findText(RMLocationRange range, String query, EnumSet<SearchFlags> flags)
    {
        RMLocation from = range.getStart(), to = range.getEnd();
        int length = query.length();
        boolean back = flags != null && flags.contains(SearchFlags.BACK);
        if (length == 0)
        {
            return null;
        }
        for (int i = 0; i <= to.section - from.section; i++)
        {
            int s = back ? to.section - i : from.section + i;
            String text = book.sections.get(s);
            int low = s == from.section ? from.offset : 0;
            int high = Math.min(text.length(), s == to.section ? to.offset - (back ? 1 : 0) : text.length());
            for (int j = 0; j <= high - length - low; j++)
            {
                int at = back ? high - length - j : low + j;
                if (text.regionMatches(true, at, query, 0, length))
                {
                    return new RMLocationRange(new RMLocation(this, s, at), new RMLocation(this, s, at + length), this);
                }
            }
        }
        return null;
    }

    /**
     * The text from start to end, sections joined by a line break.
     */
    public String getText(RMLocation start, RMLocation end)
    {
        StringBuilder out = new StringBuilder();
        for (int s = start.section; s <= end.section; s++)
        {
            String text = book.sections.get(s);
            int from = s == start.section ? Math.min(start.offset, text.length()) : 0;
            int to = s == end.section ? Math.min(end.offset, text.length()) : text.length();
            out.append(text, from, Math.max(from, to)).append(s < end.section ? "\n" : "");
        }
        return out.toString();
    }

    // ---------------------------------------------------------------- highlights

    /**
     * Marks range (e.g. a search hit) in the highlight colour.
     */
    public synchronized void addHighlight(RMLocationRange range)
    {
        highlights.add(range);
    }

    /**
     * The start of the first highlight, or null.
     */
    public synchronized RMLocation getHighlightedLocation()
    {
        return highlights.isEmpty() ? null : highlights.get(0).getStart();
    }

    /**
     * Removes the highlights that start at any of the locations.
     */
    public synchronized void removeHighlights(List<RMLocation> locations)
    {
        for (RMLocation location : locations)
        {
            for (int i = highlights.size() - 1; i >= 0; i--)
            {
                if (highlights.get(i).getStart().compareTo(location) == 0)
                {
                    highlights.remove(i);
                }
            }
        }
    }

    // ---------------------------------------------------------------- drawing

    /**
     * Draws page (0-based) on bitmap in the current colours: background, highlights, then the
     * lines of text.
     */
    public synchronized void drawPage(int page, Bitmap bitmap)
    {
        layout();
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(services.backgroundColor);
        if (page < 0 || page >= pages.size())
        {
            return;
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(services.fontSize);
        paint.setColor(services.textColor);
        Paint marker = new Paint();
        marker.setColor(services.highlightColor);
        int section = pages.get(page)[0];
        String text = book.sections.get(section);
        int[] lines = pageLines.get(page);
        for (int i = 0; 2 * i < lines.length; i++)
        {
            int start = lines[2 * i], end = lines[2 * i + 1];
            float top = margin + i * lineHeight;
            if (top + lineHeight > bitmap.getHeight())
            {
                break;
            }
            for (RMLocationRange highlight : highlights)
            {
                RMLocation first = highlight.getStart(), last = highlight.getEnd();
                int from = first.section < section ? start : first.section == section ? Math.max(start, first.offset) : end;
                int to = last.section > section ? end : last.section == section ? Math.min(end, last.offset) : start;
                if (from < to)
                {
                    canvas.drawRect(margin + paint.measureText(text, start, from), top,
                            margin + paint.measureText(text, start, to), top + lineHeight, marker);
                }
            }
            canvas.drawText(text, start, end, margin, top + services.fontSize, paint);
        }
    }
}
