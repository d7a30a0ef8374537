package com.belsavik.mobilebenefits.webservice.datacontract.hsa;

import com.squareup.moshi.Json;

import java.io.Serializable;

/**
 * Describes the Base64 encoded Disclaimer image and image data string.
 */
public class HsaTransactionDisclaimersImageDto implements Serializable {
    /**
     * Fixed serialization id. The JSON key for this object in HsaTransactionDisclaimersDto is
     * literally "HsaTransactionDisclaimersImageDto", so renaming this class does not change the
     * wire name.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Mime type of the Base64 encoded disclaimer image.
     */
    @Json(name = "DisclaimerAsBase64StringMimeType")
    public String disclaimerAsBase64StringMimeType;

    /**
     * The disclaimer items as an HTML string.
     */
    @Json(name = "DisclaimerItemsAsHtmlString")
    public String disclaimerItemsAsHtmlString;

    /**
     * The disclaimer items as a Base64 encoded image.
     */
    @Json(name = "DisclaimerItemsAsImageAsBase64String")
    public String disclaimerItemsAsImageAsBase64String;
}
