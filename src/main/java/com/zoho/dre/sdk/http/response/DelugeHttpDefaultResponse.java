/*
 * Reads a response body as text when its Content-Type is readable and otherwise as a DelugeFile,
 * so one response type covers both cases. The base class must already have set headers,
 * closeableHttpResponse and contentDownloadedLimit before streamBodyData runs. The declared length
 * is checked against the limit before either branch reads.
 */
package com.zoho.dre.sdk.http.response;

import com.zoho.deluge.sdk.file.DelugeFile;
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

public class DelugeHttpDefaultResponse extends DelugeHttpResponse<Object>{
	
	private static final Logger LOGGER = Logger.getLogger(DelugeHttpDefaultResponse.class.getName());
	
	@Override
	public long getSizeInBytes(Object response, String charSet) throws UnsupportedEncodingException {
		
		return ((String) response).getBytes(charSet).length;
	}

	@Override
	protected Object streamBodyData(String url, String charsetName) throws IOException, DelugeHttpException {
		HttpEntity entity = closeableHttpResponse.getEntity();
	    	
		contentLength = validateContentLength(entity);
	    	
	    	
	    // Same charset rule as the other readers: an explicit charsetName first, then the
	    // Content-Type charset, then the platform default.
	    if (charsetName == null) {
	    		
	    	Charset charSet = (ContentType.get(entity) != null) ? ContentType.get(entity).getCharset() : Charset.defaultCharset();
			charsetName  = charSet == null ? Charset.defaultCharset().name(): charSet.name();
	    }
	    	
	    String contentTypeHeaderValue = (String) headers.get(CONTENT_TYPE);
	    // A missing Content-Type header makes isReadableContent return false, so such bodies take
	    // the file branch.
	    boolean isFileResponse = !isReadableContent(contentTypeHeaderValue);
	    
	    InputStream inputStream = (entity != null) ? entity.getContent() : null;

	    if(isFileResponse) {
		    String contentDisposition = (String) headers.get(CONTENT_DISPOSITION);
		    // The name comes from Content-Disposition, then the URL, then a timestamp with the
		    // subtype as its extension. See getFileName for details.
		    String fileName =  getFileName(url,contentTypeHeaderValue,contentDisposition,charsetName);
		   	LOGGER.log(Level.SEVERE, "DelugeHttp FILE NAME {0}" ,fileName);
	    		
		    // The file branch reads through LimitedStreamReader too, so a body of undeclared
		    // length still stops at contentDownloadedLimit.
		    DelugeFile responseFile = new DelugeFile(fileName,new LimitedStreamReader(inputStream,contentDownloadedLimit,false),charsetName);
		    printContentLength(responseFile,null);
		    	LOGGER.log(Level.SEVERE, "DelugeHttp FILE Object created");
		    	
		    // The raw header values, including any parameters such as charset, are stored on the
		    // file as given.
		    if(contentTypeHeaderValue != null) {
		    		responseFile.setFormat(contentTypeHeaderValue);
		    	}
		    if(contentDisposition != null) {
		    		responseFile.setContentDisposition(contentDisposition);
		    	}
		    return responseFile;
	    		
		}
		else {
	    	// Readable bodies are decoded with the resolved charset. For example,
	    	// "application/json" comes back as its JSON text, unparsed.
	    	LimitedStreamReader in = new LimitedStreamReader(inputStream,contentDownloadedLimit,true);
	    	String responseString = IOUtils.toString(in, charsetName);
	    	printContentLength(responseString, charsetName);
	    	return responseString;
	    }
	}
}
