/*
 * Stand-in for the DRM/rendering SDK's ACSM fulfilment (outside code; see the README).
 */
package com.zalbelor.rmservices;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.OffsetDateTime;
import java.util.HashMap;
import java.util.Map;

/**
 * Fulfils an ACSM ticket: reads the ticket (XML), fetches the book its "src" names over HTTP into
 * the SDK's "content" folder and adds it to the library with its licence, bound to the current
 * activation. The ticket's "operatorURL" becomes the licence's driver, its "transaction" the loan
 * id and its "until" (an ISO 8601 time) the end of the loan. A "passHash" element protects the book
 * for its book vendor (attribute "vendor"; text = the pass hash of the vendor's account the book was
 * bought with, see {@link RMServices#passHash}): it is fulfilled and opened only once that pass hash
 * was added ({@link RMServices#addPassHash}).
 */
public class RMFulfiller
{
    private final RMFulfillerDelegateInterface delegate;

    private RMContentRecord contentRecord;

    public RMFulfiller(RMFulfillerDelegateInterface delegate)
    {
        this.delegate = delegate;
    }

    /**
     * Fulfils the ticket at acsmPath on the calling thread (it goes to the network), then reports
     * to the delegate: fulfillError with "E_ACT_NOT_READY" (device not activated), "E_STREAM_ERROR"
     * (the ticket or book cannot be read), "E_NET_PROVIDER_ERROR" (no connection),
     * "E_RMSERVICES_DATAFETCHFAILED" (the server refused the book), "E_LIC_ALREADY_RETURNED" or
     * "E_ADEPT_CORE_PASSHASH_NOT_FOUND <vendor>" (the vendor's pass hash was not added), and
     * fulfillComplete in every case.
     *
     * @return true when the book is in the library
     */
    public boolean fulfill(String acsmPath)
    {
        String error = run(acsmPath);
        if (error != null)
        {
            delegate.fulfillError(error);
        }
        delegate.fulfillComplete();
        return error == null;
    }

    /**
     * The record of the fulfilled book, or null.
     */
    public RMContentRecord getContentRecord()
    {
        return contentRecord;
    }

    private String run(String acsmPath)
    {
        RMServices services = RMServices.getInstance();
        RMActivation activation = services.getCurrentActivation();
        if (activation == null)
        {
            return "E_ACT_NOT_READY";
        }
        Element ticket;
        try
        {
            ticket = RMBookFile.parseXml(new FileInputStream(acsmPath));
        }
        catch (Exception e)
        {
            return "E_STREAM_ERROR " + e;
        }
        String source = value(ticket, "src");
        String loanId = value(ticket, "transaction");
        if (source == null)
        {
            return "E_STREAM_ERROR no src in " + acsmPath;
        }
        NodeList lock = ticket.getElementsByTagNameNS("*", "passHash");
        String vendor = lock.getLength() == 0 ? null : ((Element) lock.item(0)).getAttribute("vendor");
        String passHash = value(ticket, "passHash");
        if (vendor != null && !services.hasPassHash(vendor, passHash))
        {
            return "E_ADEPT_CORE_PASSHASH_NOT_FOUND " + vendor;
        }
        RMContentRecord old = services.findLoanRecord(loanId);
        if (old != null)
        {
            if ("YES".equals(old.getString("RM.loan_returned")))
            {
                return "E_LIC_ALREADY_RETURNED";
            }
            contentRecord = old;
            return null;
        }
        File folder = new File(services.directory, "content");
        folder.mkdirs();
        String name = source.replaceFirst("[?#].*$", "").replaceFirst("^.*/", "");
        String format = value(ticket, "format");
        if (!name.matches("(?i).+\\.(epub|pdf)"))
        {
            name = (name.length() > 0 ? name : "book") + ("application/pdf".equals(format) ? ".pdf" : ".epub");
        }
        File file = new File(folder, name);
        for (int i = 1; file.exists(); i++)
        {
            file = new File(folder, i + "-" + name);
        }
        try
        {
            HttpURLConnection connection = (HttpURLConnection) new URL(source).openConnection();
            try
            {
                if (connection.getResponseCode() / 100 != 2)
                {
                    return "E_RMSERVICES_DATAFETCHFAILED " + connection.getResponseCode() + " " + source;
                }
                OutputStream out = new FileOutputStream(file);
                try
                {
                    out.write(RMBookFile.readAll(connection.getInputStream()));
                }
                finally
                {
                    out.close();
                }
            }
            finally
            {
                connection.disconnect();
            }
        }
        catch (IOException e)
        {
            file.delete();
            return "E_NET_PROVIDER_ERROR " + e;
        }
        Map<String, String> licence = new HashMap<String, String>();
        licence.put("RM.license_user", activation.getUserId());
        licence.put("RM.license_operator", value(ticket, "operatorURL"));
        licence.put("RM.loan_id", loanId);
        licence.put("RM.pass_vendor", vendor);
        licence.put("RM.pass_hash", passHash);
        String until = value(ticket, "until");
        try
        {
            licence.put("RM.loan_until", until == null ? null : String.valueOf(OffsetDateTime.parse(until).toInstant().toEpochMilli()));
            contentRecord = services.addContent(file.getPath(), licence);
        }
        catch (IOException | RuntimeException e)
        {
            file.delete();
            return "E_STREAM_ERROR " + e;
        }
        return null;
    }

    /**
     * The text of the first element with that local name, or null.
     */
    private static String value(Element root, String name)
    {
        NodeList list = root.getElementsByTagNameNS("*", name);
        return list.getLength() == 0 ? null : list.item(0).getTextContent().trim();
    }
}
