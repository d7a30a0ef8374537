/*
 * Maps a client screen key to its analytics screen name;
 * StartupAnalyticsBundle.clientScreenDefinitions holds a list of these.
 */
package com.belsavik.mobilebenefits.webservice.datacontract.productinstance;

import com.squareup.moshi.Json;

import java.io.Serializable;

public class ClientScreenDefinition implements Serializable {
    private static final long serialVersionUID = 1L;
    @Json(name = "Key")
    public String key;
    @Json(name = "AnalyticsScreenName")
    public String analyticsScreenName;
}
