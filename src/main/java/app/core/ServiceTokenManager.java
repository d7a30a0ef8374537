/*
 * Supplies access tokens and per-service request settings for backend calls, choosing the service
 * by URL prefix. When the AppAuth flag is on, tokens come from the AppAuth AuthState, refreshed as
 * needed, and are delivered through TokenCallback or ConfigCallback. When the flag is off, tokens
 * come from an in-memory map keyed by ServiceType, filled by the setters and, on a miss, rebuilt
 * from tokens stored in SessionPreferences. The map belongs to one shared instance, so setters
 * must run before lookups to take effect, and clearCache resets it.
 */
package app.core;

import android.content.Context;
import android.net.Uri;

import app.format.FormUrlBuilder;
import chart.ChartCallbackParams;
import app.service.AnalyticsServiceHelper;
import app.service.AuthStateStore;

import com.belsavik.mobilebenefits.MobileBenefits;

import net.openid.appauth.AuthorizationException;
import net.openid.appauth.AuthState;

import java.util.HashMap;

// Centralized access for backend service access tokens.
// Keeps per-service token configuration set through the setters.
// Provides stored preferences to backend services.
// Performs fresh AppAuth token refresh calls as needed to obtain latest access tokens.
// Use caution when introducing logging of access tokens.
public class ServiceTokenManager {
    /**
     * Created lazily by getInstance; every caller shares it and so shares configCache.
     */
    private static ServiceTokenManager instance;
    /**
     * Holds at most one config per ServiceType, so a later setter for the same type replaces the
     * earlier entry, for example setIdpServiceUrl after setIdpService.
     */
    private final HashMap<ServiceType, ChartCallbackParams> configCache;

    private ServiceTokenManager() {
        this.configCache = new HashMap<>();
    }

    /**
     * Looks up a cached config. On a miss it builds one only for ConsumerService and IdpService,
     * from tokens kept in SessionPreferences, and returns null for any other type.
     */
    private ChartCallbackParams getCachedConfig(Context context, ServiceType serviceType) {
        ChartCallbackParams config = configCache.get(serviceType);

        // A config built here is returned but not put in the map, so each miss reads preferences
        // again and a later setter still takes precedence.
        if (config == null) {
            switch (serviceType) {
                case ConsumerService:
                    String consumerToken = SessionPreferences.getInstance(context).getPostLoginAccessToken();
                    config = ChartCallbackParams.ofConsumerToken(consumerToken);
                    break;
                case IdpService:
                    SessionPreferences sessionPreferences = SessionPreferences.getInstance(context);
                    String idpToken = sessionPreferences.getStoredIdpAccessToken();
                    config = ChartCallbackParams.ofIdpToken(idpToken);
                    break;
                // AuthorizationServices stays null here until setAuthorizationServicesUrl stores
                // an entry. No setter stores Unknown, so Unknown always yields null.
                default:
                    break;
            }
        }

        return config;
    }

    public static ServiceTokenManager getInstance() {
        if (instance == null) {
            instance = new ServiceTokenManager();
        }

        return instance;
    }

    /**
     * Classifies a URL by prefix match against the configured service base URIs, testing IdP
     * first, then authorization services, then consumer service. If one base URI is a prefix of
     * another, the earlier test wins.
     */
    public static ServiceType resolveServiceType(Context context, String url) {
        Uri idpServiceUri = FormUrlBuilder.getIdpServiceUri(context);
        // The IdP URI is fetched before this check, but a null url still returns Unknown without
        // any prefix test.
        if (url == null) {
            return ServiceType.Unknown;
        } else if (idpServiceUri != null && url.startsWith(idpServiceUri.toString())) {
            return ServiceType.IdpService;
        } else if (FormUrlBuilder.getAuthorizationServicesUri(context) != null
                && url.startsWith(FormUrlBuilder
                .getAuthorizationServicesUri(context).toString())) {
            return ServiceType.AuthorizationServices;
        } else if (FormUrlBuilder.getConsumerServiceUri(context) != null
                && url.startsWith(FormUrlBuilder
                .getConsumerServiceUri(context).toString())) {
            return ServiceType.ConsumerService;
        }
        // Reached when no configured base URI matched, or when every one was null.
        return ServiceType.Unknown;
    }

