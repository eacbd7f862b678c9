/*
 * Carries API-key credentials taken from an authorization response and applies them to an outgoing
 * request, as headers or query parameters depending on the inherited sendAs, then fills URL
 * placeholders.
 */
package com.zoho.dre.sdk.authorization.authtype;

import com.zoho.dre.sdk.authorization.DREAuthorizationDetails;
import com.zoho.dre.sdk.request.DelugeRequestBuilder;

import java.util.Map;

import org.json.JSONObject;

public class APIKey extends AuthType {

	AuthTypeEnum authTypeEnum = AuthTypeEnum.APIKEY;

	public APIKey() {
	}

	Map<String, String> authDetails;

	public APIKey(DREAuthorizationDetails dreAuthorizationDetails, JSONObject authResponseJSON) {
		super(dreAuthorizationDetails, authResponseJSON);
		// Every entry of the required connectionAuth object becomes a string pair; getJSONObject
		// throws if that object is absent.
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
		// FORM_DATA falls to default and adds nothing, but the URL placeholders are still
		// substituted below.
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
