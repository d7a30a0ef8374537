/*
 * Stores two portal URLs as raw strings, with accessors that convert each one to an
 * android.net.Uri through ResourceHelper.parseUri.
 */
package com.belsavik.mobilebenefits.webservice.datacontract.productinstance;

import android.net.Uri;

import com.belsavik.mobilebenefits.webservice.datacontract.helper.ResourceHelper;
import com.squareup.moshi.Json;

import java.io.Serializable;

public class ForgotUsernamePasswordBundle implements Serializable {
    private static final long serialVersionUID = 1L;
    @Json(name = "ForgotUsernamePortalUrl")
    public String forgotUsernamePortalUrl;

    @Json(name = "ForgotPasswordPortalUrl")
    public String forgotPasswordPortalUrl;

    /**
     * Parses on every call and caches nothing; for a null or malformed string the result is
     * whatever ResourceHelper.parseUri returns.
     */
    public Uri getForgotPasswordPortalUrlAsUri(){
        return ResourceHelper.parseUri(forgotPasswordPortalUrl);
    }
    public Uri getForgotUsernamePortalUrlAsUri(){
        return ResourceHelper.parseUri(forgotUsernamePortalUrl);
    }
}
