package auth;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Values of the authentication request headers.
 */
public class AuthHeaders {

    private static String encode(String value) {
        return Base64.encodeToString(value.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    /** Authorization header value for a username and password. */
    public static String basicAuthorization(String username, String password) {
        return "Basic " + encode(username + ":" + password);
    }

    /** lh1-mobile-credentials header value for a ticket and its pin. */
    public static String mobileCredentials(String ticket, String pin) {
        return encode(ticket + ":" + pin);
    }

    /** Authorization header value for a bearer token. */
    public static String bearerAuthorization(String token) {
        return "Bearer " + token;
    }

    /** RsaFingerprint header value for the collected device data. */
    public static String fingerprint(String deviceData) {
        return encode(deviceData);
    }
}
