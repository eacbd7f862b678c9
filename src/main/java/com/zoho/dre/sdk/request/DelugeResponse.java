/*
 * Result of executing a request: body, headers, status code, content length and any captured
 * exception, with a close hook that does nothing unless overridden.
 */
package com.zoho.dre.sdk.request;

import java.util.Map;

public abstract class DelugeResponse {
	public abstract Object getBody();
	public abstract Map<String,String> getHeaders();
	public abstract int getStatusCode();
	public abstract long getContentLength();
	public abstract Exception getException();
	public void closeResponse(){
		
	};
}
