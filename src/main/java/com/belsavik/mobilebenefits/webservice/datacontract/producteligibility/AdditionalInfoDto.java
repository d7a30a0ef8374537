/*
 * Holds a label and a redirect URL, which Moshi fills from the JSON keys "Label" and
 * "RedirectUrl"; the class is also Java-serializable.
 */
package com.belsavik.mobilebenefits.webservice.datacontract.producteligibility;

import com.squareup.moshi.Json;

import java.io.Serializable;

public class AdditionalInfoDto implements Serializable {
    private static final long serialVersionUID = 1L;
    @Json(name = "Label")
    public String label;
    @Json(name = "RedirectUrl")
    public String redirectUrl ;
}
