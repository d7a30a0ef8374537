package com.belsavik.mobilebenefits.webservice.datacontract.hsa;

import com.squareup.moshi.Json;

import java.io.Serializable;

/**
 * A header and text for each area of the document that requires a User accept.
 */
class HsaDisclaimerDto implements Serializable {
    /**
     * This class is package-private, so only code in this package can name the type of the
     * Disclaimers list elements.
     */
    private static final long serialVersionUID = 1L;

    /**
     * The subject of the disclaimer.
     */
    @Json(name = "Header")
    public String header;

    /**
     * Text of the disclaimer.
     */
    @Json(name = "Text")
    public String text;
}
