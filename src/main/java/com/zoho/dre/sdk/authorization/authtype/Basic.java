/*
 * Holds basic-authentication details from an authorization response and places them on a request
 * as headers or query parameters according to sendAs, then resolves URL placeholders.
 */
package com.zoho.dre.sdk.authorization.authtype;

import com.zoho.dre.sdk.authorization.DREAuthorizationDetails;
import com.zoho.dre.sdk.request.DelugeRequestBuilder;

import java.util.Map;

import org.json.JSONObject;

public class Basic extends AuthType {

	AuthTypeEnum authTypeEnum = AuthTypeEnum.BASIC;

	public Basic() {
	}

	Map<String, String> authDetails;

	public Basic(DREAuthorizationDetails dreAuthorizationDetails, JSONObject authResponseJSON) {
		super(dreAuthorizationDetails, authResponseJSON);
		// The required connectionAuth object is flattened into string pairs, which
		// authorizeRequest adds unchanged.
		this.authDetails = this.getAuthDetailsMap(authResponseJSON.getJSONObject("connectionAuth"));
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
		// With FORM_DATA this switch adds nothing, and the URL is still rewritten afterwards.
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
