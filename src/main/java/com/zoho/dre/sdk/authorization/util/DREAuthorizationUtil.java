/*
 * Removes cached authorization details, either for one details object or for each entry of a
 * "connectionInfo" array. Each array entry is turned into a details object and handed to the
 * single-object form, which deletes through the shared cache factory by that object's cache key.
 */
package com.zoho.dre.sdk.authorization.util;

import com.zoho.dre.sdk.authorization.DREAuthorizationDetails;
import com.zoho.dre.sdk.authorization.cache.DREAuthorizationCacheFactory;

import org.json.JSONArray;
import org.json.JSONObject;

public class DREAuthorizationUtil {

	public static boolean dropAuthorizationCache(DREAuthorizationDetails dreAuthorizationDetails) {
		return DREAuthorizationCacheFactory.getInstance().deleteAuthorizationDetails(dreAuthorizationDetails.getCacheKey());        
	}

	public static void dropAuthorizationCache(JSONObject connectionInfo) {
	    // org.json throws a JSONException here if the key is absent or is not an array, so no
	    // entry is dropped.
	    JSONArray connectionInfoArray = connectionInfo.getJSONArray("connectionInfo");
	    for (int connectionInfoIndex = 0; connectionInfoIndex < connectionInfoArray.length(); connectionInfoIndex++) {
	        JSONObject connectionDetails = connectionInfoArray.getJSONObject(connectionInfoIndex);
	        DREAuthorizationDetails dreAuthorizationDetails = DREAuthorizationDetails.getInstance(connectionDetails);
	        dropAuthorizationCache(dreAuthorizationDetails);
	    }
	}
}
