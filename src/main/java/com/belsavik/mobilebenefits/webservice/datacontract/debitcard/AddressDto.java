package com.belsavik.mobilebenefits.webservice.datacontract.debitcard;

import com.squareup.moshi.Json;

import java.io.Serializable;

/**
 * A mailing address.
 */
public class AddressDto implements Serializable {
    private static final long serialVersionUID = 1L;

    @Json(name = "AddressLine1")
    public String addressLine1;

    @Json(name = "AddressLine2")
    public String addressLine2;

    @Json(name = "AddressLine3")
    public String addressLine3;

    @Json(name = "AddressLine4")
    public String addressLine4;

    @Json(name = "City")
    public String city;

    @Json(name = "StateCode")
    public String stateCode;

    @Json(name = "ZipCode")
    public String zipCode;
}
