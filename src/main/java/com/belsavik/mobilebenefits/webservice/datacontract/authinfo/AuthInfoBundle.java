package com.belsavik.mobilebenefits.webservice.datacontract.authinfo;

import com.squareup.moshi.Json;

/**
 * Top-level authentication information. It holds the LoginInformationBundle, RsaSecurityChallengeBundle
 * and SecurityQuestionsBundle, each of which holds a Screen.
 */
public class AuthInfoBundle {

    /**
     * Each bundle is null when its key is absent from the response, so check it before reading its
     * screen.
     */
    @Json(name = "LoginInformationBundle")
    public LoginInformationBundle loginInformationBundle;

    @Json(name = "RsaSecurityChallengeBundle")
    public RsaSecurityChallengeBundle rsaSecurityChallengeBundle;

    @Json(name = "SecurityQuestionsBundle")
    public SecurityQuestionsBundle securityQuestionsBundle;

}
