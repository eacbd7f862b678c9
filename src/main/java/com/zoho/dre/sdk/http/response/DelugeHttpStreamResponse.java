/*
 * Hands the entity's InputStream to the caller as the body instead of reading it, so neither the
 * download limit nor validateContentLength applies here. streamBodyData also stores the URL, the
 * resolved charset and the declared length for getFileName and getSizeInBytes. Those two are only
 * meaningful after it has run.
 */
package com.zoho.dre.sdk.http.response;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.http.HttpEntity;
import org.apache.http.entity.ContentType;

public class DelugeHttpStreamResponse extends DelugeHttpResponse{
	
	private static final Logger LOGGER = Logger.getLogger(DelugeHttpStreamResponse.class.getName());
	
	/**
	 * This contentLength hides the superclass one; getSizeInBytes reads this one.
	 */
	long contentLength;
	String charsetName, url;

	
	@Override
	public long getSizeInBytes(Object response, String charSet) {
		return contentLength;
	}

	@Override
	protected InputStream streamBodyData(String url, String charsetName) throws IOException{
		HttpEntity entity = super.closeableHttpResponse.getEntity();
		// The charsetName argument is ignored. The charset always comes from the Content-Type, or
		// else the platform default.
		Charset charSet = (ContentType.get(entity)!=null) ? ContentType.get(entity).getCharset() : Charset.defaultCharset();
		this.charsetName  = charSet == null ? Charset.defaultCharset().name(): charSet.name();
		this.url = url;
		// A negative value means the length was not declared.
		this.contentLength = entity.getContentLength();
		LOGGER.log(Level.SEVERE, " DelugeHttpStreamResponse entityContent Length :: {0}", this.contentLength);
		return entity.getContent();
	}
	
	public String getFileName() {
		String contentDisposition = (String) headers.get(CONTENT_DISPOSITION);
		String contentType = (String) headers.get(CONTENT_TYPE);
		return getFileName(url,contentType,contentDisposition,charsetName);
	}

}
