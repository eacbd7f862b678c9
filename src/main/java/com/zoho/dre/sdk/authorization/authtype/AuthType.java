/*
 * Base for the credential kinds built from an authorization response JSON. The constructor records
 * the sendAs mode and the optional dynamicData, and subclasses turn connectionAuth into a string
 * map. authorizeRequest places that map on a request builder, then setActualUrl swaps {key}
 * placeholders in the URL for dynamicData values. The two enums map the response's lowercase names
 * to constants.
 */
package com.zoho.dre.sdk.authorization.authtype;

import com.zoho.dre.sdk.authorization.DREAuthorizationDetails;
import com.zoho.dre.sdk.request.DelugeRequestBuilder;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public abstract class AuthType {

	public enum AuthTypeEnum {
		OAUTH2("oauth2"), BASIC("basic"), APIKEY("apikey");

		String authType;

		AuthTypeEnum(String authType) {
			this.authType = authType;
		}

		public String getType() {
			return this.authType;
		}

		/**
		 * Matches case-insensitively; an unknown or null name yields null rather than throwing.
		 */
		public static AuthTypeEnum getAuthType(String authType) {
			for (AuthTypeEnum authTypeEnum : AuthTypeEnum.values()) {
				if (authTypeEnum.getType().equalsIgnoreCase(authType)) {
					return authTypeEnum;
				}
			}
			return null;
		}
	}

	public enum SendAs {
		HEADER("header"), QUERY("querystring"), FORM_DATA("formdata");

		String sendAs;

		SendAs(String sendAs) {
			this.sendAs = sendAs;
		}

		public String getSendAs() {
			return this.sendAs;
		}

		/**
		 * "querystring", in any case, maps to QUERY; unmatched names give null.
		 */
		public static SendAs getSendAs(String sendAs) {
			for (SendAs sendAsEnum : SendAs.values()) {
				if (sendAsEnum.getSendAs().equalsIgnoreCase(sendAs)) {
					return sendAsEnum;
				}
			}
			return null;
		}
	}

	DREAuthorizationDetails dreAuthorizationDetails;
	SendAs sendAs;
	JSONObject dynamicData;

	public AuthType() {

	}

	public AuthType(DREAuthorizationDetails dreAuthorizationDetails, JSONObject authResponseJSON) {
		this.dreAuthorizationDetails = dreAuthorizationDetails;
		// sendAs is required in the response, while dynamicData may be absent and is then left
		// null.
		this.sendAs = SendAs.getSendAs(authResponseJSON.getString("sendAs"));
		this.dynamicData = authResponseJSON.optJSONObject("dynamicData");
	}

	public abstract String getAuthType();

	public abstract Map<String, String> getAuthDetails();

	public abstract void authorizeRequest(DelugeRequestBuilder delugeHttpRequestBuilder);

	public Map<String, String> getAuthDetailsMap(JSONObject authJSON) {
		Map<String, String> authDetails = new HashMap<>();
		// Values are stored via toString, so a number such as 42 becomes "42" and a nested object
		// becomes its JSON text.
		for (String key : authJSON.keySet()) {
			authDetails.put(key, authJSON.get(key).toString());
		}
		return authDetails;
	}

	protected void setActualUrl(DelugeRequestBuilder requestBuilder) {
		String url = requestBuilder.getUrlString();
		if (dynamicData != null) {
			Iterator<String> keys = dynamicData.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				// For dynamicData {"org":"123"}, the URL "/{org}/items" matches and becomes
				// "/123/items"; quoteReplacement keeps any $ or \ in the value literal, and
				// replaceAll swaps every occurrence.
				String regex = ".*\\{" + key + "\\}.*";
				Pattern pattern = Pattern.compile(regex);
				Matcher matcher = pattern.matcher(url);
				if (matcher.matches()) {
					url = url.replaceAll("\\{" + key + "\\}", Matcher.quoteReplacement(dynamicData.get(key).toString()));
				}
			}
		}
		// The URL is written back even when dynamicData is null, and is then unchanged.
		requestBuilder.setUrl(url);
	}
}
