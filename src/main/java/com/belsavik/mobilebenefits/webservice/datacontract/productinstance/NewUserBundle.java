/*
 * Carries the portal URL for new users as a plain string, mapped from the JSON key
 * "NewUserPortalUrl".
 */
package com.belsavik.mobilebenefits.webservice.datacontract.productinstance;

import com.squareup.moshi.Json;

import java.io.Serializable;

public class NewUserBundle implements Serializable {
    private static final long serialVersionUID = 1L;
    @Json(name = "NewUserPortalUrl")
    public String newUserPortalUrl;
}
