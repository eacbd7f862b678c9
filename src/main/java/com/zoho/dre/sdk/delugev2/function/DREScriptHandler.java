/*
 * Sends create, update and fetch calls for functions to a remote service over HTTP and returns the
 * parsed JSON reply. Each public method builds a URL from the domain, zuid and service name and
 * adds a freshly signed system-authorization header. It then sends the request through a builder
 * obtained in EXECUTE mode and passes the response to a shared check that accepts only 2xx
 * statuses. Create and update send a multipart body that includes the validation details, so
 * setValidationDetails must be called before either of them, while fetch sends only a zuid query
 * parameter. Any exception is rethrown as a DelugeFunctionException that carries the matching
 * message and the original cause.
 */
package com.zoho.dre.sdk.delugev2.function;

import com.adventnet.iam.security.SecurityUtil;
import com.zoho.dre.sdk.delugev2.exception.DelugeFunctionException;
import com.zoho.dre.sdk.http.exception.DelugeHttpException;
import com.zoho.dre.sdk.http.request.DelugeHttpRequest;
import com.zoho.dre.sdk.http.request.builder.DelugeHttpRequestBuilder;
import com.zoho.dre.sdk.http.response.DelugeHttpResponse;
import com.zoho.dre.sdk.request.DelugeEntity;
import com.zoho.dre.sdk.request.DelugeRequestBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.http.client.utils.URIBuilder;
import org.json.JSONObject;

public class DREScriptHandler {

    private static final Logger LOGGER = Logger.getLogger(DREScriptHandler.class.getName());

    /**
     * Formatted with the zuid and then the service name: for zuid "123" and service "svc" the path
     * is "/api/v1/123/services/svc/functions/create". The path is appended directly to dreDomain,
     * so a domain ending in a slash yields a double slash in the URL.
     */
    public static final String CREATE_FUNCTION_API = "/api/v1/%s/services/%s/functions/create";    // {zuid}/services/{serviceName}/functions/create

    public static final String UPDATE_FUNCTION_API = "/api/v1/%s/services/%s/functions/%s/update";  // {zuid}/services/{serviceName}/functions/{function_id}/update

    public static final String FETCH_FUNCTION_API = "/api/v1/%s/services/%s/functions/%s";  // {zuid}/services/{serviceName}/functions/{function_id}

    String dreDomain;

    String zuid;

    String serviceName;

    /**
     * Serialized with toString into every create and update body. It stays null until
     * setValidationDetails is called, and while it is null those two calls fail with
     * FUNCTION_CREATION_FAILED or FUNCTION_UPDATION_FAILED.
     */
    JSONObject validationDetails;

    public DREScriptHandler(String dreDomain, String zuid, String serviceName){
        this.dreDomain = dreDomain;
        this.zuid = zuid;
        this.serviceName = serviceName;
    }

    /**
     * Each request parameter becomes a multipart string part, and the result is the parsed body of
     * a 2xx reply.
     */
    public JSONObject createFunction(Map<String, String> requestParameters) {

        try{
            Map<String, String> headers = getHeaders();

            LOGGER.log(Level.SEVERE, ":: DRE Domain :: {0} ::", new String[]{dreDomain});

            String path = String.format(CREATE_FUNCTION_API, zuid, serviceName);
            URIBuilder uriBuilder = new URIBuilder(dreDomain + path);

            String url = uriBuilder.build().toString();

            List<Object> requestBody = new ArrayList<>();
            addStringPart(requestBody, "zuid", zuid);
            // Parameter parts follow the zuid part in the map's iteration order. A caller-supplied
            // "zuid" or "languageVersion" key adds a second part with the same name rather than
            // replacing the first.
            for (Map.Entry<String, String> entry : requestParameters.entrySet()) {
                addStringPart(requestBody, entry.getKey(), entry.getValue());
            }
            // Only creation fixes the language version; an update sends whatever the caller puts
            // in requestParameters.
            addStringPart(requestBody, "languageVersion", "2");
            addStringPart(requestBody, "validationDetails", validationDetails.toString());
            DelugeEntity delugeEntity = new DelugeEntity("multipartdata", requestBody);
            // The builder returned in EXECUTE mode is cast to DelugeHttpRequestBuilder to reach
            // the HTTP setters. Any other builder type makes the cast throw, and the call then
            // fails as a creation error.
            DelugeHttpRequestBuilder requestBuilder = (DelugeHttpRequestBuilder) DelugeRequestBuilder.getBuilder(DelugeRequestBuilder.DelugeRequestBuilderMode.EXECUTE);
            requestBuilder.setUrl(url);
            requestBuilder.setType("POST");
            requestBuilder.addHeaders(headers);
            requestBuilder.addBody(delugeEntity);
            DelugeHttpRequest request = requestBuilder.build();
            DelugeHttpResponse response = request.execute();
            return validateAndReturnResponse(response);
        } catch (Exception ex) {
            throw new DelugeFunctionException(DelugeFunctionException.DelugeFunctionExceptionMessages.FUNCTION_CREATION_FAILED, ex);
        }
    }

