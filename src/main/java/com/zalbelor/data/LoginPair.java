package com.zalbelor.data;

/**
 * The login (may be null in token mode) and password of one activation attempt.
 */
public class LoginPair
{
    public String login;

    public String password;

    public LoginPair(String login, String password)
    {
        this.login = login;
        this.password = password;
    }
}
