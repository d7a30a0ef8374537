package app.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.belsavik.mobilebenefits.webservice.datacontract.consumer.Link;
import com.belsavik.mobilebenefits.webservice.datacontract.productinstance.StartupBundle;
import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.Moshi;

import java.io.IOException;
import java.util.UUID;

// The app's stored settings and session values.
public class SessionPreferences {
    private static final String PREFERENCES_NAME = "SessionPreferences";
    private static final String TICKET_KEY = "TicketKey";
    private static final String DEVICE_UUID = "DeviceUuid";
    private static final String SAVE_USERNAME = "SaveUsername";
    private static final String USERNAME = "Username";
    private static final String POST_LOGIN_ACCESS_TOKEN = "PostLoginAccessToken";
    private static final String IDP_ACCESS_TOKEN = "IdpAccessToken";
    private static final String IDP_FINGERPRINT_TOKEN = "IdpFingerprintToken";
    private static final String REDIRECT_LINK = "RedirectLink";
    private static final String STARTUP_BUNDLE = "StartupBundle";
    private static final String HIGHLIGHTS_FETCHED = "HighlightsFetched";
    private static final String EXTERNAL_TIMEOUT_ELAPSED = "ExternalTimeoutElapsed";
    private static final String ADVANCED_SETTINGS_ENABLED = "AdvancedSettingsEnabled";
    private static final String COLOR_PREVIEW_MODE_ENABLED = "ColorPreviewModeEnabled";
    private static final String HIGHLIGHTS_PREVIEW_MODE_ENABLED = "HighlightsPreviewModeEnabled";

    private static SessionPreferences instance;

    private final SharedPreferences preferences;
    private final Moshi moshi = new Moshi.Builder().build();

    private SessionPreferences(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized SessionPreferences getInstance(Context context) {
        if (instance == null) {
            instance = new SessionPreferences(context);
        }
        return instance;
    }

    public void clear() {
        preferences.edit().clear().apply();
    }

    // Passcode (ticket) login

    public void setTicketKey(byte[] ticketKey) {
        preferences.edit().putString(TICKET_KEY, Base64.encodeToString(ticketKey, Base64.NO_WRAP)).apply();
    }

    public String getTicketKey() {
        return preferences.getString(TICKET_KEY, null);
    }

    public boolean hasTicketKey() {
        return preferences.contains(TICKET_KEY);
    }

    public void clearTicketKey() {
        preferences.edit().remove(TICKET_KEY).apply();
    }

    // Created on first use; identifies this installation to the identity service.
    public String getDeviceUuid() {
        String uuid = preferences.getString(DEVICE_UUID, null);
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            preferences.edit().putString(DEVICE_UUID, uuid).apply();
        }
        return uuid;
    }

    // Saved username

    public void saveUsername(boolean save, String username) {
        if (save) {
            preferences.edit().putBoolean(SAVE_USERNAME, true).putString(USERNAME, username).apply();
        } else {
            clearUsernameData();
        }
    }

    public boolean isSaveUsername() {
        return preferences.getBoolean(SAVE_USERNAME, false);
    }

    public String getUsername() {
        return preferences.getString(USERNAME, "");
    }

    public void clearUsernameData() {
        preferences.edit().remove(SAVE_USERNAME).remove(USERNAME).apply();
    }

    // Service tokens

    public String getPostLoginAccessToken() {
        return preferences.getString(POST_LOGIN_ACCESS_TOKEN, null);
    }

    public void setPostLoginAccessToken(String token) {
        preferences.edit().putString(POST_LOGIN_ACCESS_TOKEN, token).apply();
    }

    public void clearPostLoginAccessToken() {
        preferences.edit().remove(POST_LOGIN_ACCESS_TOKEN).apply();
    }

    public String getStoredIdpAccessToken() {
        return preferences.getString(IDP_ACCESS_TOKEN, null);
    }

    public void setStoredIdpAccessToken(String token) {
        preferences.edit().putString(IDP_ACCESS_TOKEN, token).apply();
    }

    public boolean hasIdpFingerprintToken() {
        return preferences.contains(IDP_FINGERPRINT_TOKEN);
    }

    // Encrypted with the fingerprint key (biometric.FingerprintAuthenticator).
    public String getIdpFingerprintToken() {
        return preferences.getString(IDP_FINGERPRINT_TOKEN, null);
    }

    public void setIdpFingerprintToken(String encryptedToken) {
        preferences.edit().putString(IDP_FINGERPRINT_TOKEN, encryptedToken).apply();
    }

    public void clearIdpFingerprintToken() {
        preferences.edit().remove(IDP_FINGERPRINT_TOKEN).apply();
    }

    // Link to open once the home screen is shown

    public void setRedirectLink(Link link) {
        preferences.edit().putString(REDIRECT_LINK, moshi.adapter(Link.class).toJson(link)).apply();
    }

    public Link getRedirectLink() {
        return fromJson(Link.class, preferences.getString(REDIRECT_LINK, null));
    }

    public void clearRedirectLink() {
        preferences.edit().remove(REDIRECT_LINK).apply();
    }

    // Startup bundle of the product instance

    public void setStartupBundle(StartupBundle bundle) {
        preferences.edit().putString(STARTUP_BUNDLE, moshi.adapter(StartupBundle.class).toJson(bundle)).apply();
    }

    public StartupBundle getStartupBundle() {
        return fromJson(StartupBundle.class, preferences.getString(STARTUP_BUNDLE, null));
    }

    // Session state

    public boolean isHighlightsFetched() {
        return preferences.getBoolean(HIGHLIGHTS_FETCHED, false);
    }

    public void setHighlightsFetched(boolean fetched) {
        preferences.edit().putBoolean(HIGHLIGHTS_FETCHED, fetched).apply();
    }

    public boolean isExternalTimeoutElapsed() {
        return preferences.getBoolean(EXTERNAL_TIMEOUT_ELAPSED, false);
    }

    public void setExternalTimeoutElapsed(boolean elapsed) {
        preferences.edit().putBoolean(EXTERNAL_TIMEOUT_ELAPSED, elapsed).apply();
    }

    // Advanced (pre-login) settings

    public boolean isAdvancedSettingsEnabled() {
        return preferences.getBoolean(ADVANCED_SETTINGS_ENABLED, false);
    }

    public void setAdvancedSettingsEnabled(boolean enabled) {
        preferences.edit().putBoolean(ADVANCED_SETTINGS_ENABLED, enabled).apply();
    }

    public boolean isColorPreviewModeEnabled() {
        return preferences.getBoolean(COLOR_PREVIEW_MODE_ENABLED, false);
    }

    public void setColorPreviewModeEnabled(boolean enabled) {
        preferences.edit().putBoolean(COLOR_PREVIEW_MODE_ENABLED, enabled).apply();
    }

    public boolean isHighlightsPreviewModeEnabled() {
        return preferences.getBoolean(HIGHLIGHTS_PREVIEW_MODE_ENABLED, false);
    }

    public void setHighlightsPreviewModeEnabled(boolean enabled) {
        preferences.edit().putBoolean(HIGHLIGHTS_PREVIEW_MODE_ENABLED, enabled).apply();
    }

    private <T> T fromJson(Class<T> type, String json) {
        if (json == null) return null;
        try {
            JsonAdapter<T> adapter = moshi.adapter(type);
            return adapter.fromJson(json);
        } catch (IOException e) {
            return null;
        }
    }
}
