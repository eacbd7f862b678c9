/*
 * Authorizes requests through named connections that a local DRE server reads from
 * stubs/dre-connections.json, sends them to an EchoServer and checks the echoed URI and headers.
 * The helpers point a config at the DRE server's port, make connection details with a fixed owner,
 * service and id, and build a GET that reads the answer as a collection. Both servers are started
 * once for all tests; the REDIS cases also need a reachable Redis with dre.redis.secret set.
 */
package com.zoho.dre.sdk.authorization;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.net.httpserver.HttpServer;
import com.zoho.dre.sdk.EchoServer;
import com.zoho.dre.sdk.authorization.cache.DREAuthorizationCache;
import com.zoho.dre.sdk.authorization.config.DREAuthorizationConfig;
import com.zoho.dre.sdk.authorization.exception.DelugeAuthorizationException;
import com.zoho.dre.sdk.authorization.request.DelugeAuthorizedRequest;
import com.zoho.dre.sdk.authorization.util.DREAuthorizationUtil;
import com.zoho.dre.sdk.authorization.validation.DomainValidator;
import com.zoho.dre.sdk.delugev2.connection.ConnectionInterfaceImpl;
import com.zoho.dre.sdk.http.request.builder.DelugeHttpRequestBuilder;
import com.zoho.dre.sdk.redis.DRERedisFactory;
import com.zoho.dre.sdk.request.DelugeRequestBuilder;
import com.zoho.dre.stub.DREServiceStub;

import java.nio.file.Path;
import java.util.List;

import org.json.JSONObject;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Authorization jobs against the DRE service stand-in and a local target server.
 */
class DREAuthorizationEngineTest {

	static HttpServer dre;
	static HttpServer target;

	@BeforeAll
	static void startServers() throws Exception {
		// Port 0 picks a free port, which config reads back, so no port is fixed.
		dre = DREServiceStub.start(0, Path.of("stubs/dre-connections.json"));
		target = EchoServer.start();
	}

	@AfterAll
	static void stopServers() {
		dre.stop(0);
		target.stop(0);
	}

	static DREAuthorizationConfig config(DREAuthorizationCache.CacheType cacheType) {
		DREAuthorizationConfig config = new DREAuthorizationConfig();
		config.setDreDomain("http://127.0.0.1:" + dre.getAddress().getPort());
		config.setCacheType(cacheType);
		return config;
	}

	static DREAuthorizationDetails connection(String name) {
		return new DREAuthorizationDetails("owner", "orders", "11", name);
	}

	static DelugeRequestBuilder builder(DelugeRequestBuilder.DelugeRequestBuilderMode mode, String url) throws Exception {
		DelugeRequestBuilder builder = DelugeRequestBuilder.getBuilder(mode);
		builder.setUrl(url);
		builder.setType("GET");
		// COLLECTION turns the echo's JSON into a JSONObject, which authorizeAndSend casts.
		builder.setResponseType("COLLECTION");
		return builder;
	}

	static JSONObject authorizeAndSend(DREAuthorizationConfig config, String connectionName, String path) throws Exception {
		DelugeRequestBuilder builder = builder(DelugeRequestBuilder.DelugeRequestBuilderMode.EXECUTE, EchoServer.url(target, path));
		return (JSONObject) new DREAuthorizationEngine(config).getAuthorizedRequest(builder, connection(connectionName)).execute().getBody();
	}

	@Test
	void authorizesAndSendsARequestThroughAConnection() throws Exception {
		DREAuthorizationConfig config = config(DREAuthorizationCache.CacheType.NO_CACHE);
		// Each connection authorizes differently: oauthconn adds an Authorization header and
		// apikeyconn a query parameter. regionconn fills the {region} and {version} placeholders
		// and adds a header, and basicconn works with an empty path, which arrives as /.
		JSONObject echo = authorizeAndSend(config, "oauthconn", "/items");
		assertEquals("Zoho-oauthtoken 1000.5f2b7c91", echo.getJSONObject("headers").getString("authorization"));

		assertEquals("/items?api_key=k-7d41e0", authorizeAndSend(config, "apikeyconn", "/items").getString("uri"));

		echo = authorizeAndSend(config, "regionconn", "/{region}/{version}/items");
		assertEquals("/eu/v2/items", echo.getString("uri"));
		assertEquals("Zoho-oauthtoken 1000.9a0c33e4", echo.getJSONObject("headers").getString("authorization"));

		assertEquals("/", authorizeAndSend(config, "basicconn", "").getString("uri"));
	}

