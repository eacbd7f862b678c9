/*
 * Fetches authentication details for a shared connection from a remote service and returns them as
 * JSON. Each call builds query parameters from the authorization details and signs a fresh
 * system-authorization header. It then sends a GET to the configured domain plus a path filled
 * with the sharer, service and connection names. Only a 200 response whose JSON body does not
 * report status "failure" is accepted, and the envelope keys are stripped before return.
 * validateConnection takes the same route against a different path and never asks for a hard
 * refresh.
 */
package com.zoho.dre.sdk.authorization.strategy;

import com.adventnet.iam.security.SecurityUtil;
import com.zoho.dre.sdk.authorization.DREAuthorizationDetails;
import com.zoho.dre.sdk.authorization.config.DREAuthorizationConfig;
import com.zoho.dre.sdk.authorization.exception.DelugeAuthorizationException;
import com.zoho.dre.sdk.http.exception.DelugeHttpException;
import com.zoho.dre.sdk.http.request.DelugeHttpRequest;
import com.zoho.dre.sdk.http.request.builder.DelugeHttpRequestBuilder;
import com.zoho.dre.sdk.http.response.DelugeHttpResponse;
import com.zoho.dre.sdk.request.DelugeRequestBuilder;

import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.http.client.utils.URIBuilder;
import org.json.JSONObject;

public class DRETokenService {

    /**
     * Placeholders are filled in order with sharedBy, service name and connection name, e.g. "u1",
     * "crm", "c1" gives "/deluge/api/sdk/v2/u1/services/crm/connections/c1".
     */
    private static final String SDK_API = "/deluge/api/sdk/v2/%s/services/%s/connections/%s";
    /**
     * Takes the same three placeholders in the same order and is used only by validateConnection.
     */
    private static final String SDK_API_CONNECTION_VALIDATION = "/api/sdk/v1/%s/services/%s/connections/%s/validate";
    private static final Logger LOGGER = Logger.getLogger(DRETokenService.class.getName());

    /**
     * The domain is read from this on every request, so a change to the config shows up on the
     * next call.
     */
    DREAuthorizationConfig config;

    DRETokenService(DREAuthorizationConfig config) {
        this.config = config;
    }

    /**
     * Fetch the Authentication details required for API invocation
     *
     * @return Authentication details in JsonObject format
     */
    JSONObject fetchAuthenticationDetails(DREAuthorizationDetails dreAuthorizationDetails, boolean isHardRefresh) throws Exception {
        // A non-200 response throws the exception the response carries, and a body with status
        // "failure" throws DelugeAuthorizationException.
        DelugeHttpResponse response = fetchAuthenticationDetailsFromDRE(dreAuthorizationDetails, isHardRefresh);
        return validateAndReturnResponse(response);
    }

    private DelugeHttpResponse fetchAuthenticationDetailsFromDRE(DREAuthorizationDetails dreAuthorizationDetails, boolean isHardRefresh) throws Exception {
        // Headers are built before the URL, so a signing failure throws DelugeHttpException before
        // any request is sent.
        Map<String, String> params = getParams(dreAuthorizationDetails, isHardRefresh);
        Map<String, String> headers = getHeaders();

        String domain = config.getDreDomain();
        LOGGER.log(Level.SEVERE, ":: DRE Domain :: {0} ::", new String[]{domain});
        String path = String.format(SDK_API, dreAuthorizationDetails.getSharedBy(), dreAuthorizationDetails.getServiceName(), dreAuthorizationDetails.getConnectionName());
        URIBuilder uriBuilder = new URIBuilder(domain + path);
        String url = uriBuilder.build().toString();

        // The cast throws ClassCastException at runtime if EXECUTE mode returns a builder of
        // another type.
        DelugeHttpRequestBuilder requestBuilder = (DelugeHttpRequestBuilder) DelugeRequestBuilder.getBuilder(DelugeRequestBuilder.DelugeRequestBuilderMode.EXECUTE);
        requestBuilder.setUrl(url);
        requestBuilder.setType("GET");
        requestBuilder.addHeaders(headers);
        requestBuilder.addParameters(params);

        DelugeHttpRequest request = requestBuilder.build();
        return request.execute();
    }

