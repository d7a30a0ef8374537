/*
 * Analytics setup received at startup: a nullable allow flag, plus lists of action definitions,
 * client screen definitions and startup name/value properties.
 */
package com.belsavik.mobilebenefits.webservice.datacontract.productinstance;

import com.squareup.moshi.Json;

import java.io.Serializable;
import java.util.List;

public class StartupAnalyticsBundle implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * Boxed, so null is possible alongside true and false, and it must be checked before unboxing.
     */
    @Json(name = "AnalyticsAllowed")
    public Boolean analyticsAllowed;
    @Json(name = "ActionDefinitions")
    public List<ActionDefinition> actionDefinitions;
    @Json(name = "ClientScreenDefinitions")
    public List<ClientScreenDefinition> clientScreenDefinitions;
    @Json(name = "StartupAnalyticsProperties")
    public List<StartupAnalyticsProperty> startupAnalyticsProperties;


}