	@Test
	void refusesAUrlOutsideTheValidDomainsAndAnUnknownConnection() throws Exception {
		// orders.example.com is outside basicconn's valid domains, so getAuthorizedRequest throws
		// before anything is sent.
		DelugeAuthorizationException domain = assertThrows(DelugeAuthorizationException.class, () -> new DREAuthorizationEngine(config(DREAuthorizationCache.CacheType.NO_CACHE))
				.getAuthorizedRequest(builder(DelugeRequestBuilder.DelugeRequestBuilderMode.EXECUTE, "http://orders.example.com/items"), connection("basicconn")));
		assertTrue(domain.getMessage().startsWith("Invalid domain for connection basicconn"), domain.getMessage());

		DelugeAuthorizationException unknown = assertThrows(DelugeAuthorizationException.class,
				() -> authorizeAndSend(config(DREAuthorizationCache.CacheType.NO_CACHE), "noconn", "/items"));
		// An unknown connection name gives code 9000 and a message naming it.
		assertEquals(9000, unknown.getCode());
		assertEquals("No connection named noconn", unknown.getMessage());

		// The pattern accepts the host or any subdomain of it, with any port and path, but not a
		// host that merely contains it: example.com.au and myexample.com fail.
		DomainValidator validator = new DomainValidator(List.of("example\\.com"));
		DelugeRequestBuilder builder = DelugeRequestBuilder.getBuilder(DelugeRequestBuilder.DelugeRequestBuilderMode.EXECUTE);
		// One builder is reused; setUrl replaces the URL for each case.
		for (String url : new String[] {"https://example.com", "https://eu.api.example.com:8443/items?page=2"}) {
			builder.setUrl(url);
			assertDoesNotThrow(() -> validator.validate(builder, connection("oauthconn")), url);
		}
		for (String url : new String[] {"https://example.com.au/items", "https://myexample.com/"}) {
			builder.setUrl(url);
			assertThrows(DelugeAuthorizationException.class, () -> validator.validate(builder, connection("oauthconn")), url);
		}
	}

	@Test
	void servesTheSecondCallFromTheRedisCache() throws Exception {
		// This test has a DRE server of its own, so it can be stopped to prove that the second
		// call is served by Redis alone.
		HttpServer ownDre = DREServiceStub.start(0, Path.of("stubs/dre-connections.json"));
		DREAuthorizationConfig config = config(DREAuthorizationCache.CacheType.REDIS);
		config.setDreDomain("http://127.0.0.1:" + ownDre.getAddress().getPort());
		// Dropping first makes the first call fetch and store; dropping at the end keeps later
		// runs from starting with a warm cache.
		DREAuthorizationUtil.dropAuthorizationCache(connection("basicconn"));
		authorizeAndSend(config, "basicconn", "/items");
		// Once the server is stopped any fetch would fail, so the Basic header echoed next must
		// come from the cached entry.
		ownDre.stop(0);
		JSONObject echo = authorizeAndSend(config, "basicconn", "/items");
		assertEquals("Basic b3JkZXJzOnNlY3JldA==", echo.getJSONObject("headers").getString("authorization"));
		DREAuthorizationUtil.dropAuthorizationCache(connection("basicconn"));
	}

