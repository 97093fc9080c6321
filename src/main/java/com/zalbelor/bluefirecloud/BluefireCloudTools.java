package com.zalbelor.bluefirecloud;

import android.app.Activity;
import android.content.Context;

import com.zalbelor.App;
import com.zalbelor.R;
import com.zalbelor.booksync.AuthToken;
import com.zalbelor.data.AccountAuthTools;
import com.zalbelor.data.AuthItem;
import com.zalbelor.data.Prefs;
import com.zalbelor.fragment.AuthenticationResponse;
import com.zalbelor.helper.FileTools;
import com.zalbelor.helper.Log;
import com.zalbelor.helper.RMUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * The app's client of the cloud sync server. It signs in with the device's DRM account
 * (POST &lt;server&gt;/signin, answered with a token) and signs out (POST &lt;server&gt;/signout).
 * The token and the chosen server are kept in Prefs.
 */
public final class BluefireCloudTools
{
	private static final String TAG = "BluefireCloudTools";
	private static final String KEY_TOKEN = "cloud_token";
	private static final String KEY_SERVER_URL = "cloud_server_url";
	private static final String KEY_SERVER_INDEX = "cloud_server_index";

	private BluefireCloudTools()
	{
	}

	/**
	 * Signs in to the current server for the device's primary DRM activation on a worker thread
	 * and reports on the main thread: onAuthenticated when signed in, onAuthorizationRequired when
	 * the device has no DRM activation, onSigninComplete when the sign-in failed. forceReset drops
	 * the stored token first (the server changed); showUi is true at every call.
	 */
	public static void login(Activity activity, boolean forceReset, AuthenticationResponse response, boolean showUi)
	{
		if (forceReset)
		{
			Prefs.putString(KEY_TOKEN, null);
		}
		LoginTask task = new LoginTask(getServerUrl(activity), primaryAccount(activity), response);
		if (RMUtils.getActivationCount() < 1 || task.account == null)
		{
			task.outcome = LoginTask.NO_ACTIVATION;
			App.runOnMainThread(task, 0);
		}
		else
		{
			new Thread(task).start();
		}
	}

	/**
	 * Drops the token at once and tells the server on a worker thread.
	 */
	public static void logout()
	{
		final String token = Prefs.getString(KEY_TOKEN);
		if (token == null)
		{
			return;
		}
		Prefs.putString(KEY_TOKEN, null);
		final String serverUrl = getServerUrl(App.getAppContext());
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					post(serverUrl + "/signout", "token=" + URLEncoder.encode(token, "UTF-8"));
				}
				catch (Exception e)
				{
					Log.error(TAG, "[logout] sign-out failed", e);
				}
			}
		}).start();
	}

	public static boolean isLoggedIn()
	{
		return Prefs.getString(KEY_TOKEN) != null;
	}

	/**
	 * The same question as isLoggedIn: a signed-in user is not asked again.
	 */
	public static boolean shouldSkipCloudPrompt()
	{
		return isLoggedIn();
	}

	/**
	 * The stored token, or null when logged out. IOException is declared for the callers, which
	 * treat a read error as logged out.
	 */
	public static AuthToken getCloudToken() throws IOException
	{
		String token = Prefs.getString(KEY_TOKEN);
		return token == null ? null : new AuthToken(token);
	}

	/**
	 * The stored index in the server list, -1 when none was chosen.
	 */
	public static int getServerLocationIndex(Context c)
	{
		return Prefs.contains(KEY_SERVER_INDEX) ? Prefs.getInt(KEY_SERVER_INDEX) : -1;
	}

	/**
	 * The stored server base URL, else the first entry of the server list.
	 */
	public static String getServerUrl(Context c)
	{
		String url = Prefs.getString(KEY_SERVER_URL);
		return url != null ? url : c.getResources().getStringArray(R.array.cloud_servers)[0];
	}

	/**
	 * Stores the server base URL and its list index (0-2 predefined, 3 and above custom).
	 */
	public static void setServer(String url, int index)
	{
		Prefs.putString(KEY_SERVER_URL, url);
		Prefs.putInt(KEY_SERVER_INDEX, index);
	}

	/**
	 * The primary DRM account of the device, else the first one, else null.
	 */
	private static AuthItem primaryAccount(Context c)
	{
		AuthItem first = null;
		ArrayList<AuthItem> items = AccountAuthTools.getAuthItems(c);
		if (items != null)
		{
			for (AuthItem item : items)
			{
				if (item.primary)
				{
					return item;
				}
				if (first == null)
				{
					first = item;
				}
			}
		}
		return first;
	}

	/**
	 * POSTs a form body and returns the reply text; any status but 200 is an IOException.
	 */
	static String post(String url, String body) throws IOException
	{
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try
		{
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = connection.getOutputStream();
			out.write(body.getBytes("UTF-8"));
			out.close();
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
			{
				throw new IOException("HTTP " + connection.getResponseCode() + " from " + url);
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream reply = new ByteArrayOutputStream();
			FileTools.copy(in, reply);
			in.close();
			return reply.toString("UTF-8").trim();
		}
		finally
		{
			connection.disconnect();
		}
	}

	/**
	 * Runs twice: on a worker thread it signs in, then it posts itself to the main thread, where
	 * it stores the token and reports the outcome.
	 */
	static class LoginTask implements Runnable
	{
		static final int PENDING = 0;
		static final int SIGNED_IN = 1;
		static final int FAILED = 2;
		static final int NO_ACTIVATION = 3;

		final String serverUrl;
		final AuthItem account;
		final AuthenticationResponse response;
		int outcome = PENDING;
		String token;

		LoginTask(String serverUrl, AuthItem account, AuthenticationResponse response)
		{
			this.serverUrl = serverUrl;
			this.account = account;
			this.response = response;
		}

		@Override
		public void run()
		{
			if (outcome == PENDING)
			{
				try
				{
					token = post(serverUrl + "/signin", "account_id=" + URLEncoder.encode(account.accountId, "UTF-8")
							+ "&account_name=" + URLEncoder.encode(account.accountName != null ? account.accountName : "", "UTF-8"));
					outcome = token.length() > 0 ? SIGNED_IN : FAILED;
				}
				catch (Exception e)
				{
					Log.error(TAG, "[login] sign-in at " + serverUrl + " failed", e);
					outcome = FAILED;
				}
				App.runOnMainThread(this, 0);
			}
			else if (outcome == SIGNED_IN)
			{
				Prefs.putString(KEY_TOKEN, token);
				response.onAuthenticated();
			}
			else if (outcome == NO_ACTIVATION)
			{
				response.onAuthorizationRequired();
			}
			else
			{
				response.onSigninComplete();
			}
		}
	}
}
