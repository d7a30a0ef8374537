/*
 * Holds a product-instance id plus a list of name/value parameters, with lookup by name and a JSON
 * round trip. toSerializedString and fromSerializedString each build a Moshi instance with the
 * same StrictJsonAdapter factory and ByteArrayAdapter. Because the setup matches, a string written
 * by one can be read back by the other.
 */
package com.belsavik.mobilebenefits.webservice.datacontract.productinstance;

import com.belsavik.mobilebenefits.webservice.datacontract.StrictJsonAdapter;
import com.squareup.moshi.Json;
import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.Moshi;

import java.io.IOException;
import java.io.Serializable;
import java.util.List;

import adapters.ByteArrayAdapter;

public class MobileProductInstanceBundle implements Serializable {
    private static final long serialVersionUID = 1L;
    @Json(name = "MobileProductInstanceId") public String mobileProductInstanceId;
    @Json(name = "Parameters") private List<MobileProductInstanceParameter> Parameters;

    public String getParameter(String parameterName) {
        // Linear scan that returns the first match, so with duplicate names the later entries are
        // never reached; returns null when nothing matches. Parameters must be non-null, and every
        // name scanned must be non-null, or a NullPointerException is thrown.
        for (MobileProductInstanceParameter parameter : Parameters) {
            if (parameter.name.equals(parameterName)) {
                return parameter.value;
            }
        }
        return null;
    }

    public static MobileProductInstanceBundle fromSerializedString(String serializedString) {
        MobileProductInstanceBundle mobileProductInstanceBundle = null;
        try {
            Moshi moshi = new Moshi.Builder().add(StrictJsonAdapter.FACTORY).add(new ByteArrayAdapter()).build();
            JsonAdapter<MobileProductInstanceBundle> jsonAdapter = moshi.adapter(MobileProductInstanceBundle.class);
            // Malformed JSON raises an IOException subclass, which is printed and turned into a
            // null return. Moshi's unchecked JsonDataException is not caught here.
            mobileProductInstanceBundle = jsonAdapter.fromJson(serializedString);
        } catch (final IOException e) {
            e.printStackTrace();
        }
        return mobileProductInstanceBundle;
    }

    public String toSerializedString() {
        Moshi moshi = new Moshi.Builder().add(StrictJsonAdapter.FACTORY).add(new ByteArrayAdapter()).build();
        JsonAdapter<MobileProductInstanceBundle> jsonAdapter = moshi.adapter(MobileProductInstanceBundle.class);
        return jsonAdapter.toJson(this);
    }
}
