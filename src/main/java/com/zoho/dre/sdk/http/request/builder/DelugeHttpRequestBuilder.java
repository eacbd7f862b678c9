package com.zoho.dre.sdk.http.request.builder;

import com.zoho.dre.sdk.http.config.HttpConfiguration;
import com.zoho.dre.sdk.http.exception.DelugeHttpException;
import com.zoho.dre.sdk.http.proxy.Proxy;
import com.zoho.dre.sdk.http.request.DelugeHttpEntity;
import com.zoho.dre.sdk.http.request.DelugeHttpRequest;
import com.zoho.dre.sdk.http.response.DelugeHttpResponse;
import com.zoho.dre.sdk.request.AbstractProxy;
import com.zoho.dre.sdk.request.DelugeEntity;
import com.zoho.dre.sdk.request.DelugeRequestBuilder;
import com.zoho.dre.sdk.request.DelugeRequestConfigurations;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Logger;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

//Request Builder for Http.
public class DelugeHttpRequestBuilder extends DelugeRequestBuilder{
	
	//Field declaration for Request
	
	String urlString;
	DelugeHttpRequest.HttpMethod httpMethod;
	List<NameValuePair> headers = new ArrayList<NameValuePair>();
	DelugeHttpParamBuilder paramBuilder = null;
	DelugeHttpEntity body;
	String respType;
	HttpConfiguration httpConfiguration;
	Proxy proxy;
	boolean acceptPrivateIPs = false;
	List<String>  acceptedProtocols = new ArrayList<>();
	

    private String responseDecoding = null;
    
	public static final String CONTENT_TYPE = "Content-Type";
	
	private static final Logger LOGGER = Logger.getLogger(DelugeHttpRequestBuilder.class.getName());
	
	//Initializing Default configs to Request;
	public DelugeHttpRequestBuilder() {
		
		// Defaults to HttpConfiguration.DEFAULT, with http and https as the only accepted schemes.
		httpConfiguration = HttpConfiguration.DEFAULT;
		acceptedProtocols.add("http");
		acceptedProtocols.add("https");
	}
	
	//Creating Requests based on the configurations.
	
	public DelugeHttpRequestBuilder(HttpConfiguration httpConfiguration) {
		this.httpConfiguration = httpConfiguration;
		acceptedProtocols.add("http");
		acceptedProtocols.add("https");
	}
	
	//Instance creation function for Request Builder.
	
	public static DelugeHttpRequestBuilder create() {
		
		return new DelugeHttpRequestBuilder();
	}
	
	/**
	 * Configuration types other than HttpConfiguration are ignored, keeping the current one.
	 */
	public void setHttpConfiguration(DelugeRequestConfigurations httpConfiguration) {
		if(httpConfiguration instanceof HttpConfiguration) {
			this.httpConfiguration = (HttpConfiguration)httpConfiguration;
		}
	}
	
	//Function to add the URL link to DelugeHttpRequest
	
	public void setUrl(String urlString) {
		this.urlString = urlString;
	}

	//Function to add the Method type to DelugeHttpRequest
	
	public void setType(String type) {
		// The name is upper-cased before lookup, so "get" works. An unknown name makes valueOf
		// throw IllegalArgumentException.
		httpMethod = DelugeHttpRequest.HttpMethod.valueOf(type.toUpperCase());
	}
	
	//Function that is used to add headers to DelugeHttpRequest from a Map
	
	public void addHeaders(Map headerObj) {
		// A null map adds nothing.
		List<NameValuePair> headerList = getHeaderMap(headerObj); 
		if(headerList != null) {
			headers.addAll(headerList);
		}
	}
	public void addParameters(Map paramObj) {
		addParameters((Object)paramObj);
	}
	
	//Generic function that is used to add parameters to DelugeHttpRequest from a Map or a raw query string
	
	public void addParameters(Object paramObj) {
		// Null is ignored. The param builder is created only on the first non-null input, so build
		// passes a null query when nothing was added.
		if(paramObj != null) {
			if(paramBuilder == null)	{
				paramBuilder = DelugeHttpParamBuilder.create();
			}
			paramBuilder.addParameters(paramObj);
		}
	}

	//Add header single values as key value format to DelugeHttpRequest
	
	public void addHeader(String key, String value) {
		
		// Headers are kept as a list, so a repeated name produces separate entries.
		headers.add(new BasicNameValuePair(key,value));
	}
	
	//Add query params single values as key value format to DelugeHttpRequest
	
	public void addParameter(String key, String value) {
		if(paramBuilder == null)	{
			paramBuilder = DelugeHttpParamBuilder.create();
		}
		paramBuilder.addParameter(key, value);
	}

