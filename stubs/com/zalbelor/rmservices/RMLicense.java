/*
 * Stand-in for the DRM/rendering SDK's licence (outside code; see the README).
 */
package com.zalbelor.rmservices;

import java.util.Date;

/**
 * The licence of a book fulfilled from an ACSM ticket, read from its {@link RMContentRecord}. A
 * loan is a licence with an end date.
 */
public class RMLicense
{
    private final RMContentRecord record;

    RMLicense(RMContentRecord record)
    {
        this.record = record;
    }

    /**
     * The server that drives the licence: the operator URL of the ACSM ticket (may be null).
     */
    public String getDriverType()
    {
        return record.getString("RM.license_operator");
    }

    /**
     * The activation the licence is bound to: the user id of the account it was fulfilled under.
     */
    public String getDeviceType()
    {
        return record.getString("RM.license_user");
    }

    /**
     * The loan id (the ACSM ticket's transaction), or null.
     */
    public String getLoanId()
    {
        return record.getString("RM.loan_id");
    }

    /**
     * The end of the loan, or null when the licence does not end.
     */
    public Date getExpirationDate()
    {
        String until = record.getString("RM.loan_until");
        return until == null ? null : new Date(Long.parseLong(until));
    }

    /**
     * True when the loan's end date has passed.
     */
    public boolean isExpired()
    {
        Date until = getExpirationDate();
        return until != null && until.getTime() < System.currentTimeMillis();
    }

    /**
     * True when the loan was returned.
     */
    public boolean isReturned()
    {
        return "YES".equals(record.getString("RM.loan_returned"));
    }
}
