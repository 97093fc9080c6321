/*
 * Downloads an OPDS feed and picks the first catalogue entry that offers a book. load fetches the
 * whole response into memory, then parses it as a namespace-aware DOM and hands it to read, which
 * fills bookLink and passThroughLink from that one entry. Failures never throw to the caller: h
 * gets 2101 for fetch errors or 2201 for parse errors, and load returns null.
 */
package com.zalbelor.data;

import android.os.Handler;

import com.zalbelor.helper.FileTools;
import com.zalbelor.helper.Log;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * An OPDS (Atom) catalogue entry: the book's acquisition link and the web page it passes through.
 */
public class OPDSData
{
    static final String TAG = "OPDSData";

    private OPDSLink bookLink;
    private OPDSLink passThroughLink;

    /**
     * Fetches and reads the feed (blocking; worker thread). On failure sends 2101 (not loaded) or
     * 2201 (not readable) to h and returns null.
     */
    public static OPDSData load(String url, Handler h)
    {
        // The body is fully buffered so the connection can be closed before parsing, which keeps
        // network errors (2101) apart from parse errors (2201).
        ByteArrayOutputStream feed = new ByteArrayOutputStream();
        HttpURLConnection conn = null;
        try
        {
            conn = (HttpURLConnection) new URL(url).openConnection();
            // A non-200 status is turned into an IOException so that it reports 2101, the same as
            // a network failure.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK)
            {
                throw new IOException("HTTP " + conn.getResponseCode());
            }
            try (InputStream in = conn.getInputStream())
            {
                FileTools.copy(in, feed);
            }
        }
        catch (IOException e)
        {
            Log.error(TAG, "Unable to load feed " + url, e);
            h.sendEmptyMessage(2101);
            return null;
        }
        finally
        {
            // This also runs on the early return after 2101.
            if (conn != null)
            {
                conn.disconnect();
            }
        }

        try
        {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            // Without namespace awareness, the getElementsByTagNameNS("*", ...) lookups in read
            // would match nothing.
            factory.setNamespaceAware(true);
            OPDSData data = new OPDSData();
            // The feed URL is the base for relative hrefs; a malformed href throws here too and
            // ends as 2201.
            data.read(factory.newDocumentBuilder().parse(new ByteArrayInputStream(feed.toByteArray())), new URL(url));
            return data;
        }
        catch (Exception e)
        {
            Log.error(TAG, "Unreadable feed " + url, e);
            h.sendEmptyMessage(2201);
            return null;
        }
    }

    /**
     * Takes the first entry with an acquisition link: its first EPUB/PDF/ACSM acquisition link (or,
     * when none is of those types, its first acquisition link with type 0) and its HTML page link.
     */
    private void read(Document doc, URL base) throws Exception
    {
        NodeList entries = doc.getElementsByTagNameNS("*", "entry");
        // The loop stops at the first entry that yields a book link; entries with no acquisition
        // link are skipped.
        for (int i = 0; i < entries.getLength() && bookLink == null; i++)
        {
            NodeList links = ((Element) entries.item(i)).getElementsByTagNameNS("*", "link");
            OPDSLink page = null;
            for (int j = 0; j < links.getLength(); j++)
            {
                Element link = (Element) links.item(j);
                String rel = link.getAttribute("rel");
                String type = link.getAttribute("type");
                // Every link's href is resolved, even one that is not used; a missing href is an
                // empty string and resolves to the base URL.
                String href = new URL(base, link.getAttribute("href")).toString();
                if (rel.startsWith("http://opds-spec.org/acquisition"))
                {
                    int code = typeCode(type);
                    // Only a type-0 link is ever replaced. For links of type text/plain, EPUB,
                    // then PDF, the EPUB link replaces the first and the PDF link is ignored.
                    if (bookLink == null || (bookLink.getType() == 0 && code != 0))
                    {
                        bookLink = new OPDSLink(href, code);
                    }
                }
                else if (page == null && "alternate".equals(rel) && type.startsWith("text/html"))
                {
                    page = new OPDSLink(href, 0);
                }
            }
            // The page comes from the same entry and stays null when that entry has no HTML
            // alternate link.
            if (bookLink != null)
            {
                passThroughLink = page;
            }
        }
    }

    private static int typeCode(String mimeType)
    {
        if (mimeType.startsWith("application/epub+zip"))
        {
            return OPDSLink.TYPE_EPUB;
        }
        if (mimeType.startsWith("application/pdf"))
        {
            return OPDSLink.TYPE_PDF;
        }
        if (mimeType.startsWith("application/vnd.adobe.adept+xml"))
        {
            return OPDSLink.TYPE_ACSM;
        }
        return 0;
    }

    public OPDSLink getPassThroughLink()
    {
        return passThroughLink;
    }

    public OPDSLink getBookLink()
    {
        return bookLink;
    }
}
