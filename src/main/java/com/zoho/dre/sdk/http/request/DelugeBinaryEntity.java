/*
 * Wraps a file body as a streamed binary HTTP request entity. getEntity opens the file's input
 * stream, wraps it in an InputStreamEntity and records the octet-stream type in the shared
 * contentType field, so the header value stays unset until a build has run. getInvokeAPIEntity
 * takes the same path, and getBinaryBody checks the body's type without building anything.
 */
package com.zoho.dre.sdk.http.request;

import com.zoho.deluge.sdk.file.DelugeFile;
import com.zoho.dre.sdk.http.exception.DelugeHttpException;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.http.HttpEntity;
import org.apache.http.entity.InputStreamEntity;

public class  DelugeBinaryEntity extends DelugeHttpEntity{
	
	private static final Logger LOGGER = Logger.getLogger(DelugeBinaryEntity.class.getName());
	public static final String DEFAULT_CONTENTTYPE="application/octet-stream";
	
	public DelugeBinaryEntity(){
		
	}
	
	public DelugeBinaryEntity(Object body){
		super(body);
	}
	
	@Override
	public DelugeBinaryEntity getInstance(Object body) {
		return new DelugeBinaryEntity(body);
	}
	
	@Override
	public HttpEntity getEntity() 
	{
		LOGGER.log(Level.SEVERE,"--DelugeBinary buildBinaryEntity--");
		
		// The cast throws ClassCastException unless the body is a DelugeFile; getBinaryBody
		// performs the same check but raises DelugeHttpException instead. The stream is wrapped
		// without a known length, so the entity reports its length as unknown (-1).
		HttpEntity entity = new InputStreamEntity(((DelugeFile)body).getInputStream());
		// Set only after the entity was created, so a failed cast leaves the earlier header value
		// in place.
		this.contentType = DEFAULT_CONTENTTYPE;
		return entity;
	}
	
	public Object getBinaryBody() throws DelugeHttpException {
		
		if(body instanceof DelugeFile) {
			return body;
		} else {
			throw new DelugeHttpException(DelugeHttpException.DelugeHttpExceptionMessages.ENTITY_BODY_MISMATCHES,
					new String[]{"FILE"}); 
		}
	}

	@Override
	public String getDefaultContentType() {
		return DEFAULT_CONTENTTYPE;
	}
	
	@Override
	public HttpEntity getInvokeAPIEntity() {
		return getEntity();
	}

	@Override
	public Object getBody() {
		return this.body;
	}

}
