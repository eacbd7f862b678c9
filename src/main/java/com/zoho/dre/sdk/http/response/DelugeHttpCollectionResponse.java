/*
 * Reads a text response body, bounded by contentDownloadedLimit, and returns it parsed as a
 * JSONObject, a JSONArray or, failing both, the raw string. The base class calls streamBodyData
 * after it has filled headers and closeableHttpResponse. A content type that isReadableContent
 * rejects is refused here rather than turned into a file.
 */
package com.zoho.dre.sdk.http.response;

import com.zoho.deluge.sdk.file.LimitedStreamReader;
import com.zoho.dre.sdk.http.exception.DelugeHttpException;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.io.IOUtils;
import org.apache.http.HttpEntity;
import org.apache.http.entity.ContentType;
import org.json.JSONArray;
import org.json.JSONObject;

public class DelugeHttpCollectionResponse extends DelugeHttpResponse<Object>{
	
	private static final Logger LOGGER = Logger.getLogger(DelugeHttpCollectionResponse.class.getName());
	
	@Override
	public long getSizeInBytes(Object response, String charSet) throws UnsupportedEncodingException {
		return ((String) response).getBytes(charSet).length;
	}

	@Override
	protected Object streamBodyData(String url, String charsetName) throws IOException, DelugeHttpException {
		HttpEntity entity = closeableHttpResponse.getEntity();
		// Runs before any reading, so a declared length above contentDownloadedLimit throws
		// CONTENT_LENGHT_EXCEEDED without touching the body.
		contentLength = validateContentLength(entity);
		// A caller-supplied charset wins. Otherwise the entity's Content-Type charset is used, or
		// the platform default when there is no Content-Type or it names no charset.
		if (charsetName == null) {
			Charset charSet = (ContentType.get(entity) != null) ? ContentType.get(entity).getCharset() : Charset.defaultCharset();
			charsetName  = charSet == null ? Charset.defaultCharset().name(): charSet.name();
		}
		
		String responseString = null;
		Object responeObj = null;
		String contentTypeHeaderValue = (String) headers.get(CONTENT_TYPE);
		// Read from the lowercased headers map. A missing Content-Type also counts as a file
		// response and throws.
		boolean isFileResponse = !isReadableContent(contentTypeHeaderValue);
		
		if(isFileResponse) {
			throw new DelugeHttpException(DelugeHttpException.DelugeHttpExceptionMessages.UNEXPECTED_FILE_RESPONSE);
		} else{
			InputStream inputStream = (entity != null) ? entity.getContent() : null;
			LimitedStreamReader in = new LimitedStreamReader(inputStream, contentDownloadedLimit, true);
			responseString = IOUtils.toString(in, charsetName);
			printContentLength(responseString, charsetName);
			
			// Parsing is tried in order: "{"a":1}" becomes a JSONObject, "[1,2]" fails as an
			// object and becomes a JSONArray, and "ok" fails both and is returned as the plain
			// string.
			try {
				responeObj = new JSONObject(responseString);
				LOGGER.log(Level.INFO,"DelugeHttpCollection::: {0}",responeObj);
			} catch(Exception e) {
				try {
	                responeObj = new JSONArray(responseString);
					LOGGER.log(Level.INFO,"DelugeHttpCollection::: {0}",responeObj);
	            } catch(Exception ex) {
	            	responeObj = responseString;
	                LOGGER.log(Level.SEVERE,"DelugeHttpCollection Exception while converting response string to map");
	            }
			}
		} 
		return responeObj;
	}
}
