/*
 * Ordered list of key/value pairs that can be merged with other forms and encoded as JSON bytes
 * through Moshi, using StrictJsonAdapter's factory and a ByteArrayAdapter.
 */
package com.belsavik.mobilebenefits.webservice.datacontract.consumer;

import com.belsavik.mobilebenefits.webservice.datacontract.StrictJsonAdapter;
import com.squareup.moshi.Json;
import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.Moshi;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import adapters.ByteArrayAdapter;

public class Form implements Serializable {
    @Json(name = "KeyValuePairs")
    private List<KeyValuePair> keyValuePairs;

    /**
     * Returns a new form holding form1's pairs followed by form2's. Neither argument is changed,
     * but both must be non-null.
     */
    public static Form concat(Form form1, Form form2) {
        Form form = new Form();
        form.addKeyValuePairs(form1.keyValuePairs);
        form.addKeyValuePairs(form2.keyValuePairs);
        return form;
    }

    public void addKeyValuePair(String key, String value) {
        keyValuePairs.add(KeyValuePair.create(key, value));
    }

    public void addKeyValuePairs(Form form) {
        addKeyValuePairs(form.keyValuePairs);
    }

    public List<KeyValuePair> getKeyValuePairs() {
        return keyValuePairs;
    }

    /**
     * Builds a new Moshi instance on each call. getBytes uses the platform default charset, which
     * is UTF-8 on Android.
     */
    public byte[] toByteArray() {
        Moshi moshi = new Moshi.Builder().add(StrictJsonAdapter.FACTORY).add(new ByteArrayAdapter()).build();
        JsonAdapter<Form> jsonAdapter = moshi.adapter(Form.class);
        String json = jsonAdapter.toJson(this);
        return json.getBytes();
    }

    /**
     * Appends the pairs as they are: duplicate keys are kept and never merged.
     */
    private void addKeyValuePairs(List<KeyValuePair> keyValuePairs) {
        this.keyValuePairs.addAll(keyValuePairs);
    }

    /**
     * Starts with an empty list so the add methods never meet null.
     */
    public Form() {
        keyValuePairs = new ArrayList<>();
    }
}