    /**
     * Relays an AppAuth refresh result: any exception gives (null, true), otherwise the fresh
     * access token with error false. The idToken is not passed on.
     */
    private static void handleTokenResult(AuthState authState,
                                          TokenCallback callback,
                                          String accessToken,
                                          String idToken,
                                          AuthorizationException ex) {
        authState.getAccessToken();
        if (ex != null) {
            // Do not log ex.
            // Returning null accessToken.
            callback.onResult(null, true);
        } else {
            callback.onResult(accessToken, false);
        }
    }

    /**
     * Works like handleTokenResult, but wraps the token with ChartCallbackParams.ofAccessToken
     * before handing it to the callback.
     */
    private static void handleConfigResult(AuthState authState,
                                           ConfigCallback callback,
                                           String accessToken,
                                           String idToken,
                                           AuthorizationException ex) {
        authState.getAccessToken();
        if (ex != null) {
            // Do not log ex.
            // Returning null callbackParams.
            callback.onResult(null, true);
        } else {
            ChartCallbackParams callbackParams = ChartCallbackParams.ofAccessToken(accessToken);
            callback.onResult(callbackParams, false);
        }
    }

    /**
     * After clearing, ConsumerService and IdpService are rebuilt from SessionPreferences on the
     * next lookup. AuthorizationServices stays null until set again.
     */
    public void clearCache() {
        this.configCache.clear();
    }

    /**
     * Returns the current token synchronously, without refreshing: from the AppAuth session when
     * the flag is on, otherwise from the consumer-service config.
     */
    public String getToken(Context context) {
        boolean appAuthEnabled = AppConfig.getInstance().getBooleanParameter(AppConfig.appAuthEnabledKey);
        String accessToken = null;
        if (appAuthEnabled) {

            AnalyticsServiceHelper analyticsServiceHelper = AnalyticsServiceHelper.getInstance(context);
            accessToken = analyticsServiceHelper.getSession().getAccessToken();

        } else {
            // Provide the last issued and stored access token.
            ChartCallbackParams config = getCachedConfig(context, ServiceType.ConsumerService);
            // Reads the consumer entry, either one put by setConsumerService or one rebuilt from
            // the stored post-login token.
            accessToken = config.accessToken;
        }
        return accessToken;
    }

    /**
     * Non-refreshing lookup that returns null for URLs resolving to Unknown, and for
     * AuthorizationServices until that entry has been set.
     */
    public ChartCallbackParams getConfigForUrl(Context context, String url) {
        ServiceType serviceType = resolveServiceType(context, url);
        return getCachedConfig(context, serviceType);
    }

    /**
     * With AppAuth, the callback runs when performActionWithFreshTokens finishes. Without it, the
     * callback runs before this method returns.
     */
    public void fetchToken(Context context, TokenCallback callback) {
        boolean appAuthEnabled = AppConfig.getInstance().getBooleanParameter(AppConfig.appAuthEnabledKey);

        if (appAuthEnabled) {
            // Refresh tokens as needed.
            AuthState authState = AuthStateStore.getAuthState(context);
            AnalyticsServiceHelper analyticsServiceHelper = AnalyticsServiceHelper.getInstance(context);
            authState.performActionWithFreshTokens(analyticsServiceHelper.getAuthService(), (accessToken, idToken, ex) -> handleTokenResult(authState, callback, accessToken, idToken, ex));
        } else {
            // Return the currently issued and stored token.
            String token = getToken(context);

            // A missing stored token is reported as an error rather than as a null success.
            if (token == null) {
                callback.onResult(null, true);
            } else {
                callback.onResult(token, false);
            }
        }
    }

