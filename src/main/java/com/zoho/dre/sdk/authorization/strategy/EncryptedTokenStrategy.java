/*
 * Returns a connection's authentication details as JSON text instead of authorizing a request. The
 * details come from the cache, or else from DRETokenService, and non-null results are cached. The
 * request builder passed to authorize is not used.
 */
package com.zoho.dre.sdk.authorization.strategy;

import com.zoho.dre.sdk.authorization.DREAuthorizationDetails;
import com.zoho.dre.sdk.authorization.cache.DREAuthorizationCache;
import com.zoho.dre.sdk.authorization.cache.DREAuthorizationCacheFactory;
import com.zoho.dre.sdk.authorization.config.DREAuthorizationConfig;
import com.zoho.dre.sdk.request.DelugeRequestBuilder;

import org.json.JSONObject;

public class EncryptedTokenStrategy implements AuthorizationStrategy {

    DREAuthorizationConfig config;

    EncryptedTokenStrategy(DREAuthorizationConfig config){
        this.config = config;
    }
    @Override
    public String authorize(DelugeRequestBuilder delugeHttpRequestBuilder, DREAuthorizationDetails dreAuthorizationDetails) throws Exception {
        JSONObject authenticationDetails = this.fetchAuthenticationDetails(dreAuthorizationDetails);
        // toString gives compact JSON text with no indentation, for example
        // {"connectionDetails":{...}}.
        return authenticationDetails.toString();
    }

    @Override
    public JSONObject validateConnection(DREAuthorizationDetails dreAuthorizationDetails) throws Exception {
        return null;
    }

    /**
     * A cache hit is returned as is; otherwise the token service result is stored under
     * getCacheKey before it is returned, so the next call for that key hits the cache.
     */
    private JSONObject fetchAuthenticationDetails(DREAuthorizationDetails dreAuthorizationDetails) throws Exception{
        DREAuthorizationCache cache = DREAuthorizationCacheFactory.getInstance(this.config.getCacheType());

        JSONObject cachedDetails = cache.hasAuthorizationDetails(dreAuthorizationDetails.getCacheKey()) ? cache.getAuthorizationDetails(dreAuthorizationDetails.getCacheKey()) : null;
        if (cachedDetails != null){
            return cachedDetails;
        }   

        DRETokenService tokenService = new DRETokenService(config);
        JSONObject response = tokenService.fetchAuthenticationDetails(dreAuthorizationDetails, true);
        if (response != null){
            cache.putAuthorizationDetails(dreAuthorizationDetails.getCacheKey(), response);
        }
        return response;
    }
}
