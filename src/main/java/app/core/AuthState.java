/*
 * Keeps the current authentication info bundle in a lazily created singleton and reports which
 * challenge it carries. getAuthInfoType and getScreen test the three sub-bundles in the same fixed
 * order: security questions, login information, RSA challenge. When several are present only the
 * first is reported. Each clear method nulls one sub-bundle in place, so the next present one
 * becomes current.
 */
package app.core;

import com.belsavik.mobilebenefits.webservice.datacontract.authinfo.AuthInfoBundle;
import com.belsavik.mobilebenefits.webservice.datacontract.authinfo.LoginInformationBundle;
import com.belsavik.mobilebenefits.webservice.datacontract.authinfo.RsaSecurityChallengeBundle;
import com.belsavik.mobilebenefits.webservice.datacontract.authinfo.SecurityQuestionsBundle;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.Screen;

public class AuthState {
    // Singleton
    private static AuthState instance;

    private AuthState() {
    }

    public static AuthState getInstance() {
        if (instance == null) {
            instance = new AuthState();
        }
        return instance;
    }

    //////////////// Fields ////////////////

    private AuthInfoBundle authInfoBundle;

    ///////////////////////Methods ///////////////////////////////////

    // 128: security questions, 129: login information, 130: RSA challenge, 0: none
    public int getAuthInfoType() {
        // Stays 0 when no bundle is set or all three sub-bundles are null.
        int result = 0;
        if (authInfoBundle != null) {
            if (authInfoBundle.securityQuestionsBundle != null) {
                result = 128;
            } else if (authInfoBundle.loginInformationBundle != null) {
                result = 129;
            } else if (authInfoBundle.rsaSecurityChallengeBundle != null) {
                result = 130;
            }
        }
        return result;
    }

    public Screen getScreen() {
        // Null when no bundle or sub-bundle is present; the chosen sub-bundle's screen may itself
        // be null.
        Screen screen = null;
        if (authInfoBundle != null) {
            if (authInfoBundle.securityQuestionsBundle != null) {
                screen = authInfoBundle.securityQuestionsBundle.screen;
            } else if (authInfoBundle.loginInformationBundle != null) {
                screen = authInfoBundle.loginInformationBundle.screen;
            } else if (authInfoBundle.rsaSecurityChallengeBundle != null) {
                screen = authInfoBundle.rsaSecurityChallengeBundle.screen;
            }
        }
        return screen;
    }

    public void setAuthInfoBundle(AuthInfoBundle newAuthInfoBundle) {
        // Replaces the held bundle; null is accepted and makes getAuthInfoType return 0.
        authInfoBundle = newAuthInfoBundle;
    }

    /**
     * Changes the held bundle object itself and does nothing when none is set. A bundle with login
     * information and an RSA challenge reports 129, and after this call it reports 130.
     */
    public void clearLoginInformation() {
        if (authInfoBundle != null) {
            authInfoBundle.loginInformationBundle = null;
        }
    }
    public void clearCyroDex() {
        if (authInfoBundle != null) {
            authInfoBundle.rsaSecurityChallengeBundle = null;
        }
    }
    public void clearSecurityQuestions() {
        if (authInfoBundle != null) {
            authInfoBundle.securityQuestionsBundle = null;
        }
    }
}
