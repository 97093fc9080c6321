package com.zalbelor.data;

/**
 * One DRM activation (account) of the device.
 */
public class AuthItem
{
    /** The default account of the device. */
    public boolean primary;

    /** Account name; may be null or empty. */
    public String accountName;

    public String accountId;
}
