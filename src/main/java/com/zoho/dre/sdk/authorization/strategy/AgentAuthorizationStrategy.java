/*
 * Authorizes a request in runner mode. It takes the connection's authentication details from the
 * cache, else from JSON text handed in at construction, else from the caller's callback. It then
 * checks the request against the details' validDomains, lets an AuthType built from
 * connectionDetails apply credentials to the builder, and returns the built request. Of the two
 * fetch paths, only the supplied text is written back to the cache.
 */
package com.zoho.dre.sdk.authorization.strategy;

import com.zoho.dre.sdk.authorization.DREAuthorizationDetails;
import com.zoho.dre.sdk.authorization.authtype.AuthType;
import com.zoho.dre.sdk.authorization.authtype.AuthTypeFactory;
import com.zoho.dre.sdk.authorization.cache.DREAuthorizationCache;
import com.zoho.dre.sdk.authorization.cache.DREAuthorizationCacheFactory;
import com.zoho.dre.sdk.authorization.config.DREAuthorizationConfig;
import com.zoho.dre.sdk.authorization.validation.DomainValidator;
import com.zoho.dre.sdk.authorization.validation.ValidationUtil;
import com.zoho.dre.sdk.authorization.validation.Validator;
import com.zoho.dre.sdk.request.DelugeRequestBuilder;

import org.json.JSONObject;

public class AgentAuthorizationStrategy implements AuthorizationStrategy {

    DREAuthorizationConfig config;
    String encryptedAuthenticationDetails;

    /**
     * Package-private; AuthorizationStrategyFactory creates it for FetchMode.RUNNER, and a null
     * second argument sends every cache miss to the callback.
     */
    AgentAuthorizationStrategy(DREAuthorizationConfig config, String encryptedAuthenticationDetails){
        this.config = config;
        this.encryptedAuthenticationDetails = encryptedAuthenticationDetails;
    }
    /**
     * Details must be fetched before validation reads validDomains, and validation runs before the
     * AuthType adds any credentials to the builder; a missing connectionDetails key makes
     * getJSONObject throw JSONException.
     */
    @Override
    public Object authorize(DelugeRequestBuilder delugeHttpRequestBuilder, DREAuthorizationDetails dreAuthorizationDetails) throws Exception {
        JSONObject authenticationDetails = this.fetchAuthenticationDetails(dreAuthorizationDetails);

        this.validate(delugeHttpRequestBuilder, authenticationDetails, dreAuthorizationDetails);

        AuthType authType = AuthTypeFactory.getAuthType(authenticationDetails.getJSONObject("connectionDetails"), dreAuthorizationDetails);
        authType.authorizeRequest(delugeHttpRequestBuilder);

        return delugeHttpRequestBuilder.build();
    }

    @Override
    public JSONObject validateConnection(DREAuthorizationDetails dreAuthorizationDetails) throws Exception {
        return null;
    }


    private JSONObject fetchAuthenticationDetails(DREAuthorizationDetails dreAuthorizationDetails) throws Exception{
        DREAuthorizationCache cache = DREAuthorizationCacheFactory.getInstance(this.config.getCacheType());
        String cacheKey = dreAuthorizationDetails.getCacheKey();

        // The cache answers null for details about to expire or that it cannot decrypt; they are fetched again
        JSONObject cachedDetails = cache.hasAuthorizationDetails(cacheKey) ? cache.getAuthorizationDetails(cacheKey) : null;
        if (cachedDetails != null){
            return cachedDetails;
        }
        // Supplied text takes priority over the callback and is stored under the key, so the next
        // call with the same key can be served from the cache.
        if(this.encryptedAuthenticationDetails != null){
            JSONObject decryptedValue = this.decrypt();
            cache.putAuthorizationDetails(cacheKey, decryptedValue);
            return decryptedValue;
        }
        // The callback's result is parsed but not stored, so each miss without supplied text calls
        // the callback again; text that is not a JSON object makes the JSONObject constructor
        // throw JSONException.
        String authenticationDetails = this.config.getDreRunnerDep().reAuthFetch(dreAuthorizationDetails);
        return new JSONObject(authenticationDetails);
    }


    private void validate(DelugeRequestBuilder delugeHttpRequestBuilder, JSONObject authenticationDetails, DREAuthorizationDetails dreAuthorizationDetails) throws Exception {
        // optJSONArray yields null when validDomains is absent or not an array, and that null is
        // handed to ValidationUtil as is.
        Validator validator = new DomainValidator(ValidationUtil.getValidDomainsURL(authenticationDetails.optJSONArray("validDomains")));
        validator.validate(delugeHttpRequestBuilder, dreAuthorizationDetails);
    }

    // The details are passed as plain JSON text and only parsed here
    private JSONObject decrypt(){
        return new JSONObject(this.encryptedAuthenticationDetails);
    }

}
