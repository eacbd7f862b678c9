/*
 * Authorizes a request in cloud mode. When a connection name is given, it takes the connection's
 * authentication details from the cache or fetches them through DRETokenService and caches
 * non-null results. It then validates the request's domain against validDomains and applies
 * credentials with the AuthType built from connectionDetails. The builder is built and returned
 * whether or not that step ran, and validateConnection hands off to a new DRETokenService.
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
import com.zoho.dre.sdk.request.DelugeRequest;
import com.zoho.dre.sdk.request.DelugeRequestBuilder;

import org.json.JSONObject;

public class CloudAuthorizationStrategy implements AuthorizationStrategy {

    DREAuthorizationConfig config;

    CloudAuthorizationStrategy(DREAuthorizationConfig config){
        this.config = config;
    }
    /**
     * With no details or no connection name the request is built unchanged, so calls without a
     * connection pass through with no credentials added.
     */
    @Override
    public DelugeRequest authorize(DelugeRequestBuilder delugeHttpRequestBuilder, DREAuthorizationDetails dreAuthorizationDetails) throws Exception {
        if (dreAuthorizationDetails != null && dreAuthorizationDetails.getConnectionName() != null) {
            JSONObject authenticationDetails = this.fetchAuthenticationDetails(dreAuthorizationDetails);

            this.validate(delugeHttpRequestBuilder, authenticationDetails, dreAuthorizationDetails);

            AuthType authType =  AuthTypeFactory.getAuthType(authenticationDetails.getJSONObject("connectionDetails"), dreAuthorizationDetails);
            authType.authorizeRequest(delugeHttpRequestBuilder);
        }

        return delugeHttpRequestBuilder.build();
    }

    @Override
    public JSONObject validateConnection(DREAuthorizationDetails dreAuthorizationDetails) throws Exception {

        // A fresh service is made on each call from the same config; no state is kept between
        // calls.
        DRETokenService tokenService = new DRETokenService(config);
        return tokenService.validateConnection(dreAuthorizationDetails);
    }

    private void validate(DelugeRequestBuilder delugeHttpRequestBuilder, JSONObject authenticationDetails, DREAuthorizationDetails dreAuthorizationDetails) throws Exception {
        Validator validator = new DomainValidator(ValidationUtil.getValidDomainsURL(authenticationDetails.optJSONArray("validDomains")));
        validator.validate(delugeHttpRequestBuilder, dreAuthorizationDetails);
    }

    private JSONObject fetchAuthenticationDetails(DREAuthorizationDetails dreAuthorizationDetails) throws Exception{
        DREAuthorizationCache cache = DREAuthorizationCacheFactory.getInstance(this.config.getCacheType());

        // The presence check comes first, so a read happens only for keys the cache reports; a
        // null read still falls through to a fresh fetch.
        JSONObject cachedDetails = cache.hasAuthorizationDetails(dreAuthorizationDetails.getCacheKey()) ? cache.getAuthorizationDetails(dreAuthorizationDetails.getCacheKey()) : null;
        if (cachedDetails != null){
            return cachedDetails;
        }
        DRETokenService tokenService = new DRETokenService(config);
        JSONObject response = tokenService.fetchAuthenticationDetails(dreAuthorizationDetails, true);
        // Null responses are not stored, so the next call asks the service again instead of
        // finding a cached null.
        if (response != null){
            cache.putAuthorizationDetails(dreAuthorizationDetails.getCacheKey(), response);
        }
        return response;
    }

}