	//Function to process Header values from Generic Object to list of keyvalue as NameValuePair.
	
	protected List<NameValuePair> getHeaderMap(Object obj){
		
		if(obj instanceof Map) {
			
			Map<Object,Object> headerMap= (Map)obj;
			
			return getStringKeyValues(headerMap);
		}
		
		return null;
	}
	
	//Function to process values from map to keyvalue format related to Http as List of NameValuePair.
	
	protected static List<NameValuePair> getStringKeyValues(Map<Object,Object> map) {
		 
		 List<NameValuePair> keyValueList = new ArrayList<NameValuePair>();
		 
		 if(map != null) {
			 
			 Set<Map.Entry<Object,Object>> headerMapEntry = map.entrySet();
			 
			 for(Map.Entry<Object, Object> entry : headerMapEntry) {
				 
				 // Keys and values are converted with toString, and null values stay null.
				 keyValueList.add(new BasicNameValuePair(getString(entry.getKey()), getString(entry.getValue())));
			 }
		 }
		 
		 return keyValueList;
	 }
	
	//Function to convert the Object into string.
	
	protected static String getString(Object obj) throws ClassCastException {
		
		return obj != null ? obj.toString() : null;
	}

	//Function to add the body values to  Http Request.
	
	public void addBody(DelugeEntity delugeEntity) throws DelugeHttpException {
			
		// The entity's content type picks the builder; see DelugeHttpEntityBuilder.create for the
		// accepted names.
		DelugeHttpEntityBuilder delugeHttpEntityBuilder = DelugeHttpEntityBuilder.create(delugeEntity.getContentType());
		// "none" and unlisted types have no builder: the request goes without a body.
		if(delugeHttpEntityBuilder == null) {
			body = null;
			return;
		}
		delugeHttpEntityBuilder.addMultipleParts(delugeEntity.getBody());
		body = delugeHttpEntityBuilder.buildEntity();
	}

	//Function to add the body values of an invoke API request (sent by invokeAPIbuild) to Http Request.

	public void addInvokeAPIBody(DelugeEntity delugeEntity) throws DelugeHttpException {
		DelugeHttpEntityBuilder delugeHttpEntityBuilder = DelugeHttpEntityBuilder.create(delugeEntity.getContentType());
		if(delugeHttpEntityBuilder == null) {
			body = null;
			return;
		}
		delugeHttpEntityBuilder.addInvokeAPIMultipleParts(delugeEntity.getBody());
		body = delugeHttpEntityBuilder.buildEntity();
	}
	
	//Function to set the response type to delugehttp.

	public void setResponseType(String responseType) {
		
		respType = responseType;
	}

    public void setResponseDecoding(String responseDecoding) {
        this.responseDecoding = responseDecoding;
    }
	
	//Function to build all the stored value under the builder to the Original DelugeHttpRequest.
	
	@Override
	public DelugeHttpRequest build() throws Exception{
		// The query is split off the URL before the scheme check, so the check sees only the base
		// URL.
		moveQueryParamsFromURLtoParameters();

		isProtocolAccepted();
		
		
		//Getting the body.
		
		HttpEntity httpEntity = null;
		if(body != null) {
			 httpEntity =  body.getEntity();
			 // The entity's Content-Type is added only if no header of that name exists, compared
			 // case-insensitively.
			 setContentTypeHeader();
		}
		
		//Getting the type of response from getResponseObject.
    	
    	
		DelugeHttpResponse delugeHttpResponse = respType != null ? DelugeHttpResponse.getResponseObject(respType.toUpperCase()) : DelugeHttpResponse.getResponseObject("DEFAULT");
		// Always appended, so a User-Agent set by the caller is sent alongside this one.
		addHeader("User-Agent", "Deluge");
		DelugeHttpRequest delugeHttpRequest =  new DelugeHttpRequest(urlString, httpMethod, headers, paramBuilder != null ? paramBuilder.buildQuery() : null, httpEntity, delugeHttpResponse, responseDecoding, httpConfiguration);
		delugeHttpRequest.setProxy(proxy);
		return delugeHttpRequest;
	}
	private void moveQueryParamsFromURLtoParameters() throws Exception {
		try {
			// Trimming first avoids URISyntaxException from surrounding whitespace. The URL must
			// be set before building.
			urlString = urlString.trim();
			URI uri = new URI(urlString);
			int queryIndex = uri.toString().indexOf("?");
			if(queryIndex != -1) {
				urlString = uri.toString().substring(0, queryIndex);
				addParameters(uri.getRawQuery());
			}
		} catch (URISyntaxException e1) {
			throw new DelugeHttpException(DelugeHttpException.DelugeHttpExceptionMessages.INVALID_URL);
		}
		
	}
	/**
	 * Returns the index of the first header whose name matches case-insensitively, or -1.
	 */
	private int headerExist(String name) {
		for(NameValuePair header:headers) {
			if(header.getName().equalsIgnoreCase(name)) {
				return headers.indexOf(header);
			}
		}
		return -1;
	}
	private void setContentTypeHeader() throws Exception {
		if(body!=null && headerExist(CONTENT_TYPE)<0) {
			addHeader(CONTENT_TYPE, body.getHeaderContentType());
		}
	}
	
