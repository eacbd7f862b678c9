/*
 * Base for the HTTP response types: getResponseObject picks a subclass by response-type name, and
 * streamResponseData records the status, status line and lowercased headers before asking the
 * subclass to turn the entity into a body. Callers set the limit with setContentDownloadLimit
 * before streaming, because it defaults to zero and validateContentLength then rejects any
 * positive declared length. Subclasses share the headers map, closeableHttpResponse and
 * contentDownloadedLimit, and use the helpers here for readability checks, file names and
 * timeouts. The underlying response stays open until closeResponse is called.
 */
package com.zoho.dre.sdk.http.response;

import com.zoho.deluge.sdk.file.FileUtil;
import com.zoho.dre.sdk.http.config.HttpConfiguration;
import com.zoho.dre.sdk.http.exception.DelugeHttpException;
import com.zoho.dre.sdk.request.DelugeResponse;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.CloseableHttpResponse;

public abstract class DelugeHttpResponse<T> extends DelugeResponse{
	
	int statusCode;
	Exception exception;
	T body;
	/**
	 * Keys are lowercased header names, so look-ups must use lowercase keys such as the CONTENT_*
	 * constants below.
	 */
	Map headers;
	long contentLength;
	protected CloseableHttpResponse closeableHttpResponse;
	int contentDownloadedLimit;
	String statusLine;
	private static final Logger LOGGER = Logger.getLogger(DelugeHttpResponse.class.getName());
	
	
	public static final String CONTENT_ENCODING = "content-encoding";
	public static final String CONTENT_DISPOSITION = "content-disposition";
	public static final String CONTENT_TYPE = "content-type";

	public static final String FILE_RESPONSE_TYPE = "FILE";
	public static final String STRING_RESPONSE_TYPE = "STRING";
	public static final String COLLECTION_RESPONSE_TYPE = "COLLECTION";
	public static final String NONE_RESPONSE_TYPE = "NONE";
	public static final String DEFAULT_RESPONSE_TYPE = "DEFAULT";
	public static final String STREAM_RESPONSE_TYPE = "STREAM";
	
	public static final int CUMULATIVE_DOWNLOAD_LIMIT = 209715200;
	
	public void streamResponseData(String url, CloseableHttpResponse response,String charsetName) throws IOException, DelugeHttpException{
		
		Long startMillisecondes = System.currentTimeMillis();
		
		this.headers = getResponseHeadersMap(response);
		this.statusLine = response.getStatusLine().toString();
		this.statusCode = response.getStatusLine().getStatusCode();
		this.closeableHttpResponse = response;
		// Statuses above 310 only record an exception for getException. Nothing is thrown, and the
		// body is still read.
		if(this.statusCode > 310) {
			exception = new DelugeHttpException("getting Status :: "+ statusCode +"  :: "+statusLine);
		}

		LOGGER.log(Level.SEVERE, "DelugeHttpResponse Code::{0}::{1}::{2}",new Object[]{statusCode,System.currentTimeMillis(),url});
		
		// Subclasses read the entity and headers through the fields set just above, so those
		// assignments must come first. With no entity the body stays null.
		if(response.getEntity() != null) {
			this.body = streamBodyData(url, charsetName);
		}
		LOGGER.log(Level.WARNING,"::::After DelugeHttp response conversion::: {0}",System.currentTimeMillis() - startMillisecondes);
	}
	
