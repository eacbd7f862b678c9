/*
 * Marker interface for configuration passed to a builder's setHttpConfiguration.
 */
package com.zoho.dre.sdk.request;

public interface DelugeRequestConfigurations {

}
