// Stand-in for the cloud sync server: serves what bluefirecloud.BluefireCloudTools calls.
// POST /signin  (account_id, account_name) -> 200 with a new token as plain text, 400 without an account id
// POST /signout (token)                    -> 200 when the token was known, 404 otherwise
// GET  /debug?token=<token>                -> the test page: 200 naming the account of a known token, 404 otherwise
// Start: java stubs/cloudserver/CloudSyncServer.java <port>
package cloudserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class CloudSyncServer
{
	/** Signed-in tokens and the DRM account id each belongs to. */
	private final Map<String, String> tokens = new ConcurrentHashMap<String, String>();

	public static void main(String[] args) throws IOException
	{
		start(Integer.parseInt(args[0]));
		System.out.println("Cloud sync stand-in listening on port " + args[0]);
	}

	/**
	 * Starts a server on the port (0 = any free one) and returns it; its address names the port.
	 */
	public static HttpServer start(int port) throws IOException
	{
		CloudSyncServer cloud = new CloudSyncServer();
		HttpServer server = HttpServer.create(new InetSocketAddress(port), 0);
		server.createContext("/signin", cloud::signIn);
		server.createContext("/signout", cloud::signOut);
		server.createContext("/debug", cloud::debug);
		server.start();
		return server;
	}

	void signIn(HttpExchange exchange) throws IOException
	{
		Map<String, String> form = readForm(exchange);
		String accountId = form.get("account_id");
		if (accountId == null || accountId.isEmpty())
		{
			reply(exchange, 400, "account_id required");
			return;
		}
		String token = UUID.randomUUID().toString();
		tokens.put(token, accountId);
		System.out.println("signed in " + accountId + " (" + form.get("account_name") + ")");
		reply(exchange, 200, token);
	}

	void signOut(HttpExchange exchange) throws IOException
	{
		Map<String, String> form = readForm(exchange);
		String token = form.get("token");
		if (token == null || tokens.remove(token) == null)
		{
			reply(exchange, 404, "unknown token");
			return;
		}
		reply(exchange, 200, "signed out");
	}

	void debug(HttpExchange exchange) throws IOException
	{
		String query = exchange.getRequestURI().getRawQuery();
		String token = query != null && query.startsWith("token=") ? URLDecoder.decode(query.substring(6), "UTF-8") : null;
		String accountId = token != null ? tokens.get(token) : null;
		if (accountId == null)
		{
			reply(exchange, 404, "unknown token");
			return;
		}
		reply(exchange, 200, "token valid for " + accountId);
	}

	/**
	 * The url-encoded form of a POST body; an empty map for any other method.
	 */
	private static Map<String, String> readForm(HttpExchange exchange) throws IOException
	{
		Map<String, String> form = new HashMap<String, String>();
		if (!"POST".equals(exchange.getRequestMethod()))
		{
			return form;
		}
		InputStream in = exchange.getRequestBody();
		String body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		in.close();
		for (String pair : body.split("&"))
		{
			int eq = pair.indexOf('=');
			if (eq > 0)
			{
				form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return form;
	}

	private static void reply(HttpExchange exchange, int status, String text) throws IOException
	{
		byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
		exchange.sendResponseHeaders(status, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}
}
