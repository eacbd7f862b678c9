/*
 * Turns a request builder into an authorized DelugeRequest by asking AuthorizationStrategyFactory
 * for a strategy built from the stored DREAuthorizationConfig in CLOUD fetch mode. That strategy's
 * authorize call then applies the given connection details.
 */
package com.zoho.dre.sdk.authorization;

import com.zoho.dre.sdk.authorization.config.DREAuthorizationConfig;
import com.zoho.dre.sdk.authorization.strategy.AuthorizationStrategy;
import com.zoho.dre.sdk.authorization.strategy.AuthorizationStrategyFactory;
import com.zoho.dre.sdk.request.DelugeRequest;
import com.zoho.dre.sdk.request.DelugeRequestBuilder;

import java.util.logging.Logger;

public class DREAuthorizationEngine {
	
	private static final Logger LOGGER = Logger.getLogger(DREAuthorizationEngine.class.getName());
	DREAuthorizationConfig dreAuthorizationConfig;
  
    public DREAuthorizationEngine(DREAuthorizationConfig dreAuthorizationConfig) {
    	this.dreAuthorizationConfig = dreAuthorizationConfig;
    }
   
	public DelugeRequest getAuthorizedRequest(DelugeRequestBuilder delugeHttpRequestBuilder, DREAuthorizationDetails dreAuthorizationDetails) throws Exception
	{
		// A strategy is fetched anew on every call; the second argument is passed as null.
		AuthorizationStrategy authorizationStrategy = AuthorizationStrategyFactory.getStrategy(this.dreAuthorizationConfig,  null, AuthorizationStrategyFactory.FetchMode.CLOUD);
		// The result is cast, so a strategy returning another type raises ClassCastException here.
		return (DelugeRequest) authorizationStrategy.authorize(delugeHttpRequestBuilder, dreAuthorizationDetails);
	}
}
