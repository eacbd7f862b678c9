/*
 * Common contract of the fetch-mode strategies: authorize turns a request builder plus connection
 * details into a result.
 */
package com.zoho.dre.sdk.authorization.strategy;

import com.zoho.dre.sdk.authorization.DREAuthorizationDetails;
import com.zoho.dre.sdk.request.DelugeRequestBuilder;

import org.json.JSONObject;

public interface AuthorizationStrategy {
    /**
     * Declared as Object because implementations return either a built request or a JSON string.
     */
    Object authorize(DelugeRequestBuilder delugeHttpRequestBuilder, DREAuthorizationDetails dreAuthorizationDetails) throws Exception;
    JSONObject validateConnection(DREAuthorizationDetails dreAuthorizationDetails) throws Exception;
}
