/*
 * Base for request-body wrappers that hold a raw body object and turn it into an Apache HttpEntity
 * on demand. Subclasses build the entity in getEntity or getInvokeAPIEntity and record the header
 * value in the shared contentType field. Both getHeaderContentType and getContentType read that
 * field, so it is only filled after a build or an explicit set.
 */
package com.zoho.dre.sdk.http.request;

import com.zoho.dre.sdk.http.exception.DelugeHttpException;
import com.zoho.dre.sdk.request.DelugeEntity;

import java.text.ParseException;

import org.apache.http.HttpEntity;

public abstract class DelugeHttpEntity extends DelugeEntity{
	
	/**
	 * Of the subclasses, only the multipart one stores its built entity here.
	 */
	public HttpEntity entity = null;
	
	public Object body = null;
	
	public String contentType = null;
	
	public DelugeHttpEntity() {
	}
	
	public DelugeHttpEntity(Object body) {
		this.body = body;
	}
	
	public DelugeHttpEntity(Object body, String contentType) {
		this.contentType=contentType;
		this.body = body;
	}
	
	public abstract HttpEntity getEntity() throws DelugeHttpException;

	/**
	 * Produces a fresh wrapper of the same concrete kind around a new body.
	 */
	public abstract DelugeHttpEntity getInstance(Object body);
	
	public void setBody(Object body) {
		this.body=body;
	}

	public String getHeaderContentType() {
		return contentType;
	}
	
	public void setHeaderContentType(String contentType) {
		this.contentType=contentType;
	}
	
	public abstract String getDefaultContentType();
	
	/**
	 * A second build path whose accepted body shapes may differ from getEntity; in the multipart
	 * subclass it also accepts nested parameter maps.
	 */
	public abstract HttpEntity getInvokeAPIEntity() throws DelugeHttpException,ClassCastException,ParseException;

    @Override
    public abstract Object getBody();


    @Override
    public String getContentType() {
        return contentType;
    }
}
