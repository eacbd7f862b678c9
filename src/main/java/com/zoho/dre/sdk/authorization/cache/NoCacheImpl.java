/*
 * A cache that stores nothing: puts are discarded, lookups return null, and presence checks and
 * deletions report false, so callers always work without cached details.
 */
package com.zoho.dre.sdk.authorization.cache;

import org.json.JSONObject;

public class NoCacheImpl implements DREAuthorizationCache {

    @Override
    public JSONObject getAuthorizationDetails(String dreAuthorizationDetailsKey) {

        return null;
    }

    @Override
    public void putAuthorizationDetails(String dreAuthorizationDetailsKey, JSONObject dreAuthorizationDetails) {

    }

    @Override
    public boolean hasAuthorizationDetails(String dreAuthorizationDetailsKey) {
       return false;
    }

    @Override
    public boolean deleteAuthorizationDetails(String dreAuthorizationDetailsKey) {
      return false;
    }
    
}
