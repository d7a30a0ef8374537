/*
 * Holds the content of an agreement screen, read by Moshi from the JSON keys named in each
 * annotation. It is Java-serializable with a fixed version id.
 */
package com.belsavik.mobilebenefits.webservice.datacontract.agreement;

import com.squareup.moshi.Json;

import java.io.Serializable;

public class AgreementDto implements Serializable {

    /**
     * Staying at 1 keeps serialized instances readable as long as the field layout stays
     * compatible.
     */
    private static final long serialVersionUID = 1L;

    @Json(name = "AgreementAsBase64StringMimeType")
    public String agreementAsBase64StringMimeType;

    @Json(name = "AgreementAsImageAsBase64String")
    public String agreementAsImageAsBase64String;


    @Json(name = "AnalyticsScreenName")
    public String analyticsScreenName;

    @Json(name = "Header")
    public String header;


    @Json(name = "SubmitUri")
    public String submitUri;

    @Json(name = "Text")
    public String text;

}
