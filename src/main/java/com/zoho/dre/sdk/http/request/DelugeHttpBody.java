/*
 * Maps a body-type keyword or a MIME type string to the DelugeHttpEntity subclass that will build
 * the request body. getEntity is the single factory, and each short keyword shares its entity
 * class with the matching MIME type. An unrecognised type returns null instead of throwing.
 */
package com.zoho.dre.sdk.http.request;

import java.util.logging.Level;
import java.util.logging.Logger;

public class DelugeHttpBody {

	private static final Logger LOGGER = Logger.getLogger(DelugeHttpBody.class.getName());
	
	/**
	 * Short body-type keywords; getEntity pairs each of them with a MIME type that selects the
	 * same entity class.
	 */
	public static final String MULTIPART_ENTITY_BODY = "multipartdata";
	
	public static final String FORMDATA_ENTITY_BODY  = "formdata";
	
	public static final String BINARY_ENTITY_BODY    = "binary";
	
	public static final String RAW_ENTITY_BODY       = "raw";
	
	
	
	
	public static final String MULTIPART_FORMDATA       = "multipart/form-data";
	
	public static final String APPLICATION_URLENCODE    = "application/x-www-form-urlencoded";
	
	public static final String APPLICATION_OCTETSTREAM  = "application/octet-stream";
	
	public static final String TEXTPLAIN                = "text/plain";
	
	public static final String APPLICATION_JAVASCRIPT   = "application/javascript";
	
	public static final String APPLICATION_JSON         = "application/json";
	
	public static final String TEXTHTML                 = "text/html";
	
	public static final String APPLICATION_XML          = "application/xml";
	
	public static final String APPLICATION_ATOM_XML     = "application/atom+xml";
	
	public static final String APPLICATION_XHTML_XML    = "application/xhtml+xml";
	
	public static final String APPLICATION_SOAP_XML     = "application/soap+xml";
	
	public static final String APPLICATION_SVG_XML      = "application/svg+xml";
	
	public static final String TEXT_XML                 = "text/xml";
	
	public static final String TEXT_CSS                 = "text/css";
	
	
	
	public static DelugeHttpEntity getEntity(String bodyType,Object body) {
		// A switch on a String throws NullPointerException for a null bodyType. Matching is exact
		// and case-sensitive, so "application/json; charset=utf-8" or "Application/JSON" reaches
		// the default branch.
		switch(bodyType){

			// The cases fall through in pairs, so a MIME type and its keyword share one return.
			case MULTIPART_FORMDATA :
				
			case MULTIPART_ENTITY_BODY : 
					return new DelugeMultipartEntity(body);
				
			case APPLICATION_URLENCODE :
				
			case FORMDATA_ENTITY_BODY :
					return new DelugeFormUrlencodeEntity(body);
					
			case APPLICATION_OCTETSTREAM :
				
			case BINARY_ENTITY_BODY :
					return new DelugeBinaryEntity(body);
					
			// Raw bodies cover these four MIME types and "raw". Other text types defined above,
			// such as text/html or text/xml, reach the default branch. The raw entity is built
			// with the one-argument constructor, so the given MIME type is not stored on it.
			case  TEXTPLAIN :
				
			case  APPLICATION_JAVASCRIPT :
				
			case  APPLICATION_JSON :
				
			case  APPLICATION_XML :
				
			case RAW_ENTITY_BODY : 
					return new DelugeRawEntity(body);

			default:
					LOGGER.log(Level.SEVERE,"----DelugeHttpBody----getEntity----Should not enter here");
					// Callers must check for null here.
					return null;
			}
	}
}
