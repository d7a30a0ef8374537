/*
 * Top-level startup payload that groups seven sub-bundles, each under its own JSON key. A single
 * Moshi parse fills the product instance, colors, external link, login-help URLs, analytics,
 * new-user and pre-login resources at once. Fields are public and hold the parsed objects
 * directly, with no checks in this class.
 */
package com.belsavik.mobilebenefits.webservice.datacontract.productinstance;

import com.squareup.moshi.Json;

import java.io.Serializable;

public class StartupBundle implements Serializable {
    private static final long serialVersionUID = 1L;
    @Json(name = "MobileProductInstanceBundle") public MobileProductInstanceBundle mobileProductInstanceBundle;
    @Json(name = "ColorsBundle") public ColorsBundle colorsBundle ;
    @Json(name = "ExternalLinkBundle") public ExternalLinkBundle externalLinkBundle;
    @Json(name = "ForgotUsernamePasswordBundle") public ForgotUsernamePasswordBundle forgotUsernamePasswordBundle;
    @Json(name = "StartupAnalyticsBundle") public StartupAnalyticsBundle startupAnalyticsBundle;
    @Json(name = "NewUserBundle") public NewUserBundle newUserBundle;
    @Json(name = "PreLoginResourcesBundle") public PreLoginResourcesBundle preLoginResourcesBundle;
}
