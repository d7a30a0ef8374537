/*
 * Label and URL of a resources screen, read from the JSON keys "Label" and "ResourcesScreenUrl".
 */
package com.belsavik.mobilebenefits.webservice.datacontract.productinstance;

import com.squareup.moshi.Json;

import java.io.Serializable;

public class PreLoginResourcesBundle implements Serializable {
    @Json(name = "Label")
    public String label ;
    @Json(name = "ResourcesScreenUrl")
    public String resourcesScreenUrl ;
}
