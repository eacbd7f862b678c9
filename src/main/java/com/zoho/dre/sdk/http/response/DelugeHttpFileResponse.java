/*
 * Always turns the response body into a DelugeFile, whatever its Content-Type, reading through a
 * LimitedStreamReader capped at contentDownloadedLimit. It relies on the base class having set
 * headers and closeableHttpResponse first. The file name, format and content disposition all come
 * from those headers.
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

import org.apache.http.HttpEntity;
import org.apache.http.entity.ContentType;

public class DelugeHttpFileResponse extends DelugeHttpResponse<DelugeFile>{
	
	private static final Logger LOGGER = Logger.getLogger(DelugeHttpFileResponse.class.getName());
	
	@Override
	public long getSizeInBytes(Object response, String charSet) throws UnsupportedEncodingException {
		
		// Size is the length of the file's byte content, read by printContentLength for logging.
		return ((DelugeFile) response).getContentByteArray().length;
	}

	@Override
	protected DelugeFile streamBodyData(String url, String charsetName) throws IOException, DelugeHttpException {
		HttpEntity entity = closeableHttpResponse.getEntity();
		InputStream inputStream = (entity != null) ? entity.getContent() : null;
		LimitedStreamReader limitedStream = new LimitedStreamReader(inputStream,contentDownloadedLimit,false);
		if(limitedStream != null) {
			// A declared length above the limit throws CONTENT_LENGHT_EXCEEDED here, before any
			// DelugeFile is built. An undeclared (negative) length passes and is stored as is.
			contentLength = validateContentLength(entity);
			String contentDisposition = (String) headers.get(CONTENT_DISPOSITION);
			String contentTypeHeaderValue = (String) headers.get(CONTENT_TYPE);
			
			// The charset falls back from the argument to the Content-Type charset to the platform
			// default. It is used both to decode the file name and to build the DelugeFile.
			if(charsetName == null) {
				Charset charSet = (ContentType.get(entity) != null) ? ContentType.get(entity).getCharset() : Charset.defaultCharset();
				charsetName  = charSet == null ? Charset.defaultCharset().name(): charSet.name();
			}
			
			String fileName = getFileName(url, contentTypeHeaderValue, contentDisposition, charsetName);
			LOGGER.log(Level.SEVERE, "DelugeHttp FILE NAME {0}" ,fileName);
	    		
			DelugeFile responseFile = new DelugeFile(fileName,limitedStream,charsetName);
			printContentLength(responseFile,null);
			LOGGER.log(Level.SEVERE, "DelugeHttp FILE Object created");
		    	
			if(contentTypeHeaderValue != null) {
				responseFile.setFormat(contentTypeHeaderValue);
			}

			if(contentDisposition != null) {
				responseFile.setContentDisposition(contentDisposition);
		    	}
			return 	responseFile;
			
		} else {
			return new DelugeFile();
		}
	}
}
