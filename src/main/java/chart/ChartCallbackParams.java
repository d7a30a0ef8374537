package chart;

import app.model.AuthType;

/**
 * Credentials a service request authenticates with, by kind of authentication.
 */
public class ChartCallbackParams {
    public final AuthType authType;
    public String username;
    public String password;
    public String ticket;
    public String pin;
    public String token;
    public String accessToken;

    private ChartCallbackParams(AuthType authType) {
        this.authType = authType;
    }

    private static ChartCallbackParams ofBearer(AuthType authType, String token) {
        ChartCallbackParams params = new ChartCallbackParams(authType);
        params.token = token;
        return params;
    }

    /** Consumer service access token. */
    public static ChartCallbackParams ofConsumerToken(String accessToken) {
        ChartCallbackParams params = ofBearer(AuthType.AccessToken, accessToken);
        params.accessToken = accessToken;
        return params;
    }

    /** AppAuth access token. */
    public static ChartCallbackParams ofAccessToken(String accessToken) {
        ChartCallbackParams params = ofBearer(AuthType.AppAuthAccessToken, accessToken);
        params.accessToken = accessToken;
        return params;
    }

    /** Idp service access token. */
    public static ChartCallbackParams ofIdpToken(String idpAccessToken) {
        return ofBearer(AuthType.IdpAccessToken, idpAccessToken);
    }

    /** Idp fingerprint token. */
    public static ChartCallbackParams ofIdpFingerprintToken(String fingerprintToken) {
        return ofBearer(AuthType.IdpFingerprintToken, fingerprintToken);
    }

    /** Idp token presented to the authorization services. */
    public static ChartCallbackParams ofAuthorizationServicesToken(String idpToken) {
        return ofBearer(AuthType.IdpToken, idpToken);
    }

    /** Stored ticket with the passcode. */
    public static ChartCallbackParams ofDefaultIdpService(String ticket, String pin) {
        ChartCallbackParams params = new ChartCallbackParams(AuthType.TicketPin);
        params.ticket = ticket;
        params.pin = pin;
        return params;
    }

    /** Username with the password. */
    public static ChartCallbackParams ofIdpServiceWithSecret(String username, String password) {
        ChartCallbackParams params = new ChartCallbackParams(AuthType.UsernamePassword);
        params.username = username;
        params.password = password;
        return params;
    }
}