    /**
     * zuid is sent whenever it is non-null, even if empty. groupName is sent only when non-empty,
     * and isHardRefresh only as "true", never "false". For example, zuid "", groupName "" and no
     * hard refresh give {"zuid": ""}.
     */
    private Map<String, String> getParams(DREAuthorizationDetails dreAuthorizationDetails, boolean isHardRefresh) {
        Map<String, String> params = new HashMap<>();
        if (dreAuthorizationDetails.getZuid() != null) {
            params.put("zuid", dreAuthorizationDetails.getZuid());
        }
        if (dreAuthorizationDetails.getGroupName() != null && !dreAuthorizationDetails.getGroupName().isEmpty()) {
            params.put("groupName", dreAuthorizationDetails.getGroupName());
        }
        if (isHardRefresh) {
            params.put("isHardRefresh", "true");
        }
        return params;
    }

    /**
     * A new signature is made on every call. Any signing exception is logged and replaced by a
     * DelugeHttpException with a fixed message; the original exception is not attached as its
     * cause.
     */
    private Map<String, String> getHeaders() throws DelugeHttpException {
        String iscSignature;
        try {
            iscSignature = SecurityUtil.sign();
        }catch (Exception e) {
            LOGGER.log(Level.SEVERE, ":: [DREAuthorizationEngine][getHeaders] Error Occurred While generating ISC Signature :: {0}", e);
            throw new DelugeHttpException("Error while generating ISC Signature");
        }
        Map<String, String> headerMap = new HashMap<>();
        // The value is the literal prefix "SystemAuth " followed by the signature.
        headerMap.put("ZS-SystemAuthorization", "SystemAuth " + iscSignature);
        return headerMap;
    }

    private JSONObject validateAndReturnResponse(DelugeHttpResponse response) throws Exception {
        // Only exactly 200 counts as success; other 2xx codes take the error branch.
        if (response.getStatusCode() == 200) {
            // The body is cast to String, and a body that is not a JSON object makes org.json
            // throw JSONException.
            JSONObject content = new JSONObject((String) response.getBody());
            validateResponse(content);
            return content;
        } else {
            LOGGER.log(Level.SEVERE, ":: [DREAuthorizationEngine][fetchAuthenticationDetailsFromDRE] Status Code :: {0} , Response from DRE :: {1}", new Object[] {response.getStatusCode(), response.getBody()});
            throw response.getException();
        }
    }

    private void validateResponse(JSONObject content) throws DelugeAuthorizationException {
        // Only the string "failure" under "status" is treated as an error; a missing key or any
        // other value counts as success.
        if (content.has("status") && "failure".equals(content.getString("status"))) {
            JSONObject errorResponse = content.optJSONObject("error");

            LOGGER.log(Level.SEVERE, ":: [DREAuthorizationEngine][validateResponse] Error Response :: {0}", errorResponse);

            // With no "error" object, code becomes 0 and the message becomes empty. optInt also
            // yields 0 when "code" is absent or not numeric.
            String message = errorResponse != null ? errorResponse.optString("message", "") : "";
            int code = errorResponse != null ? errorResponse.optInt("code") : 0;
            throw new DelugeAuthorizationException(code, message);
        } else {
            // The envelope keys are removed in place, so {"status":"success","code":0,"token":"x"}
            // is returned as {"token":"x"}.
            content.remove("code");
            content.remove("message");
            content.remove("status");
        }
    }

    /**
     * Runs the same request, header and response checks as the fetch, but against the validation
     * path and with no hard-refresh flag.
     */
    public JSONObject validateConnection(DREAuthorizationDetails dreAuthorizationDetails) throws Exception {
        Map<String, String> params = getParams(dreAuthorizationDetails, false);
        Map<String, String> headers = getHeaders();

        String domain = config.getDreDomain();
        String path = String.format(SDK_API_CONNECTION_VALIDATION, dreAuthorizationDetails.getSharedBy(), dreAuthorizationDetails.getServiceName(), dreAuthorizationDetails.getConnectionName());

        DelugeHttpRequestBuilder requestBuilder = (DelugeHttpRequestBuilder) DelugeRequestBuilder.getBuilder(DelugeRequestBuilder.DelugeRequestBuilderMode.EXECUTE);
        URIBuilder uriBuilder = new URIBuilder(domain + path);
        String url = uriBuilder.build().toString();
        requestBuilder.setUrl(url);
        requestBuilder.setType("GET");
        requestBuilder.addHeaders(headers);
        requestBuilder.addParameters(params);
        DelugeHttpRequest request = requestBuilder.build();
        return validateAndReturnResponse(request.execute());
    }
}
