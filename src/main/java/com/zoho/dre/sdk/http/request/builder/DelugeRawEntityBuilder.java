/*
 * Collects a single String request body and a content type, then hands both to a DelugeRawEntity.
 * Each of the three add methods routes to fillRawBody, so whichever runs last sets the body, and
 * part names are ignored.
 */
package com.zoho.dre.sdk.http.request.builder;

import com.zoho.dre.sdk.http.exception.DelugeHttpException;
import com.zoho.dre.sdk.http.request.DelugeHttpEntity;
import com.zoho.dre.sdk.http.request.DelugeRawEntity;

import java.util.logging.Logger;

public class DelugeRawEntityBuilder implements DelugeHttpEntityBuilder{
	
	private static final Logger LOGGER = Logger.getLogger(DelugeRawEntityBuilder.class.getName());
	
	public String body = null;
	public String contentType = null;
	
	public DelugeRawEntityBuilder(){}
	
	public DelugeRawEntityBuilder(String contentType){
		this.contentType = contentType;
	}
	
	public static DelugeRawEntityBuilder create(String contentType) {
		return new DelugeRawEntityBuilder(contentType);
	}

	@Override
	public void addMultipleParts(Object body) throws DelugeHttpException {		
		fillRawBody(body);		
	}

	@Override
	public void addPart(String name, Object body) throws DelugeHttpException {
		fillRawBody(body);		
	}
	
	/**
	 * Only a String is accepted. Any other type, null included, throws ENTITY_BODY_MISMATCHES with
	 * "STRING" as its argument and leaves the previous body unchanged.
	 */
	public void fillRawBody(Object body) throws DelugeHttpException {		
		if (body instanceof String)
			this.body = (String) body;
		else
			throw new DelugeHttpException(DelugeHttpException.DelugeHttpExceptionMessages.ENTITY_BODY_MISMATCHES, new String[]{"STRING"});
	}

	@Override
	public DelugeHttpEntity buildEntity() {
		// If no add method ran, the entity is built with a null body. The no-arg constructor also
		// leaves contentType null.
		return new DelugeRawEntity(body, contentType);
	}
	
	@Override
	public void addInvokeAPIMultipleParts(Object body) throws DelugeHttpException {
		fillRawBody(body);		
	}

}
