/*
 * Turns connection authorization calls into calls on a strategy chosen by fetch mode. Each method
 * asks AuthorizationStrategyFactory for a strategy built from the stored config. It uses CLOUD to
 * validate a connection, RUNNER to authorize an outgoing request and ENCRYPTED_TOKEN to fetch
 * authentication details. The caller's authorization details are passed through unchanged.
 */
package com.zoho.dre.sdk.authorization;

import com.zoho.dre.sdk.authorization.config.DREAuthorizationConfig;
import com.zoho.dre.sdk.authorization.strategy.AuthorizationStrategy;
import com.zoho.dre.sdk.authorization.strategy.AuthorizationStrategyFactory;
import com.zoho.dre.sdk.request.DelugeRequest;
import com.zoho.dre.sdk.request.DelugeRequestBuilder;

import java.util.logging.Logger;

import org.json.JSONObject;

public class DREFunctionAuthorizationEngine {

    private static final Logger LOGGER = Logger.getLogger(DREFunctionAuthorizationEngine.class.getName());

    DREAuthorizationConfig dreAuthorizationConfig;
    
    public DREFunctionAuthorizationEngine(DREAuthorizationConfig dreAuthorizationConfig){
    this.dreAuthorizationConfig = dreAuthorizationConfig;
    }

    public JSONObject validateConnection(DREAuthorizationDetails dreAuthorizationDetails) throws Exception {
        // The strategy is looked up again on every call, and all three methods pass null as the
        // second factory argument.
        AuthorizationStrategy authorizationStrategy = AuthorizationStrategyFactory.getStrategy(dreAuthorizationConfig, null,AuthorizationStrategyFactory.FetchMode.CLOUD);
        return authorizationStrategy.validateConnection(dreAuthorizationDetails);
    }

    public DelugeRequest getAuthorizedRequest(DelugeRequestBuilder delugeHttpRequestBuilder,DREAuthorizationDetails dreAuthorizationDetails) throws Exception {
        AuthorizationStrategy authorizationStrategy = AuthorizationStrategyFactory.getStrategy(dreAuthorizationConfig,null,AuthorizationStrategyFactory.FetchMode.RUNNER);
        // authorize returns a general object, so the RUNNER strategy must return a DelugeRequest
        // or this cast throws ClassCastException.
        return (DelugeRequest)authorizationStrategy.authorize(delugeHttpRequestBuilder, dreAuthorizationDetails);
    }

    public String getAuthenticationDetails(DREAuthorizationDetails dreAuthorizationDetails) throws Exception {
        AuthorizationStrategy authorizationStrategy = AuthorizationStrategyFactory.getStrategy(dreAuthorizationConfig,null,AuthorizationStrategyFactory.FetchMode.ENCRYPTED_TOKEN);
        // No request builder is passed in this mode; the result must be a String, and any other
        // type makes the cast throw.
        return (String) authorizationStrategy.authorize(null, dreAuthorizationDetails);
    }
}
