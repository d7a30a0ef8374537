package app.service;

import android.content.Context;
import android.content.SharedPreferences;

import net.openid.appauth.AuthState;

import org.json.JSONException;

/**
 * Keeps the AppAuth session's AuthState, in memory and in the shared preferences, so that the tokens
 * refreshed through it and the session itself outlive the activity that authorized it.
 */
public class AuthStateStore {
    private static final String PREFERENCES_NAME = "AuthStateStore";
    private static final String KEY_STATE = "state";

    private static AuthState authState;

    private AuthStateStore() {
    }

    public static synchronized AuthState getAuthState(Context context) {
        if (authState == null) {
            authState = readAuthState(context);
        }
        return authState;
    }

    public static synchronized void writeAuthState(Context context, AuthState state) {
        getPreferences(context).edit().putString(KEY_STATE, state.jsonSerializeString()).apply();
        authState = state;
    }

    private static AuthState readAuthState(Context context) {
        String serialized = getPreferences(context).getString(KEY_STATE, null);
        if (serialized == null) {
            return new AuthState();
        }
        try {
            return AuthState.jsonDeserialize(serialized);
        } catch (JSONException ex) {
            return new AuthState();
        }
    }

    private static SharedPreferences getPreferences(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }
}
