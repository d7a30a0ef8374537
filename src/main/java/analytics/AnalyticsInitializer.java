package analytics;

import android.content.Context;
import android.net.Uri;

import net.openid.appauth.AuthState;
import net.openid.appauth.AuthorizationResponse;
import net.openid.appauth.AuthorizationServiceConfiguration;

import app.service.AnalyticsServiceHelper;

/** Where and as which client the AppAuth session's tokens are revoked at logout. */
public class AnalyticsInitializer {
    private static AnalyticsInitializer instance;

    private final Context context;

    private AnalyticsInitializer(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized AnalyticsInitializer getInstance(Context context) {
        if (instance == null) {
            instance = new AnalyticsInitializer(context);
        }
        return instance;
    }

    // Token revocation endpoint of the authorization server, from its discovery document.
    public Uri getUri() {
        AuthorizationServiceConfiguration configuration = getSession().getAuthorizationServiceConfiguration();
        if (configuration == null || configuration.discoveryDoc == null)
            return null;
        String endpoint = configuration.discoveryDoc.docJson.optString("revocation_endpoint", null);
        return endpoint == null ? null : Uri.parse(endpoint);
    }

    // Client the session was authorized for.
    public String getClientId() {
        AuthorizationResponse response = getSession().getLastAuthorizationResponse();
        return response == null ? null : response.request.clientId;
    }

    private AuthState getSession() {
        return AnalyticsServiceHelper.getInstance(context).getSession();
    }
}
