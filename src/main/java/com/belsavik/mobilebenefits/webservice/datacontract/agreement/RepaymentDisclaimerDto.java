/*
 * Holds the content of a repayment disclaimer screen, read by Moshi from the JSON keys named in
 * each annotation. Each String field stays null when its key is absent.
 */
package com.belsavik.mobilebenefits.webservice.datacontract.agreement;

import com.squareup.moshi.Json;

import java.io.Serializable;

public class RepaymentDisclaimerDto implements Serializable {

    /**
     * Staying at 1 keeps serialized instances readable as long as the field layout stays
     * compatible.
     */
    private static final long serialVersionUID = 1L;
    @Json(name = "DisclaimerAsBase64StringMimeType")
    public String disclaimerAsBase64StringMimeType;

    @Json(name = "DisclaimerAsImageAsBase64String")
    public String disclaimerAsImageAsBase64String;


    @Json(name = "AnalyticsScreenName")
    public String analyticsScreenName;

    @Json(name = "Header")
    public String header;


    @Json(name = "SubmitUri")
    public String submitUri;

    @Json(name = "Text")
    public String text;

}
