/*
 * Marker interface with no members; DREAuthorizationDetails implements it.
 */
package com.zoho.dre.sdk.authorization;

public interface AuthorizationDetails {
}
