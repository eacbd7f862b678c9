/*
 * Builds multipart/form-data request bodies in UTF-8 and RFC 6532 mode from a List of parts, where
 * each part is a file or a map of named values. getEntity accepts files and descriptor maps with
 * fixed keys. getInvokeAPIEntity accepts files, lists of param-name/param-value maps, and plain
 * name-to-value maps. Both build through MultipartEntityBuilder, keep the result in the inherited
 * entity field, and rewrite the shared contentType field to the form-data type with the generated
 * boundary.
 */
package com.zoho.dre.sdk.http.request;

import com.zoho.deluge.sdk.file.DelugeFile;
import com.zoho.dre.sdk.http.exception.DelugeHttpException;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.text.ParseException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.http.Consts;
import org.apache.http.HttpEntity;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.FormBodyPartBuilder;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MIME;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.StringBody;

public class DelugeMultipartEntity extends DelugeHttpEntity{

	private static final Logger LOGGER = Logger.getLogger(DelugeMultipartEntity.class.getName());
	
	public static final String DEFAULT_FILE_PARAM_NAME="content";
	
	public static final String DEFAULT_FILE_NAME="file";
	
	public static final String DEFAULT_CONTENTTYPE="multipart/form-data";

	/**
	 * Keys that getEntity reads from descriptor maps.
	 */
	public static final String STRING_PART_CONTENT_KEY = "content";
	
	public static final String STRING_PART_PARAMNAME_KEY = "paramName";
	
	public static final String STRING_PART_CONTENTTYPE_KEY = "contentType";
	
	public static final String STRING_PART_ENCODING_KEY = "encodingType";
	
	/**
	 * Keys that getInvokeAPIEntity reads from parameter maps.
	 */
	public static final String INVOKE_API_PARAMNAME_KEY  = "param-name";
	
	public static final String INVOKE_API_PARAM_VALUE = "param-value";
	
	public static final String INVOKE_API_CONTENT_TYPE = "content-type";
	
	public static final String INVOKE_API_ENCODING_TYPE = "encoding-type";

	public static final ContentType CONTENT_TYPE = ContentType.create(ContentType.TEXT_PLAIN.getMimeType(),Consts.UTF_8);
	
	public DelugeMultipartEntity() {
	}
	
	public DelugeMultipartEntity(Object body) {
		super(body);
	}
	
	@Override
	public DelugeMultipartEntity getInstance(Object body) {
		return new DelugeMultipartEntity(body);
	}
	
	@Override
	public HttpEntity getEntity() throws DelugeHttpException{
		
		LOGGER.log(Level.SEVERE," buildMultiPartEntity--");
		
		HttpEntity entity = null;
		
		// The cast is unchecked, so a non-List body throws ClassCastException here and a null body
		// throws NullPointerException at the loop.
		List<Object> requestBodyValues=(List<Object>)body;
		
		MultipartEntityBuilder builder = MultipartEntityBuilder.create();
		
		builder.setCharset(MIME.UTF8_CHARSET);
		
		// RFC 6532 mode lets header values such as file names carry UTF-8 text without escaping.
		builder.setMode(HttpMultipartMode.RFC6532);
		
		for(Object part:requestBodyValues){
			
			// A part that is neither a file nor a Map is skipped without error.
			if(part instanceof DelugeFile){
				
				LOGGER.log(Level.SEVERE," buildMultiPartEntity--::FILE");
				
				DelugeFile file = (DelugeFile) part;
				
				// The file's format string becomes the part's MIME type; without one, the part is
				// labelled application/octet-stream.
				ContentType contentType =  file.getFormat()!=null?ContentType.create(file.getFormat()):ContentType.DEFAULT_BINARY;
				
				// The whole file content is held in memory as a byte array.
				ContentBody contentBody = new ByteArrayBody(file.getContentByteArray(), contentType, file.getName());
				
				
				// The form field name comes from the file object itself, not from the body list.
				FormBodyPartBuilder bodyPartbuilder = FormBodyPartBuilder.create().setName(file.getMultiPartFieldName()).setBody(contentBody);
				
				builder.addPart(bodyPartbuilder.build());
				
			}else if(part instanceof Map){
				
				Map stringPart = (Map) part;
								
				// A descriptor map must hold Strings under paramName and content and a ContentType
				// object, not a string, under contentType; the encodingType key is not read on
				// this path.
				String partName = (String)stringPart.get(STRING_PART_PARAMNAME_KEY);
				
				String content = (String)stringPart.get(STRING_PART_CONTENT_KEY);
				
				ContentType contentType =  (ContentType)stringPart.get(STRING_PART_CONTENTTYPE_KEY);
				
				builder.addPart(partName,new StringBody(content, contentType));
				
			}
		}
		
		entity = builder.build();
		
		// keep only the boundary value from the generated Content-Type header
		String tempContentType = entity.getContentType().getValue();
		
		// "boundary=" is 9 characters long. For example, "multipart/form-data; boundary=AbC1;
		// charset=UTF-8" becomes "AbC1; charset=UTF-8", and the next line cuts that to "AbC1".
		tempContentType = tempContentType.substring(tempContentType.indexOf("boundary=") + 9);
		tempContentType = tempContentType.contains(";") ? tempContentType.split(";")[0] : tempContentType;
		
	 	this.entity = entity;
	 
		// The header must carry the same boundary as the body, or the receiver cannot split the
		// parts. Any charset parameter from the generated header is dropped, and any header value
		// set before the build is overwritten.
		this.contentType=DEFAULT_CONTENTTYPE+"; boundary="+tempContentType;
		
		return entity;
	}
	
