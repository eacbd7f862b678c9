/*
 * Runs RedirectServlet under /dre/sdk/ in an embedded Jetty server on a loopback port. It checks
 * that posting connection info to dropCache deletes the matching authorization entry from Redis,
 * for a form-encoded body, a malformed JSON body (400, entry kept) and a JSON body. Entries are
 * written through DREAuthorizationCacheFactory and checked with a separate JedisPooled client at
 * dre.redis.host and dre.redis.port, which default to localhost:6379.
 */
package com.zoho.dre.sdk.redirect;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zoho.dre.sdk.authorization.DREAuthorizationDetails;
import com.zoho.dre.sdk.authorization.cache.DREAuthorizationCacheFactory;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.json.JSONObject;
import org.junit.jupiter.api.Test;

import redis.clients.jedis.JedisPooled;

class RedirectServletTest {

	/**
	 * Its sharedBy, serviceName, zuid and connectionLinkName match the four values given to
	 * DREAuthorizationDetails in the test, so the key the servlet drops is the key the test
	 * stores.
	 */
	static final String CONNECTION_INFO = "{\"connectionInfo\":[{\"sharedBy\":\"owner\",\"serviceName\":\"orders\",\"zuid\":\"11\",\"connectionLinkName\":\"servletconn\"}]}";

	/**
	 * Returns only the status code; getResponseCode sends the request and waits for the answer,
	 * and the response body is never read.
	 */
	static int post(int port, String contentType, String body) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:" + port + "/dre/sdk/connections/dropCache").openConnection();
		connection.setRequestMethod("POST");
		connection.setDoOutput(true);
		connection.setRequestProperty("Content-Type", contentType);
		try (OutputStream out = connection.getOutputStream()) {
			out.write(body.getBytes(StandardCharsets.UTF_8));
		}
		return connection.getResponseCode();
	}

	@Test
	void dropsTheListedConnectionsFromRedis() throws Exception {
		JedisPooled redis = new JedisPooled(System.getProperty("dre.redis.host", "localhost"), Integer.getInteger("dre.redis.port", 6379));
		String key = new DREAuthorizationDetails("owner", "orders", "11", "servletconn").getCacheKey();
		JSONObject details = new JSONObject().put("connectionDetails", new JSONObject().put("authType", "basic"));

		Server server = new Server();
		// No port is set, so the connector takes a free one when the server starts, and
		// getLocalPort is read only after start.
		ServerConnector connector = new ServerConnector(server);
		connector.setHost("127.0.0.1");
		server.addConnector(connector);
		ServletContextHandler context = new ServletContextHandler();
		context.addServlet(RedirectServlet.class, "/dre/sdk/*");
		server.setHandler(context);
		server.start();
		try {
			int port = connector.getLocalPort();
			DREAuthorizationCacheFactory.getInstance().putAuthorizationDetails(key, details);
			assertTrue(redis.exists(key));
			assertEquals(200, post(port, "application/x-www-form-urlencoded", "connectionInfo=" + URLEncoder.encode(CONNECTION_INFO, StandardCharsets.UTF_8)));
			assertFalse(redis.exists(key));

			// Stored again because the first drop removed it, so the malformed post has an entry
			// to leave alone and the JSON post has one to delete.
			DREAuthorizationCacheFactory.getInstance().putAuthorizationDetails(key, details);
			assertEquals(400, post(port, "application/json", "{\"connectionInfo\": [not json"));
			assertTrue(redis.exists(key));
			assertEquals(200, post(port, "application/json", CONNECTION_INFO));
			assertFalse(redis.exists(key));
		} finally {
			server.stop();
		}
	}
}