	@Test
	void fetchesTheDetailsAgainWhenTheCachedTokenIsAboutToExpire() throws Exception {
		DREAuthorizationConfig config = config(DREAuthorizationCache.CacheType.REDIS);
		config.setDreAgentDependency(details -> "{\"connectionDetails\":{\"authType\":\"apikey\",\"sendAs\":\"header\","
				+ "\"connectionAuth\":{\"X-Agent-Key\":\"fresh\"}}}");
		// expires_in 30 issued now counts as about to expire: the cache keeps entries at least a
		// minute less than expires_in, so the stale key is skipped and the agent's fresh key is
		// used.
		JSONObject expiring = new JSONObject().put("connectionDetails", new JSONObject().put("authType", "apikey").put("sendAs", "header")
				.put("connectionAuth", new JSONObject().put("X-Agent-Key", "stale"))
				.put("tokenExpiry", new JSONObject().put("expires_in", 30).put("issued_at", System.currentTimeMillis())));
		// Written directly in the encrypted form the cache uses, with a 100-second TTL, so the
		// entry exists and only its expiry makes it stale.
		DRERedisFactory.getInstance().set(connection("expiringconn").getCacheKey(), DRERedisFactory.getInstance().redisEncrypt(expiring.toString()), 100);

		DelugeHttpRequestBuilder builder = (DelugeHttpRequestBuilder) builder(DelugeRequestBuilder.DelugeRequestBuilderMode.EXECUTE, EchoServer.url(target, "/run"));
		// connection(null) supplies owner, service and id; the connection name is passed with each
		// call.
		JSONObject echo = (JSONObject) new ConnectionInterfaceImpl(connection(null), config).getAuthorizedRequest(builder, "expiringconn").execute().getBody();
		assertEquals("fresh", echo.getJSONObject("headers").getString("x-agent-key"));
	}

	@Test
	void describesTheAuthorizedRequestInAuthorizeMode() throws Exception {
		// AUTHORIZE mode yields a builder that only describes the request, so localhost:8000 is
		// never contacted.
		DelugeRequestBuilder builder = builder(DelugeRequestBuilder.DelugeRequestBuilderMode.AUTHORIZE, "http://localhost:8000/{region}/items");
		builder.addHeader("Accept", "application/json");
		DelugeAuthorizedRequest request = (DelugeAuthorizedRequest) new DREAuthorizationEngine(config(DREAuthorizationCache.CacheType.NO_CACHE))
				.getAuthorizedRequest(builder, connection("regionconn"));
		assertEquals("http://localhost:8000/eu/items", request.getUrl());
		assertEquals("GET", request.getMethodType());
		assertEquals("Zoho-oauthtoken 1000.9a0c33e4", request.getHeaders().get("Authorization"));
		// A header set before authorizing survives beside the one the engine adds.
		assertEquals("application/json", request.getHeaders().get("Accept"));
	}

	@Test
	void servesTheConnectionInterface() throws Exception {
		DREAuthorizationConfig config = config(DREAuthorizationCache.CacheType.NO_CACHE);
		// The agent answers with a key built from the connection name and with valid domains that
		// allow the loopback address on any port, so the echo server passes validation.
		config.setDreAgentDependency(details -> "{\"connectionDetails\":{\"authType\":\"apikey\",\"sendAs\":\"header\","
				+ "\"connectionAuth\":{\"X-Agent-Key\":\"agent-" + details.getConnectionName() + "\"}},\"validDomains\":[\"127\\\\.0\\\\.0\\\\.1:[0-9]+\"]}");
		ConnectionInterfaceImpl connections = new ConnectionInterfaceImpl(connection(null), config);

		// apikeyconn's id in the connections file exceeds Integer.MAX_VALUE, so it is returned as
		// a long.
		assertEquals(3000000000002L, connections.validateConnectionLinkName("apikeyconn"));
		assertEquals("oauth2", connections.getAuthDetails("oauthconn", null).getJSONObject("connectionDetails").getString("authType"));

		DelugeHttpRequestBuilder builder = (DelugeHttpRequestBuilder) builder(DelugeRequestBuilder.DelugeRequestBuilderMode.EXECUTE, EchoServer.url(target, "/run"));
		// agentconn is answered by the agent, so the echoed key is agent- followed by the
		// connection name.
		JSONObject echo = (JSONObject) connections.getAuthorizedRequest(builder, "agentconn").execute().getBody();
		assertEquals("agent-agentconn", echo.getJSONObject("headers").getString("x-agent-key"));
	}
}
