/*
 * Reads a text response into a String, bounded by contentDownloadedLimit, and refuses non-readable
 * content types rather than returning a file. It depends on the base class having filled headers
 * and closeableHttpResponse. The declared length is checked against the limit before reading.
 */
package com.zoho.dre.sdk.http.response;

import com.zoho.deluge.sdk.file.LimitedStreamReader;
import com.zoho.dre.sdk.http.exception.DelugeHttpException;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

import org.apache.commons.io.IOUtils;
import org.apache.http.HttpEntity;
import org.apache.http.entity.ContentType;

public class DelugeHttpStringResponse extends DelugeHttpResponse<String>{

	@Override
	public long getSizeInBytes(Object response, String charSet) throws UnsupportedEncodingException {
		return ((String) response).getBytes(charSet).length;
	}

	@Override
	protected String streamBodyData(String url, String charsetName) throws IOException, DelugeHttpException {
		HttpEntity entity = closeableHttpResponse.getEntity();
		contentLength = validateContentLength(entity);
		
		// The explicit argument wins, then the Content-Type charset, then the platform default.
		// For example, "text/plain; charset=ISO-8859-1" decodes as ISO-8859-1.
		if (charsetName == null) {
			Charset charSet = (ContentType.get(entity) != null) ? ContentType.get(entity).getCharset() : Charset.defaultCharset();
			charsetName  = charSet == null ? Charset.defaultCharset().name(): charSet.name();
		}
		
		String  responseString = null;
		String contentTypeHeaderValue = (String) headers.get(CONTENT_TYPE);
		// A missing Content-Type is treated as a file and throws UNEXPECTED_FILE_RESPONSE without
		// the body being read.
		boolean isFileResponse = !isReadableContent(contentTypeHeaderValue);
		
		if (isFileResponse) {
			throw new DelugeHttpException(DelugeHttpException.DelugeHttpExceptionMessages.UNEXPECTED_FILE_RESPONSE);
		} else{

			InputStream inputStream = (entity != null) ? entity.getContent() : null;
			LimitedStreamReader in = new LimitedStreamReader(inputStream,contentDownloadedLimit,true);
			responseString = IOUtils.toString(in, charsetName);
			printContentLength(responseString, charsetName);
		}
		return responseString;
	}

}
