/*
 * Serializable key/value entry mapped to JSON Key and Value, built through create and read back by
 * key.
 */
package com.belsavik.mobilebenefits.webservice.datacontract.consumer;

import com.squareup.moshi.Json;

import java.io.Serializable;

public class KeyValuePair implements Serializable {
    @Json(name = "Key")
    private String key;
    @Json(name = "Value")
    private String value;

    /**
     * Fills both fields directly, and either may be null.
     */
    public static KeyValuePair create(String key, String value) {
        KeyValuePair keyValuePair = new KeyValuePair();
        keyValuePair.key = key;
        keyValuePair.value = value;
        return keyValuePair;
    }

    public String getKey() {
        return key;
    }
}
