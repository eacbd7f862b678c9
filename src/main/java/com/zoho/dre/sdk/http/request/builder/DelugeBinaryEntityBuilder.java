/*
 * Accepts one DelugeFile as a binary request body and wraps it in a DelugeBinaryEntity. Every add
 * method goes through the same type check, so the file added last wins and part names are ignored.
 */
package com.zoho.dre.sdk.http.request.builder;

import com.zoho.deluge.sdk.file.DelugeFile;
import com.zoho.dre.sdk.http.exception.DelugeHttpException;
import com.zoho.dre.sdk.http.request.DelugeBinaryEntity;
import com.zoho.dre.sdk.http.request.DelugeHttpEntity;

import java.util.logging.Logger;

public class DelugeBinaryEntityBuilder implements DelugeHttpEntityBuilder {
	    
	    private static final Logger LOGGER = Logger.getLogger(DelugeBinaryEntityBuilder.class.getName());
	    
	    public DelugeFile body = null;
	    
	    public static DelugeBinaryEntityBuilder create() {
	        return new DelugeBinaryEntityBuilder();
	    }

	    @Override
	    public void addMultipleParts(Object body) throws DelugeHttpException {
	        fillBinaryBody(body);
	    }
	    
	    @Override
	    public void addPart(String partName, Object body) throws DelugeHttpException {
	        fillBinaryBody(body);
	    }
	    
	    /**
	     * A null value or any value that is not a DelugeFile fails the instanceof test and raises
	     * ENTITY_BODY_MISMATCHES, naming FILE as the expected type.
	     */
	    public void fillBinaryBody(Object body) throws DelugeHttpException {
	        if(body instanceof DelugeFile) {
	            this.body = (DelugeFile) body;
	        } else {
	        	throw new DelugeHttpException(DelugeHttpException.DelugeHttpExceptionMessages.ENTITY_BODY_MISMATCHES, new String[]{"FILE"});
	        }
	    }
	    
	    @Override
	    public DelugeHttpEntity buildEntity() {
	        // If no file was ever added, the entity is built around null.
	        return new DelugeBinaryEntity(body);
	    }
	    
	    @Override
	    public void addInvokeAPIMultipleParts(Object body) throws DelugeHttpException {
	        fillBinaryBody(body);
	    }
}
