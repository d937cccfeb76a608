/*
 * Holds form fields in a HashMap: a repeated key replaces the earlier value, and field order is
 * not kept.
 */
package com.solrinor.volley;

import java.util.HashMap;
import java.util.Map;

/** Form fields of a request. */
public class RequestParams {

    private final Map<String, String> params = new HashMap<String, String>();

    public void put(String key, String value) {
        params.put(key, value);
    }

    Map<String, String> getParams() {
        return params;
    }
}
