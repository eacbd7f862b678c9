/*
 * Contract for storing authorization details as JSON under a string key, with lookup, a presence
 * check and removal; the factory picks a Redis-backed or a no-op implementation.
 */
package com.zoho.dre.sdk.authorization.cache;

import org.json.JSONObject;

public interface DREAuthorizationCache {

	public enum CacheType {
		REDIS,NO_CACHE };


	public JSONObject getAuthorizationDetails(String dreAuthorizationDetailsKey);

	public void putAuthorizationDetails(String dreAuthorizationDetailsKey, JSONObject dreAuthorizationDetails );
	
	public boolean hasAuthorizationDetails(String dreAuthorizationDetailsKey);

	public boolean deleteAuthorizationDetails(String dreAuthorizationDetailsKey);

}