    public JSONObject updateFunction(Long functionId, Map<String, String> requestParameters) {
        
        try{
            Map<String, String> headers = getHeaders();

            LOGGER.log(Level.SEVERE, ":: DRE Domain :: {0} ::", new String[]{dreDomain});

            // functionId is formatted with %s, so 45 gives ".../functions/45/update", while a null
            // id becomes the literal text "null" in the path.
            String path = String.format(UPDATE_FUNCTION_API, zuid, serviceName, functionId);
            URIBuilder uriBuilder = new URIBuilder(dreDomain + path);

            String url = uriBuilder.build().toString();

            List<Object> requestBody = new ArrayList<>();
            addStringPart(requestBody, "zuid", zuid);
            for (Map.Entry<String, String> entry : requestParameters.entrySet()) {
                addStringPart(requestBody, entry.getKey(), entry.getValue());
            }
            addStringPart(requestBody, "validationDetails", validationDetails.toString());
            DelugeEntity delugeEntity = new DelugeEntity("multipartdata", requestBody);
            DelugeHttpRequestBuilder requestBuilder = (DelugeHttpRequestBuilder) DelugeRequestBuilder.getBuilder(DelugeRequestBuilder.DelugeRequestBuilderMode.EXECUTE);
            requestBuilder.setUrl(url);
            requestBuilder.setType("POST");
            requestBuilder.addHeaders(headers);
            requestBuilder.addBody(delugeEntity);
            DelugeHttpRequest request = requestBuilder.build();
            DelugeHttpResponse response = request.execute();
            return validateAndReturnResponse(response);
        } catch (Exception ex) {
            throw new DelugeFunctionException(DelugeFunctionException.DelugeFunctionExceptionMessages.FUNCTION_UPDATION_FAILED, ex);
        }
    }

    /**
     * Sends a GET with no body, and the zuid appears both in the path and as a query parameter.
     */
    public JSONObject fetchFunction(Long functionId) {
        
        try{
            Map<String, String> headers = getHeaders();

            LOGGER.log(Level.SEVERE, ":: DRE Domain :: {0} ::", new String[]{dreDomain});

            String path = String.format(FETCH_FUNCTION_API, zuid, serviceName, functionId);
            URIBuilder uriBuilder = new URIBuilder(dreDomain + path);

            String url = uriBuilder.build().toString();

            Map<String,String> params = new HashMap<>();
            params.put("zuid", zuid);

            DelugeHttpRequestBuilder requestBuilder = (DelugeHttpRequestBuilder) DelugeRequestBuilder.getBuilder(DelugeRequestBuilder.DelugeRequestBuilderMode.EXECUTE);
            requestBuilder.setUrl(url);
            requestBuilder.setType("GET");
            requestBuilder.addHeaders(headers);
            requestBuilder.addParameters(params);
            DelugeHttpRequest request = requestBuilder.build();
            DelugeHttpResponse response = request.execute();
            return validateAndReturnResponse(response);
        } catch (Exception ex) {
            throw new DelugeFunctionException(DelugeFunctionException.DelugeFunctionExceptionMessages.FETCH_FUNCTION_FAILED, ex);
        }
    }

    /**
     * Each part is a map with "paramName" and "content" keys, and the list keeps the order in
     * which parts were added.
     */
    private void addStringPart(List<Object> requestBody, String paramName, String paramValue) {
        Map<Object, Object> part = new HashMap<>();
        part.put("paramName", paramName);
        part.put("content", paramValue);
        requestBody.add(part);
    }

    /**
     * A new signature is generated for every request, so headers are never reused across calls. On
     * a signing failure the original exception is only logged, and the thrown DelugeHttpException
     * carries just a fixed message.
     */
    private Map<String, String> getHeaders() throws DelugeHttpException {
        String iscSignature;
        try {
            iscSignature = SecurityUtil.sign();
        } catch (Exception e) {
            LOGGER.log(Level.SEVERE, ":: [DREAuthorizationEngine][getHeaders] Error Occurred While generating ISC Signature :: {0}", e);
            throw new DelugeHttpException("Error while generating ISC Signature");
        }
        Map<String, String> headerMap = new HashMap<>();
        // The header value is the word "SystemAuth", a space, and then the signature.
        headerMap.put("ZS-SystemAuthorization", "SystemAuth " + iscSignature);
        return headerMap;
    }

    /**
     * Accepts statuses 200 through 299 and parses the body, which must be a JSON object string.
     * Any other status throws the exception held by the response, which the public methods then
     * wrap.
     */
    private JSONObject validateAndReturnResponse(DelugeHttpResponse response) throws Exception {
        if(response.getStatusCode() >= 200 && response.getStatusCode() < 300){
            return new JSONObject((String) response.getBody());
        }
        throw response.getException();
    }

    /**
     * Must be set before createFunction or updateFunction, and fetchFunction does not read it. The
     * object is stored as given, so later changes to it show up in subsequent request bodies.
     */
    public void setValidationDetails(JSONObject validationDetails) {
        this.validationDetails = validationDetails;
    }
    
}
