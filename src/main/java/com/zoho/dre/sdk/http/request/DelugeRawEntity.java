/*
 * Sends a string body unchanged as a UTF-8 text entity. getEntity and getInvokeAPIEntity both
 * build the same StringEntity labelled text/plain. A content type passed to the two-argument
 * constructor is kept only in the contentType field for the header and does not change the
 * entity's own type.
 */
package com.zoho.dre.sdk.http.request;

import org.apache.http.HttpEntity;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.entity.mime.MIME;

public class DelugeRawEntity extends DelugeHttpEntity{

	public static final String DEFAULT_CONTENTTYPE = "text/plain";
	
	public static final ContentType CONTENT_TYPE = ContentType.create(DEFAULT_CONTENTTYPE, MIME.UTF8_CHARSET);
	
	public DelugeRawEntity(){
		
	}

	public DelugeRawEntity(Object body){
		super(body);
	}
	
	public DelugeRawEntity(Object body,String contentType){
		// A null content type falls back to text/plain, while the one-argument constructor leaves
		// the field null.
		super(body,(contentType!=null?contentType:DEFAULT_CONTENTTYPE));
	}
	
	@Override
	public DelugeRawEntity getInstance(Object body) {
		return new DelugeRawEntity(body);
	}
	
	@Override
	public HttpEntity getEntity() {
		
		// A non-String body throws ClassCastException. Unlike the other entity classes, this build
		// does not set contentType.
		return new StringEntity((String) body, CONTENT_TYPE);
	}
	
	@Override
	public String getDefaultContentType() {
		return DEFAULT_CONTENTTYPE;
	}
	
	@Override
	public HttpEntity getInvokeAPIEntity() {
		return new StringEntity((String) body, CONTENT_TYPE);
	}


	@Override
	public Object getBody() {
		return this.body;
	}

}
