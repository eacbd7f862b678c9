/*
 * Holds shared string constants, almost all of them key names. DREAuthorizationDetails.getInstance
 * reads SHARED_BY, SERVICE_NAME, ZUID, CONNECTION_LINKNAME and GROUP_NAME as JSONObject keys.
 * Renaming any of these values changes which keys are read.
 */
package com.zoho.dre;

public class DRESDKConstants {
	/**
	 * Private, so the class cannot be created from outside and serves only as a holder of static
	 * values.
	 */
	private DRESDKConstants() {}

	/**
	 * A charset name string, suitable where an API takes the charset by name.
	 */
	public static final String UTF_8 = "UTF-8";

	/**
	 * Same value as FileUtil.STATUS.
	 */
	public static final String STATUS = "status";
	public static final String FAILURE = "failure";
	public static final String ERROR = "error";
	public static final String SUCCESS = "success";
	public static final String MESSAGE = "message";

	/**
	 * getInstance reads ZUID with get().toString(), so a numeric zuid is accepted; GROUP_NAME is
	 * read only when present.
	 */
	public static final String ZUID = "zuid";
	public static final String AUTH_NEEDED = "authNeeded";
	public static final String GROUP_NAME = "groupName";

	public static final String IS_HARD_REFRESH = "isHardRefresh";

	public static final String CONNECTOR_STATEMENT_TYPE = "connectorStatementType";

	public static final String CONNECTION_DETAILS = "connectionDetails";

	public static final String CONNECTION_AUTH = "connectionAuth";

	public static final String SEND_AS = "sendAs";

	public static final String VALID_DOMAINS = "validDomains";

	/**
	 * These three keys use snake_case while most others are camelCase, so their exact spelling
	 * must be kept when matching.
	 */
	public static final String EXPIRES_IN_SEC = "expires_in_sec";

	public static final String EXPIRES_IN = "expires_in";

	public static final String ISSUED_AT = "issued_at";

	public static final String CONNECTION_INFO = "connectionInfo";

	public static final String CONNECTION_LINKNAME = "connectionLinkName";

	public static final String SHARED_BY = "sharedBy";
	public static final String SERVICE_NAME = "serviceName";

	public static final String CODE = "code";

	public static final String AUTH_TYPE = "authType";

	public static final String TOKEN_EXPIRY = "tokenExpiry";

	public static final String DYNAMIC_DATA = "dynamicData";

	public static final String RETURN_TYPE = "returnType";

	public static final String NAMESPACE = "namespace";

	public static final String FUNCTION_NAME = "functionName";
	public static final String SCRIPT = "script";

	public static final String FUNCTION_ID = "functionId";
	
	public static final String USED_FUNCTION_IDS = "usedFunctionIds";

	public static final String USED_CONNECTION_IDS = "usedConnectionIds";

	public static final String CONNECTION_ID = "connectionId";

	public static final String VALIDATION_DETAILS = "validationDetails";

	public static final String USERNAME = "userName";

	public static final String PASSWORD = "password";
	
}