	private Map getResponseHeadersMap(CloseableHttpResponse response) {
		Header[] responseHdrs = response.getAllHeaders();
		Map<String, String> responseHeaderMap = new HashMap<>();
		for(Header header : responseHdrs) {
			// When a header name repeats, the HashMap keeps the value of the last one.
			responseHeaderMap.put(header.getName().toLowerCase(), header.getValue());
		}
		return responseHeaderMap;
	}

	
	public static DelugeHttpResponse getResponseObject(String respType) throws DelugeHttpException {
		
		// A null respType throws NullPointerException from the string switch. Any unknown name
		// falls through to INVALID_RESPONSE_TYPE.
		switch(respType) {
			case FILE_RESPONSE_TYPE:
				return new DelugeHttpFileResponse();
			case COLLECTION_RESPONSE_TYPE:
				return new DelugeHttpCollectionResponse();
			case STRING_RESPONSE_TYPE:
				return new DelugeHttpStringResponse();
			case NONE_RESPONSE_TYPE:
				return new DelugeHttpNoneResponse();
			case DEFAULT_RESPONSE_TYPE:
				return new DelugeHttpDefaultResponse();
			case STREAM_RESPONSE_TYPE: 
				return new DelugeHttpStreamResponse();
		}
		LOGGER.log(Level.SEVERE, "----DelugeHttpResponse----getResponseObject----Should not enter here");
		throw new DelugeHttpException(DelugeHttpException.DelugeHttpExceptionMessages.INVALID_RESPONSE_TYPE);
	}

	public int getStatusCode() {
		return statusCode;
	}

	public T getBody() {
		return body;
	}

	public Map<String, String> getHeaders() {
		return headers;
	}

	public long getContentLength() {
		return contentLength;
	}

	public String getStatusLine() {
		return statusLine;
	}
	
	public RequestConfig.Builder getRequestConfigurationBuilder(HttpConfiguration httpConfiguration) {
		
		// A configured value of zero means unset and takes the default: 40000 ms for the socket,
		// 10000 ms to connect, and 5000 ms to obtain a connection from the pool.
		int socketTimeOut = httpConfiguration.getSocketTimeout() != 0 ? httpConfiguration.getSocketTimeout() : 40000;
		int connectTimeOut = httpConfiguration.getConnectTimeout() != 0 ? httpConfiguration.getConnectTimeout() : 10000;
		int connectionRequestTimeOut = httpConfiguration.getConnectionRequestTimeout() != 0 ? httpConfiguration.getConnectionRequestTimeout() : 5000;
		return RequestConfig.custom()
		  .setSocketTimeout(socketTimeOut)// whenever packets lost at Tx/Rx level without notification
		  .setConnectTimeout(connectTimeOut) //connection failed due to timeout from remote end
		  .setConnectionRequestTimeout(connectionRequestTimeOut);
	}
	
	public abstract long getSizeInBytes(Object response, String charSet) throws UnsupportedEncodingException;

	protected void printContentLength(Object response, String charSet) {
		try {
			int byteLength = 0;
			if(response!=null) {
				// The long size is cast to int. Any exception from getSizeInBytes, such as an
				// unknown charset, is logged and swallowed, so a failure here does not abort the
				// read.
				byteLength = (int) getSizeInBytes(response, charSet);
				LOGGER.log(Level.WARNING,"------DelugeHttp content-length in bytes------{0}",new Object[]{byteLength});
				if(byteLength > 5000000 ) {
					LOGGER.log(Level.SEVERE, "-----DelugeHttp content-length is more than 50L");
				}
			}
		} catch(Exception e) {
			LOGGER.log(Level.SEVERE, "DelugeHttp Error occured while - printContentLength {0}" ,e.getMessage());
		}
	}
	
	protected abstract T streamBodyData(String url, String charsetName) throws IOException, DelugeHttpException;
	
	protected long validateContentLength(HttpEntity entity) throws DelugeHttpException {
		// HttpClient reports a negative length when the body's length is not declared, for example
		// with chunked transfer. Such a body passes this check, and only the stream reader's limit
		// bounds it.
		long contentLength = entity.getContentLength();
		LOGGER.log(Level.SEVERE, "DelugeHttp header content length {0}",contentLength);
		if (contentLength > contentDownloadedLimit) {
			throw new DelugeHttpException(DelugeHttpException.DelugeHttpExceptionMessages.CONTENT_LENGHT_EXCEEDED);
		} else if(contentLength < 0 ) {
			LOGGER.log(Level.SEVERE, "DelugeHttp header content length is less than 0");
		}
		return contentLength;
	}
	
