/*
 * Describes a connection by sharer, service, zuid, connection link name and an optional group.
 * getInstance builds it from a JSONObject, and getCacheKey joins the fields with colons.
 */
package com.zoho.dre.sdk.authorization;

import com.zoho.dre.DRESDKConstants;

import org.json.JSONObject;

public class DREAuthorizationDetails implements AuthorizationDetails{
	
	//// Class Variables ////
	
	private String sharedBy;
	private String serviceName;
	private String zuid;
	private String connectionName;
	private String groupName;

	/**
	 * Joins the fields in getCacheKey.
	 */
	private static final String KEY_SEPARATOR = ":";

	//// Constructors ////

	public DREAuthorizationDetails(String sharedBy, String serviceName, String zuid, String connectionName) {
		this.sharedBy = sharedBy;
		this.serviceName = serviceName;
		this.zuid = zuid;
		this.connectionName = connectionName;
	}

	public DREAuthorizationDetails(String sharedBy, String serviceName, String zuid, String connectionName, String groupName) {
		this.sharedBy = sharedBy;
		this.serviceName = serviceName;
		this.zuid = zuid;
		this.connectionName = connectionName;
		this.groupName = groupName;
	}

	public String getSharedBy() {
		return sharedBy;
	}

	public String getServiceName() {
		return serviceName;
	}

	public String getZuid() {
		return zuid;
	}

	public String getConnectionName() {
		return connectionName;
	}

	/**
	 * The only setter, and connectionName is the last part of getCacheKey, so calling it changes
	 * the key.
	 */
	public void setConnectionName(String connectionName) {
		this.connectionName = connectionName;
	}

	public String getGroupName() {
		return groupName;
	}

	/**
	 * Missing SHARED_BY, SERVICE_NAME, ZUID or CONNECTION_LINKNAME makes get or getString throw
	 * JSONException; sharedBy and zuid go through toString so numbers are accepted, and the group
	 * constructor is used only when GROUP_NAME exists.
	 */
	public static DREAuthorizationDetails getInstance(JSONObject dreAuthorizationDetails) {
		String sharedBy = dreAuthorizationDetails.get(DRESDKConstants.SHARED_BY).toString();
		String serviceName = dreAuthorizationDetails.getString(DRESDKConstants.SERVICE_NAME);
		String zuid = dreAuthorizationDetails.get(DRESDKConstants.ZUID).toString();
		String connectionName = dreAuthorizationDetails.getString(DRESDKConstants.CONNECTION_LINKNAME);
		if(dreAuthorizationDetails.has(DRESDKConstants.GROUP_NAME)) {
			return new DREAuthorizationDetails(sharedBy, serviceName, zuid, connectionName, dreAuthorizationDetails.getString(DRESDKConstants.GROUP_NAME));
		}
		return new DREAuthorizationDetails(sharedBy, serviceName, zuid, connectionName);
	}

	/**
	 * With sharedBy "a", serviceName "s", zuid "1", no group and connection "c" the key is
	 * "a:s:1:c"; with group "g" it is "a:s:1:g:c". A null zuid or group is skipped, but a null
	 * sharedBy or serviceName appears as "null".
	 */
	public String getCacheKey() {
		StringBuilder key = new StringBuilder(this.sharedBy + KEY_SEPARATOR + this.serviceName + KEY_SEPARATOR);
		if(this.zuid!=null) {
			key.append(this.zuid).append(KEY_SEPARATOR);
		}
		if(this.groupName!=null) {
			key.append(this.groupName).append(KEY_SEPARATOR);
		}
		key.append(this.connectionName);
		return key.toString();
	}
}
