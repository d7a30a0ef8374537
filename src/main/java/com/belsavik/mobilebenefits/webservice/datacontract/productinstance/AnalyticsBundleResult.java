/*
 * Analytics settings made of a privacy-info screen URL, a list of name/value AnalyticsProperty
 * entries, and a primitive opted-in flag that holds false unless it is set.
 */
package com.belsavik.mobilebenefits.webservice.datacontract.productinstance;

import com.squareup.moshi.Json;

import java.io.Serializable;
import java.util.List;

public class AnalyticsBundleResult implements Serializable {
    private static final long serialVersionUID = 1L;
    @Json(name = "AnalyticsPrivacyInfoScreenUrl")
    public String analyticsPrivacyInfoScreenUrl ;
    @Json(name = "AnalyticsProperties")
    public List<AnalyticsProperty> analyticsProperties;
    @Json(name = "OptedIn")
    public boolean optedIn;
}
