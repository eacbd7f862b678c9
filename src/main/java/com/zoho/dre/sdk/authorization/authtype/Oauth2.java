/*
 * Holds OAuth2 credentials from an authorization response, together with an optional token expiry
 * object, and attaches the credential pairs to a request as headers or query parameters before
 * resolving URL placeholders.
 */
package com.zoho.dre.sdk.authorization.authtype;

import com.zoho.dre.sdk.authorization.DREAuthorizationDetails;
import com.zoho.dre.sdk.request.DelugeRequestBuilder;

import java.util.Map;

import org.json.JSONObject;

public class Oauth2 extends AuthType {

	AuthTypeEnum authTypeEnum = AuthTypeEnum.OAUTH2;

	public Oauth2() {
	}

	Map<String, String> authDetails;

	/**
	 * Taken from tokenExpiry in the response; null when that field is absent.
	 */
	JSONObject expiryJSON;

	public Oauth2(DREAuthorizationDetails dreAuthorizationDetails, JSONObject authResponseJSON) {
		super(dreAuthorizationDetails, authResponseJSON);
		this.authDetails = this.getAuthDetailsMap(authResponseJSON.getJSONObject("connectionAuth"));
		this.expiryJSON = authResponseJSON.optJSONObject("tokenExpiry");
	}

	@Override
	public String getAuthType() {
		return authTypeEnum.getType();
	}

	@Override
	public Map<String, String> getAuthDetails() {
		return authDetails;
	}

	@Override
	public void authorizeRequest(DelugeRequestBuilder delugeHttpRequestBuilder) {
		// FORM_DATA adds nothing here; setActualUrl still runs afterwards.
		switch (sendAs) {
		case HEADER:
			delugeHttpRequestBuilder.addHeaders(authDetails);
			break;
		case QUERY:
			delugeHttpRequestBuilder.addParameters(authDetails);
			break;
		default:
			break;
		}
		this.setActualUrl(delugeHttpRequestBuilder);
	}
}
