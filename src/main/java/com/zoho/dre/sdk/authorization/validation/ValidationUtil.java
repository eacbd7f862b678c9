/*
 * Turns a JSON array of domains into a list of their string forms, giving an empty list for a null
 * or empty array.
 */
package com.zoho.dre.sdk.authorization.validation;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class ValidationUtil {

    public static List<String> getValidDomainsURL(JSONArray validDomains) {
        List<String> validDomainsURL = new ArrayList<>();
        if(validDomains != null && validDomains.length() != 0) {
            validDomains.forEach((domain) -> {
                validDomainsURL.add(domain.toString());
            });
        }
        return validDomainsURL;
    }
}