	public static boolean isReadableContent(String headerContentType) {
		if(headerContentType == null) {
			return false;
		}
		// Parameters are dropped first, so "application/vnd.api+json; charset=utf-8" becomes
		// "application/vnd.api+json". Its primary type is not "text", but its suffix "json" makes
		// it readable. "image/png" gives subtype "png" and is not readable.
		headerContentType = headerContentType.toLowerCase().split(";")[0];
		String contentType = DelugeHttpResponse.getPrimaryContentType(headerContentType);
		if(contentType.equals("text")) {
			return true;
		}
		String contentSubType = DelugeHttpResponse.getSubContentType(headerContentType);
		if(contentSubType.startsWith("json") || contentSubType.startsWith("xml") || contentSubType.contains("ecmascript") || contentSubType.contains("javascript")) {
			return true;
		}
		return false;
	}
	
	public static String getPrimaryContentType(String contentType) {
		return contentType.split("/")[0];
	}
	
	public static String getSubContentType(String contentType) {
		String subType = contentType.split("/")[1];
		// With a "+" suffix, the part after the first "+" is returned, so "vnd.api+json" gives
		// "json". Otherwise the whole subtype is returned.
		return subType.split("\\+").length > 1 ? subType.split("\\+")[1]: subType.split("\\+")[0];
	}

	public static String getFileName(String urlString, String contentType, String contentDisposition,String charsetName) {
		String responseFormat = null,fileName = null;
		if (contentDisposition != null) {
			// Only the second ";" segment is read: attachment; filename="a%20b.pdf" yields the
			// quoted text, which decodes to "a b.pdf" and then loses its quotes. If decoding
			// fails, the raw text is kept.
			if (contentDisposition.split(";").length > 1) {
				String fileDeclaration = contentDisposition.split(";")[1];
				fileName = fileDeclaration.substring(fileDeclaration.indexOf("=") + 1).trim();
				try {
					fileName = URLDecoder.decode(fileName, charsetName);
				} catch (UnsupportedEncodingException | IllegalArgumentException e) {
					LOGGER.log(Level.SEVERE, "::File Name Decode");
				}
				// Stripping these also handles the filename*=UTF-8''name form, whose text after
				// "=" starts with UTF-8''. A name left empty falls through to the URL.
				fileName = fileName.replaceAll("'|\"|UTF-8|%", "");
				fileName = fileName.trim();
				if(!fileName.equals("")) {
					return fileName;
				}
			}
		}
		// When the URL matches FileUtil.FILE_EXTN_PTRN, its last path segment, URL-decoded,
		// becomes the name.
		if (FileUtil.FILE_EXTN_PTRN.matcher(urlString).matches()) {
			fileName = urlString.substring(urlString.lastIndexOf("/") + 1);
			try {
				fileName = URLDecoder.decode(fileName, charsetName);
			} catch (UnsupportedEncodingException e) {
				LOGGER.log(Level.SEVERE, "::File Name Decode");
			}
			return fileName;
		}
		// Last resort is the current time in milliseconds, plus the Content-Type subtype as an
		// extension when present, so "application/pdf" yields a name like 1700000000000.pdf.
		fileName = System.currentTimeMillis()+"";
		if(contentType != null) {
			responseFormat = contentType.toLowerCase().split(";")[0];
			responseFormat = DelugeHttpResponse.getSubContentType(responseFormat);
			fileName = fileName+"."+responseFormat;
		}
		return fileName;
	}
	
	public void setContentDownloadLimit(int contentDownloadedLimit) {
		this.contentDownloadedLimit = contentDownloadedLimit;
	}

	public Exception getException() {
		return exception;
	}
	
	/**
	 * The InputStream that DelugeHttpStreamResponse returns comes from this response's entity, so
	 * it should be read before this is called. Close failures are only logged.
	 */
	public void closeResponse() {
		if(closeableHttpResponse != null) {
			try {
				closeableHttpResponse.close();
			} catch (IOException e) {
				LOGGER.log(Level.SEVERE, "DelugeHttp close response error:: ",e);
			}
		}
	}
}
