package app.service;

import android.content.Context;

import net.openid.appauth.AuthState;
import net.openid.appauth.AuthorizationService;

/**
 * Holds the app's AppAuth authorization service and gives access to the signed-in session.
 */
public class AnalyticsServiceHelper {
    private static AnalyticsServiceHelper instance;

    private final Context context;
    private AuthorizationService authService;

    private AnalyticsServiceHelper(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized AnalyticsServiceHelper getInstance(Context context) {
        if (instance == null) {
            instance = new AnalyticsServiceHelper(context);
        }
        return instance;
    }

    public synchronized AuthorizationService getAuthService() {
        if (authService == null) {
            authService = new AuthorizationService(context);
        }
        return authService;
    }

    public AuthState getSession() {
        return AuthStateStore.getAuthState(context);
    }

    // Makes the next token request refresh the session's tokens.
    public void refresh() {
        getSession().setNeedsTokenRefresh(true);
    }

    // Releases the authorization service at the end of a session.
    public synchronized void reset() {
        if (authService != null) {
            authService.dispose();
            authService = null;
        }
    }
}
