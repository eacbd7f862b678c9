/*
 * A built request that exposes its headers, parameters, body, URL and method type, and executes to
 * produce a response. Its cleanup hook does nothing, and its timing hook returns zero unless
 * overridden.
 */
package com.zoho.dre.sdk.request;

import java.util.Map;

public abstract class DelugeRequest {
	public abstract Map<String,String> getHeaders();
	public abstract Map<String,String> getParams();
	public abstract DelugeEntity getBody();
	public abstract String getUrl();
	public abstract DelugeResponse execute() throws Exception;
	public abstract String getMethodType();
	public void closeRequest(){};
	public long getExecutionTimeNanos(){return 0;}
}
