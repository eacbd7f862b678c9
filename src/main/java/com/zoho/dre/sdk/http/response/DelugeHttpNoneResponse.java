/*
 * Response type for requests whose body is discarded. streamBodyData returns null without reading
 * the entity, so getBody stays null, and getSizeInBytes reports zero.
 */
package com.zoho.dre.sdk.http.response;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.logging.Logger;

public class DelugeHttpNoneResponse extends DelugeHttpResponse<Object>{
	
	private static final Logger LOGGER = Logger.getLogger(DelugeHttpNoneResponse.class.getName());
	
	@Override
	protected Object streamBodyData(String url, String charsetName) throws IOException {
		return null;
	}

	@Override
	public long getSizeInBytes(Object response, String charSet) throws UnsupportedEncodingException {
		return 0;
	}

}
