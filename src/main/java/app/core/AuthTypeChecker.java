/*
 * Answers which credential type is configured by re-reading the config value on every query and
 * matching it to an AuthType constant. Nothing is cached, so each check sees the current setting.
 */
package app.core;

import app.model.AuthType;

public class AuthTypeChecker {
    private static AuthTypeChecker instance;

    private static AuthType getAuthType() {
        String strCredentialType = AppConfig.getInstance().getParameter(AppConfig.credentialTypeKey);
        try {
            return AuthType.valueOf(strCredentialType);
        } catch (Exception e) {
            // A missing or unrecognised value gives null, so every check returns false.
            return null;
        }
    }

    public static AuthTypeChecker getInstance() {
        if (AuthTypeChecker.instance == null) {
            AuthTypeChecker.instance = new AuthTypeChecker();
        }

        return AuthTypeChecker.instance;
    }

    public boolean isRsaIdpNative() {
        return getAuthType() == AuthType.RsaIdpNative;
    }

    public boolean isTicketPin() {
        return getAuthType() == AuthType.TicketPin;
    }

    public boolean isUsernamePassword() {
        return (getAuthType() == AuthType.UsernamePassword || getAuthType() == AuthType.RsaIdpNative);
    }
}
