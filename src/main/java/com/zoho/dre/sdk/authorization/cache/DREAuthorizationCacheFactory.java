/*
 * Creates cache implementations: with no argument it gives the Redis cache, and NO_CACHE gives the
 * no-op cache.
 */
package com.zoho.dre.sdk.authorization.cache;

public class DREAuthorizationCacheFactory {

	public static DREAuthorizationCache getInstance() {
		return new DREAuthorizationRedisCache();
	}

	public static DREAuthorizationCache getInstance(DREAuthorizationCache.CacheType cacheType) {
		switch (cacheType) {
		case REDIS:
			return new DREAuthorizationRedisCache();
		case NO_CACHE:
		default:
			return new NoCacheImpl();
		}
	}
}
