/*
 * Base for a chain of checks on a request builder and its authorization details. validate runs
 * this link's doValidate, then passes the same arguments to the link set by setNext. Links
 * therefore run in the order they were joined, and the first exception thrown stops the rest.
 */
package com.zoho.dre.sdk.authorization.validation;

import com.zoho.dre.sdk.authorization.DREAuthorizationDetails;
import com.zoho.dre.sdk.request.DelugeRequestBuilder;

public abstract class Validator {

    protected Validator nextValidator;

    public void validate(DelugeRequestBuilder delugeHttpRequestBuilder, DREAuthorizationDetails delugeAuthorizationDetails) throws Exception {
        doValidate(delugeHttpRequestBuilder, delugeAuthorizationDetails);
        if (nextValidator != null) {
            nextValidator.validate(delugeHttpRequestBuilder, delugeAuthorizationDetails);
        }
    }

    public void setNext(Validator validator) {
        nextValidator = validator;
    }

    protected abstract void doValidate(DelugeRequestBuilder delugeHttpRequestBuilder, DREAuthorizationDetails delugeAuthorizationDetails) throws Exception;
}
