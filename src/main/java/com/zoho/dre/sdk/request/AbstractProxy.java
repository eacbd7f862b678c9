/*
 * Empty base type that request builders accept through setProxy.
 */
package com.zoho.dre.sdk.request;

public abstract class AbstractProxy {
	
}