	/**
	 * Parts are added in list order, and entries within each map in that map's iteration order, so
	 * the order of parts in the body follows both.
	 */
	@Override
	public HttpEntity getInvokeAPIEntity() throws DelugeHttpException,ClassCastException,ParseException{
		
		LOGGER.log(Level.SEVERE," buildMultiPartEntity--");
		
		HttpEntity entity = null;
		
		List<Object> requestBodyValues=(List<Object>)body;
				
		MultipartEntityBuilder builder = MultipartEntityBuilder.create();
		
		builder.setCharset(MIME.UTF8_CHARSET);
		
		builder.setMode(HttpMultipartMode.RFC6532);
		
		for(Object part:requestBodyValues){
			
			if(part instanceof DelugeFile){
									
				LOGGER.log(Level.SEVERE," buildMultiPartEntity--::FILE");
				
				DelugeFile file = (DelugeFile) part;
				
				ContentType contentType =  file.getFormat()!=null?ContentType.create(file.getFormat()):ContentType.DEFAULT_BINARY;
				
				ContentBody contentBody = new ByteArrayBody(file.getContentByteArray(), contentType, file.getName());
				
				FormBodyPartBuilder bodyPartbuilder = FormBodyPartBuilder.create().setName(file.getMultiPartFieldName()).setBody(contentBody);
				
				builder.addPart(bodyPartbuilder.build());
				
			}
			else if(part instanceof List) {
				// A nested list must hold only maps. A map with both param-name and param-value
				// describes one parameter, with optional content-type and encoding-type. Any other
				// map is sent entry by entry as separate parts.
				List<Map<String,Object>> list=(List<Map<String,Object>>)part;
				for(Map<String,Object> map:list) {
					if(map.containsKey(INVOKE_API_PARAMNAME_KEY) && map.containsKey(INVOKE_API_PARAM_VALUE)) {
						// Text values default to text/plain.
						String contentTypeval=map.containsKey(INVOKE_API_CONTENT_TYPE)?(String)map.get(INVOKE_API_CONTENT_TYPE):ContentType.TEXT_PLAIN.getMimeType();
						
						String encodingType=map.containsKey(INVOKE_API_ENCODING_TYPE)?(String)map.get(INVOKE_API_ENCODING_TYPE):null;
						
						if(map.get(INVOKE_API_PARAM_VALUE) instanceof DelugeFile){
												    
							LOGGER.log(Level.SEVERE," buildMultiPartEntity--::FILE");
							
							// For file values the default becomes application/octet-stream, and
							// the file's own format is not consulted, unlike the other file paths.
							contentTypeval = map.containsKey(INVOKE_API_CONTENT_TYPE)?(String)map.get(INVOKE_API_CONTENT_TYPE):ContentType.DEFAULT_BINARY.toString();
							
							DelugeFile file = (DelugeFile) map.get(INVOKE_API_PARAM_VALUE);
							
							ContentBody contentBody = new ByteArrayBody(file.getContentByteArray(), contentTypeval, file.getName());
							
							builder.addPart((String)map.get(INVOKE_API_PARAMNAME_KEY),contentBody);
						}else {
							// An unknown encoding-type name makes Charset.forName throw
							// UnsupportedCharsetException, which the catch below does not handle.
							try {
								
								// The value must be a String or the cast throws
								// ClassCastException. Without an encoding-type it is sent as UTF-8.
								builder.addPart((String)map.get(INVOKE_API_PARAMNAME_KEY),new StringBody((String) map.get(INVOKE_API_PARAM_VALUE), contentTypeval, encodingType != null ? Charset.forName(encodingType) : Consts.UTF_8));
								
							} catch (UnsupportedEncodingException e) {
								
								LOGGER.log(Level.SEVERE,"---parser Exception----");
								
								throw new DelugeHttpException(DelugeHttpException.DelugeHttpExceptionMessages.IMPROPER_BODY_CONTENT);
								
							}
						}
					}
					else {
						// Each entry becomes its own part named by its key; non-file values must
						// be Strings and are sent as UTF-8 text.
						for(Map.Entry<String,Object> entry:map.entrySet()) {
							if(entry.getValue() instanceof DelugeFile){
								
								LOGGER.log(Level.SEVERE," buildMultiPartEntity--::FILE");
								
								// Files on this path always get application/octet-stream, whatever
								// their format.
								String contentTypeval = ContentType.DEFAULT_BINARY.toString();
								
								DelugeFile file = (DelugeFile) entry.getValue();
																
								ContentBody contentBody = new ByteArrayBody(file.getContentByteArray(), contentTypeval, file.getName());
								
								builder.addPart(entry.getKey(),contentBody);
								
							}
							else {
								try {
									
									builder.addPart(entry.getKey(),new StringBody((String) entry.getValue(), Consts.UTF_8));
									
								} catch (UnsupportedEncodingException e) {
									
									LOGGER.log(Level.SEVERE,"---parser Exception----");
									
									throw new DelugeHttpException(DelugeHttpException.DelugeHttpExceptionMessages.IMPROPER_BODY_CONTENT);
									
								}
							}
						}
					}
				}
	
			}
			else {
				
				// Any other part is cast to HashMap, so other Map implementations or non-map
				// objects throw ClassCastException.
				HashMap<String, Object> mapdata = (HashMap<String,Object>)part;
				
				for(Map.Entry<String, Object> data : mapdata.entrySet()) {
					
					if(data.getValue() instanceof DelugeFile){
						LOGGER.log(Level.SEVERE," buildMultiPartEntity--::FILE");
						
						DelugeFile file = (DelugeFile)data.getValue();
						
						// This path keeps the file's own format as the part type, as getEntity
						// does.
						ContentType contentType =  file.getFormat()!=null?ContentType.create(file.getFormat()):ContentType.DEFAULT_BINARY;
						
						ContentBody contentBody = new ByteArrayBody(file.getContentByteArray(), contentType, file.getName());
						
						builder.addPart(data.getKey(), contentBody);
						
					}else{
						
						try {
							
							// Values go through toString, so numbers and other objects are
							// accepted, but a null value throws NullPointerException.
							builder.addPart(data.getKey(),new StringBody(data.getValue().toString(), Consts.UTF_8));
							
						} catch (UnsupportedEncodingException e) {
							
							LOGGER.log(Level.SEVERE,"---parser Exception----");
							
							throw new DelugeHttpException(DelugeHttpException.DelugeHttpExceptionMessages.IMPROPER_BODY_CONTENT);
							
						}
					}
				}
			}
		}
		
		entity = builder.build();
		
		// keep only the boundary value from the generated Content-Type header
		String tempContentType = entity.getContentType().getValue();
		
		tempContentType = tempContentType.substring(tempContentType.indexOf("boundary=") + 9);
		tempContentType = tempContentType.contains(";") ? tempContentType.split(";")[0] : tempContentType;
		
		this.entity = entity;
	 
		// The header value is rebuilt after each call with the new boundary, overwriting any value
		// set earlier.
		this.contentType=DEFAULT_CONTENTTYPE+"; boundary="+tempContentType;
		
		return entity;
		
	}

	@Override
	public Object getBody() {
		return this.body;
	}

	@Override
	public String getDefaultContentType() {
		return DEFAULT_CONTENTTYPE;
	}
}
