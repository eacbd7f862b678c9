/*
 * Accumulates query parameters, either as name/value pairs to encode or as raw query fragments,
 * and joins them into one query string. The result is cached until another parameter is added.
 */
package com.zoho.dre.sdk.http.request.builder;

import com.zoho.dre.sdk.http.exception.DelugeHttpException;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;

//Param Builder that to build the query params(key value as part of url).
class DelugeHttpParamBuilder {
	
	/**
	 * Entries are kept in insertion order, and the query string follows that order.
	 */
	List parameters = new ArrayList();
	String queryParams = null;
	boolean rebuildQuery = true;
	
	public void addParameters(Object paramObj) {
		rebuildQuery = true;
		// Null and any type other than Map or String make getParamMap throw INVALID_PARAMETER.
		Object paramValues = getParamMap(paramObj);
		if(paramValues instanceof List) {
			parameters.addAll((List)paramValues);
		}
		else if(paramValues instanceof String) {
			parameters.add(paramValues);
		}
	}
	public void addParameter(String key, String value) {
		rebuildQuery = true;
		parameters.add(new BasicNameValuePair(key,value));
	}
	
	protected Object getParamMap(Object params) {
		if(params instanceof Map) {
			// Keys and values are converted with toString, so a null map value yields a pair with
			// a null value.
			return DelugeHttpRequestBuilder.getStringKeyValues((Map)params);
		}
		else if(params instanceof String) {
			return params;
		}
		throw new DelugeHttpException(DelugeHttpException.DelugeHttpExceptionMessages.INVALID_PARAMETER);
	}
	public static DelugeHttpParamBuilder create() {
		
		return new DelugeHttpParamBuilder();
	}
	public String buildQuery() {
		if(rebuildQuery) {
			String queryParams = getUrlEncodedQueryString();
			// An empty result returns null without caching, so the next call builds the string
			// again.
			if(queryParams == null || queryParams.isEmpty()) {
				return null;
			}
			this.queryParams = queryParams;
			rebuildQuery = false;
			return this.queryParams;
		}
		else {
			return this.queryParams;
		}
	}
	protected String getUrlEncodedQueryString() {
		StringBuilder buffer = new StringBuilder();
		Iterator<Object> parameterIterator = parameters.iterator();
		while(parameterIterator.hasNext()) {
			Object parameter = parameterIterator.next();
			if(parameter instanceof BasicNameValuePair) {
				BasicNameValuePair nameValuePair = (BasicNameValuePair)parameter;
				// Both sides are UTF-8 form-encoded, and '+' is rewritten to %20. So "a b" becomes
				// a%20b, while a literal plus is already encoded as %2B and stays intact. A null
				// value gives "name=".
				buffer.append(URLEncoder.encode(nameValuePair.getName(), StandardCharsets.UTF_8).replace("+", "%20"));
				buffer.append("=");
				if(nameValuePair.getValue() != null) {
					buffer.append(URLEncoder.encode(nameValuePair.getValue(), StandardCharsets.UTF_8).replace("+", "%20"));
				}
			}
			else if(parameter instanceof String) {
				// Raw fragments are appended as given, with no encoding.
				buffer.append(parameter);
			}
			if(parameterIterator.hasNext()) {
				buffer.append("&");
			}
		}
		return buffer.toString();
	}
	public List getParamList() {
		return parameters;
	}

}
