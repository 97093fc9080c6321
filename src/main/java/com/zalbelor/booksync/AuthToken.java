package com.zalbelor.booksync;

/**
 * The token the cloud sync server hands out at sign-in; it identifies the signed-in device.
 */
public class AuthToken
{
	private final String token;

	public AuthToken(String token)
	{
		this.token = token;
	}

	public String getToken()
	{
		return token;
	}
}
