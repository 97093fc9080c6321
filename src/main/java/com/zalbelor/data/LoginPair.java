package com.zalbelor.data;

/**
 * The login of one activation attempt (null in token mode).
 */
public class LoginPair
{
    public String login;

    public LoginPair(String login)
    {
        this.login = login;
    }
}
