/*
 * Maps an action key to the name used for it in analytics;
 * StartupAnalyticsBundle.actionDefinitions holds a list of these.
 */
package com.belsavik.mobilebenefits.webservice.datacontract.productinstance;

import com.squareup.moshi.Json;

import java.io.Serializable;

public class ActionDefinition implements Serializable {
    @Json(name = "Key")
    public String key;
    @Json(name = "AnalyticsActionName")
    public String analyticsActionName;
}
