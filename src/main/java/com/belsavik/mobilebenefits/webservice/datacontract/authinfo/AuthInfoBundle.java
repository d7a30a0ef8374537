package com.belsavik.mobilebenefits.webservice.datacontract.authinfo;

import com.squareup.moshi.e_2;

/**
 * Top-level authentication information. It holds the LoginInformationBundle, RsaSecurityChallengeBundle
 * and SecurityQuestionsBundle, each of which holds a Screen.
 */
public class AuthInfoBundle {

    @e_2(name = "LoginInformationBundle")
    public LoginInformationBundle loginInformationBundle;

    @e_2(name = "RsaSecurityChallengeBundle")
    public RsaSecurityChallengeBundle rsaSecurityChallengeBundle;

    @e_2(name = "SecurityQuestionsBundle")
    public SecurityQuestionsBundle securityQuestionsBundle;

}
