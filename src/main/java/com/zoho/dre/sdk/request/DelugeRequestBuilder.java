/*
 * Abstract builder that collects URL, method type, headers, parameters, body, configuration, proxy
 * and response settings, then produces a DelugeRequest from build. The static getBuilder picks a
 * concrete builder by mode, loading it by class name through reflection and its no-argument
 * constructor.
 */
package com.zoho.dre.sdk.request;

import com.zoho.dre.sdk.authorization.exception.DelugeAuthorizationException;

import java.util.Map;

public abstract class DelugeRequestBuilder{

	public static enum DelugeRequestBuilderMode {
		EXECUTE ("execute"),
		AUTHORIZE ("authorize")
		;
		private String mode;
		private DelugeRequestBuilderMode(String mode) {
			this.mode = mode;
		}
		public String getMode() {
			return mode;
		}
	}

	/**
	 * EXECUTE and AUTHORIZE each map to a fixed class name. If that class is absent or cannot be
	 * constructed, the reflection exception propagates to the caller. A null mode makes the switch
	 * throw a NullPointerException.
	 */
	public static DelugeRequestBuilder getBuilder(DelugeRequestBuilderMode mode) throws Exception {
		switch(mode) {
			case EXECUTE : return (DelugeRequestBuilder)Class.forName("com.zoho.dre.sdk.http.request.builder.DelugeHttpRequestBuilder").getDeclaredConstructor().newInstance();
			case AUTHORIZE : return (DelugeRequestBuilder)Class.forName("com.zoho.dre.sdk.authorization.request.DelugeAuthorizedRequestBuilder").getDeclaredConstructor().newInstance();
			default : throw new DelugeAuthorizationException(DelugeAuthorizationException.DelugeAuthorizationExceptionMessages.DELUGE_BUILDER_MODE_NOT_SUPPORTED);
		}
	}

	public abstract void addParameters(Map<String,String> params) ;
	public abstract void addHeaders(Map<String,String> headers) ;
	public abstract void addHeader(String key,String val);
	public abstract void addParameter(String key,String val);
	public abstract void addBody(DelugeEntity entity);
	public abstract void setUrl(String url);
	public abstract void setType(String type);
	public abstract DelugeRequest build() throws Exception;
	public abstract void setHttpConfiguration(DelugeRequestConfigurations configurations);
	public abstract void setProxy(AbstractProxy proxy);
	public abstract void setResponseType(String val);
	public abstract void setResponseDecoding(String val);
	public abstract String getUrlString();
}