	public void setProxy(AbstractProxy proxy) {
		if(proxy instanceof Proxy) {
			this.proxy = (Proxy)proxy;
		}
	}
	
	public void setAcceptPrivateIPs(boolean acceptPrivateIPs) {
		this.acceptPrivateIPs = acceptPrivateIPs;
	}
	
	public void setAcceptedProtocols(List<String> acceptedProtocols) {
		this.acceptedProtocols = acceptedProtocols;
	}
	
	/**
	 * The scheme must appear exactly in acceptedProtocols. The comparison is case-sensitive, and
	 * URLs without a scheme are rejected.
	 */
	private void isProtocolAccepted() throws DelugeHttpException {
		try {
			URI uri = new URI(urlString);
			if(uri.getScheme() == null || !acceptedProtocols.contains(uri.getScheme()) ) {
				
				throw new DelugeHttpException(DelugeHttpException.DelugeHttpExceptionMessages.UNSUPPORTED_PROTOCOL);
				
			}

			
		} catch (URISyntaxException e1) {
			
			throw new DelugeHttpException(DelugeHttpException.DelugeHttpExceptionMessages.INVALID_URL);
		}
	}
	/**
	 * Same steps as build, but takes the body from getInvokeAPIEntity and adds User-Agent before
	 * Content-Type. Without a response type it uses NONE instead of DEFAULT.
	 */
	public DelugeHttpRequest invokeAPIbuild() throws Exception{
		urlString = urlString.trim();
		moveQueryParamsFromURLtoParameters();
		isProtocolAccepted();

		addHeader("User-Agent", "Deluge");
		//Getting the body.

		HttpEntity httpEntity = null;
		if(body != null) {
			httpEntity =  body.getInvokeAPIEntity();
			setContentTypeHeader();
		}

		//Getting the type of response from getResponseObject.


		DelugeHttpResponse delugeHttpResponse = respType != null ? DelugeHttpResponse.getResponseObject(respType.toUpperCase()) : DelugeHttpResponse.getResponseObject("NONE");

		DelugeHttpRequest delugeHttpRequest = new DelugeHttpRequest(urlString, httpMethod, headers, paramBuilder != null ? paramBuilder.buildQuery() : null, httpEntity, delugeHttpResponse, responseDecoding, httpConfiguration);
		delugeHttpRequest.setProxy(proxy);
		return delugeHttpRequest;
	}
	
	public String getUrlString() {
		return urlString;
	}

	
	public String getType() {
		// setType must have been called, or httpMethod is null.
		return httpMethod.name();
	}


	/**
	 * Names are case-sensitive here, and a later header with the same name overwrites an earlier
	 * one.
	 */
	public Map<String, String> getHeaders() {
		Map<String,String> headerMap = new HashMap<>();
		for(NameValuePair pair : headers) {
			headerMap.put(pair.getName(), pair.getValue());
		}
		return headerMap;
	}


	public Map<Object, Object> getParameters() {
		if(paramBuilder == null) {
			return Collections.emptyMap();
		}

		List paramList = paramBuilder.getParamList();

        Map<Object, Object> paramMap = new HashMap<>();
		if (paramList != null) {

			for (Object param : paramList) {
				if (param instanceof NameValuePair) {
					NameValuePair nameValuePair = (NameValuePair) param;
					paramMap.put(nameValuePair.getName(), nameValuePair.getValue());
				}
				else if(param instanceof String) {
				    // A raw string maps only when it splits into exactly one key and one value:
				    // "a=1" gives a→1. "a=1&b=2" splits into three pieces and is skipped. Values
				    // stay URL-encoded.
				    String[]keyValue = ((String)param).split("=");
				    if(keyValue.length == 2) {
				    	paramMap.put(keyValue[0], keyValue[1]);
					}
				}
			}
		}

		return paramMap;
	}


	public Object getBody() {
		return body != null ? body.getBody() : body;
	}


	public String getContentType() {
		return body != null ? body.getContentType() : null;
	}
	
}
