/*
 * Checks the Redis-backed authorization cache against a live server, reading raw keys through a
 * separate client to see what was really stored. details builds connection details whose
 * tokenExpiry uses a chosen key name, a lifetime in seconds and an issue time in milliseconds,
 * which drive the TTL and expiry checks.
 */
package com.zoho.dre.sdk.authorization.cache;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zoho.dre.sdk.authorization.DREAuthorizationDetails;
import com.zoho.dre.sdk.authorization.util.DREAuthorizationUtil;
import com.zoho.dre.sdk.redis.DRERedisFactory;

import org.json.JSONObject;
import org.junit.jupiter.api.Test;

import redis.clients.jedis.JedisPooled;

/**
 * Runs against the Redis server named by dre.redis.host and dre.redis.port, with dre.redis.secret
 * set.
 */
class DREAuthorizationRedisCacheTest {

	/**
	 * Same host and port as the cache's own client, so TTLs and raw values can be inspected
	 * directly.
	 */
	static final JedisPooled REDIS = new JedisPooled(System.getProperty("dre.redis.host", "localhost"), Integer.getInteger("dre.redis.port", 6379));

	final DREAuthorizationCache cache = DREAuthorizationCacheFactory.getInstance(DREAuthorizationCache.CacheType.REDIS);

	static JSONObject details(String expiryKey, long expiresIn, long issuedAt) {
		JSONObject tokenExpiry = new JSONObject().put(expiryKey, expiresIn).put("issued_at", issuedAt);
		return new JSONObject().put("connectionDetails", new JSONObject().put("authType", "oauth2").put("sendAs", "header")
				.put("connectionAuth", new JSONObject().put("Authorization", "Zoho-oauthtoken secret-token"))
				.put("tokenExpiry", tokenExpiry));
	}

	@Test
	void storesDetailsEncryptedWithTheirTTLAndReadsThemBack() {
		String key = "test:orders:1:cached";
		cache.putAuthorizationDetails(key, details("expires_in", 3600, System.currentTimeMillis()));
		long ttl = REDIS.ttl(key);
		// expires_in 3600 gives a TTL between 3500 and 3540, so the entry goes at least a minute
		// before the token does.
		assertTrue(ttl > 3500 && ttl <= 3540, "TTL " + ttl);
		// The token must not appear in the raw value, which shows it is encrypted before storage.
		assertFalse(REDIS.get(key).contains("secret-token"));
		assertTrue(cache.hasAuthorizationDetails(key));
		assertEquals("Zoho-oauthtoken secret-token", cache.getAuthorizationDetails(key).getJSONObject("connectionDetails")
				.getJSONObject("connectionAuth").getString("Authorization"));

		// expires_in_sec is read as the lifetime too: 600 gives a TTL between 500 and 540.
		cache.putAuthorizationDetails(key, details("expires_in_sec", 600, System.currentTimeMillis()));
		ttl = REDIS.ttl(key);
		assertTrue(ttl > 500 && ttl <= 540, "TTL " + ttl);
	}

	@Test
	void deletesDetailsPastTheirExpiry() throws Exception {
		String key = "test:orders:1:expired";
		// Issued an hour ago with a 60-second lifetime, so it is past expiry while its 100-second
		// TTL still holds; reading must notice this and delete it.
		JSONObject expired = details("expires_in", 60, System.currentTimeMillis() - 3600_000);
		DRERedisFactory.getInstance().set(key, DRERedisFactory.getInstance().redisEncrypt(expired.toString()), 100);
		assertNull(cache.getAuthorizationDetails(key));
		assertFalse(REDIS.exists(key));
	}

	@Test
	void cachesNothingWithoutASecret() {
		String key = "test:orders:1:nosecret";
		// Without the secret, encryption throws; putAuthorizationDetails must not throw and must
		// store nothing.
		String secret = System.clearProperty("dre.redis.secret");
		try {
			cache.putAuthorizationDetails(key, details("expires_in", 3600, System.currentTimeMillis()));
		} finally {
			System.setProperty("dre.redis.secret", secret);
		}
		assertFalse(REDIS.exists(key));
	}

	@Test
	void dropsOneConnectionAndAConnectionInfoList() {
		DREAuthorizationDetails one = new DREAuthorizationDetails("owner", "orders", "11", "first");
		// The five-argument form adds a group name; the connectionInfo entry below has the same
		// five values, so it must map to this key.
		DREAuthorizationDetails two = new DREAuthorizationDetails("owner", "orders", "11", "second", "team");
		for (DREAuthorizationDetails connection : new DREAuthorizationDetails[] {one, two}) {
			cache.putAuthorizationDetails(connection.getCacheKey(), details("expires_in", 3600, System.currentTimeMillis()));
			assertTrue(REDIS.exists(connection.getCacheKey()));
		}
		assertTrue(DREAuthorizationUtil.dropAuthorizationCache(one));
		assertFalse(REDIS.exists(one.getCacheKey()));

		DREAuthorizationUtil.dropAuthorizationCache(new JSONObject("{\"connectionInfo\":[{\"sharedBy\":\"owner\",\"serviceName\":\"orders\","
				+ "\"zuid\":11,\"connectionLinkName\":\"second\",\"groupName\":\"team\"}]}"));
		assertFalse(REDIS.exists(two.getCacheKey()));
	}
}
