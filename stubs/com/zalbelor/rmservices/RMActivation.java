/*
 * Stand-in for the DRM/rendering SDK's device activation (outside code; see the README).
 */
package com.zalbelor.rmservices;

/**
 * One DRM activation of the device: the account it is activated for. Made by
 * {@link RMServices#activate(String, String)} and kept in the SDK's activation list.
 */
public class RMActivation
{
    private final String userId;

    private final String userName;

    RMActivation(String userId, String userName)
    {
        this.userId = userId;
        this.userName = userName;
    }

    /**
     * The account id the SDK gave this activation; licences fulfilled under it carry it.
     */
    public String getUserId()
    {
        return userId;
    }

    /**
     * The user name the device was activated with; null for an activation by sign-in token.
     */
    public String getUserName()
    {
        return userName;
    }

    /**
     * The label of the account in lists: its user name, else its id.
     */
    @Override
    public String toString()
    {
        return userName != null ? userName : userId;
    }
}