    /**
     * With AppAuth on, only consumer-service URLs get a token; every other URL, including Unknown,
     * is reported as an error without calling AppAuth. With AppAuth off, the cached config for the
     * resolved type is returned, so an IdP URL gets the IdP config.
     */
    public void fetchConfig(Context context, String url, ConfigCallback callback) {
        ServiceType serviceType = resolveServiceType(context, url);
        boolean appAuthEnabled = AppConfig.getInstance().getBooleanParameter(AppConfig.appAuthEnabledKey);

        if (appAuthEnabled) {
            if (serviceType != ServiceType.ConsumerService) {
                // Only provide refreshed service tokens for consumer service URLs.
                callback.onResult(null, true);
            } else {
                // Refresh tokens as needed.
                AuthState authState = AuthStateStore.getAuthState(context);
                AnalyticsServiceHelper analyticsServiceHelper = AnalyticsServiceHelper.getInstance(context);
                authState.performActionWithFreshTokens(analyticsServiceHelper.getAuthService(), (accessToken, idToken, ex) -> handleConfigResult(authState, callback, accessToken, idToken, ex));
            }
        } else {
            // Return the currently issued and stored token.
            ChartCallbackParams config = getCachedConfig(context, serviceType);
            if (config == null) {
                callback.onResult(null, true);
            } else {
                callback.onResult(config, false);
            }
        }
    }

    /**
     * Writes the token to both preferences and the map, so it survives clearCache; the map entry
     * is what getConfigForUrl returns.
     */
    public void setConsumerService(Context context, String token) {
        SessionPreferences sessionPreferences = SessionPreferences.getInstance(context);
        sessionPreferences.setPostLoginAccessToken(token);
        ChartCallbackParams config = ChartCallbackParams.ofConsumerToken(token);
        configCache.put(ServiceType.ConsumerService, config);
    }

    /**
     * Follows the same pattern as setConsumerService for the IdP token, and replaces any URL-based
     * IdP entry set earlier.
     */
    public void setIdpService(Context context, String token) {
        SessionPreferences sessionPreferences = SessionPreferences.getInstance(context);
        sessionPreferences.setStoredIdpAccessToken(token);
        ChartCallbackParams config = ChartCallbackParams.ofIdpToken(token);
        configCache.put(ServiceType.IdpService, config);
    }

    /**
     * Unlike setIdpService, this touches only the map, so clearCache drops it and the IdP lookup
     * falls back to the stored IdP token.
     */
    public void setIdpServiceUrl(String serviceUrl) {
        ChartCallbackParams config = ChartCallbackParams.ofIdpFingerprintToken(serviceUrl);
        configCache.put(ServiceType.IdpService, config);
    }

    /**
     * The only way an AuthorizationServices config enters the map.
     */
    public void setAuthorizationServicesUrl(String serviceUrl) {
        ChartCallbackParams config = ChartCallbackParams.ofAuthorizationServicesToken(serviceUrl);
        configCache.put(ServiceType.AuthorizationServices, config);
    }

    /**
     * Reads the ticket key through the application context rather than a passed-in one, and
     * replaces any existing IdP entry.
     */
    public void setIdpServiceFromDefault(String idpServiceUrlOverride) {
        SessionPreferences sessionPreferences = SessionPreferences.getInstance(MobileBenefits.getAppContext());
        String ticketKey = sessionPreferences.getTicketKey();
        ChartCallbackParams config = ChartCallbackParams.ofDefaultIdpService(ticketKey, idpServiceUrlOverride);
        configCache.put(ServiceType.IdpService, config);
    }

    /**
     * Also map-only. Like the other IdP setters it overwrites the single IdpService entry, so the
     * last call among them decides.
     */
    public void setIdpServiceWithSecret(String serviceUrl, String secret) {
        ChartCallbackParams config = ChartCallbackParams.ofIdpServiceWithSecret(serviceUrl, secret);
        configCache.put(ServiceType.IdpService, config);
    }

    /**
     * Reports a token or an error; in the paths here, error true always comes with a null token.
     */
    public interface TokenCallback {
        void onResult(String token, boolean error);
    }

    /**
     * Follows the same contract as TokenCallback but carries a ChartCallbackParams; error true
     * always comes with null params.
     */
    public interface ConfigCallback {
        void onResult(ChartCallbackParams callbackParams, boolean error);
    }

}
