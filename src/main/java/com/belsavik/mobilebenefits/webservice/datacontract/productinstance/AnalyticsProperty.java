/*
 * One name/value string pair, the element type of AnalyticsBundleResult.analyticsProperties,
 * mapped from the JSON keys "Name" and "Value".
 */
package com.belsavik.mobilebenefits.webservice.datacontract.productinstance;

import com.squareup.moshi.Json;

import java.io.Serializable;

public class AnalyticsProperty implements Serializable {
    private static final long serialVersionUID = 1L;

    @Json(name = "Name")
    public String name;
    @Json(name = "Value")
    public String value;
}
