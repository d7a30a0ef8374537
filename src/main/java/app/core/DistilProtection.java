package app.core;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;

import androidx.fragment.app.Fragment;

import app.device.DistilClient;
import app.pairs.CheckException;

import com.belsavik.mobilebenefits.Logger;
import com.belsavik.mobilebenefits.MobileBenefits;
import com.belsavik.mobilebenefits.nba.R;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * Obtains Distil protection tokens from the configured endpoint when the feature is enabled.
 */
public class DistilProtection {

    /**
     * With the flag off, or an endpoint string that is not a valid URL, this returns an instance
     * with no client and no handler. Its getToken then reports an error only while the flag is on.
     */
    public static DistilProtection create(Context context, Handler mainThreadHandler) {
        if ( !isEnabled(context) )
            return new DistilProtection();

        URL url;
        try {
            url = new URL(context.getString(R.string.DistilProtectionEndpoint));
        } catch (MalformedURLException ex) {
            Logger.logVerbose("DistilProtection", "Cannot parse DistilProtectionEndpoint String as URL" );
            return new DistilProtection();
        }

        DistilProtection instance = new DistilProtection();
        instance.distilClient = DistilClient.create(context, url);
        instance.handler = mainThreadHandler;

        return instance;
    }

    /**
     * Null when there is no activity or the application is not MobileBenefits.
     */
    public static DistilProtection fromActivity(Activity activity) {
        if (activity == null)
            return null;

        Application application = activity.getApplication();
        if ( application instanceof MobileBenefits ) {
            MobileBenefits mobileBenefits = (MobileBenefits)application;
            return mobileBenefits.getComponent();
        } else
            return null;
    }

    public static DistilProtection fromContext(Context context) {
        if (context == null)
            return null;

        // Goes through the application context, so any context of the app yields the same
        // component. Otherwise the result is null.
        Context applicationContext = context.getApplicationContext();
        if ( applicationContext instanceof MobileBenefits ) {
            MobileBenefits mobileBenefits = (MobileBenefits)applicationContext;
            return mobileBenefits.getComponent();
        } else
            return null;
    }

    public static DistilProtection fromFragment(Fragment fragment) {
        return (fragment == null) ? null : fromActivity(fragment.getActivity());
    }

    /**
     * @param context Application context.
     * @return True if the feature is enabled.
     */
    public static boolean isEnabled(Context context) {
        // Boolean.parseBoolean returns true only for "true", ignoring case. A misspelled or empty
        // value disables the feature.
        String featureFlag = context.getString(R.string.DistilProtectionIsEnabled);
        return Boolean.parseBoolean(featureFlag);
    }

    private Handler handler;
    private DistilClient distilClient;

    private DistilProtection() {
    }

    /**
     * The {@link #getToken(Context, TokenCallback)} method will post results to this instance.
     */
    public interface TokenCallback {
        /**
         * Results from the Distil client are posted through the handler given to {@link #create}.
         *
         * @param token on {@link #getToken(Context, TokenCallback)} success, the token.
         *              If the feature is disabled, null.
         *              On {@link #getToken(Context, TokenCallback)} failure, null.
         * @param error True on failure or if this instance was not initialized; otherwise false.
         */
        void onResult(String token, boolean error);
    }

    /**
     * Requests a Distil protection token. If the feature is disabled, the callback receives
     * a null token without an error.
     *
     * @param context Application context.
     * @param callback To receive either the Distil protection token or an error notification.
     */
    public void getToken(final Context context, final TokenCallback callback) {
        // The disabled and uninitialized results reach the callback synchronously on the caller's
        // thread. Only client results go through the handler.
        if ( !isEnabled(context) ) {
            callback.onResult(null, false);
            return;
        }

        if (distilClient == null) {
            Logger.logVerbose("DistilProtection", "Distil Protection instance is not initialized." );
            callback.onResult(null, true);
            return;
        }

        // The client runs on the shared AsyncTask pool, and both outcomes are posted to the
        // handler. The handler is set whenever distilClient is, so it is non-null here.
        distilClient.getToken(
                token -> postToken(callback, token),
                error -> handleError(callback, error),
                AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private static void notifyToken(TokenCallback callback, String token) {
        callback.onResult(token, false);
    }

    private void postToken(final TokenCallback callback, final String token) {
        handler.post(() -> notifyToken(callback, token));
    }

    private static void notifyFailure(TokenCallback callback) {
        callback.onResult(null, true);
    }

    private void handleError(final TokenCallback callback, CheckException error) {
        Logger.logErrorDetail("DistilProtection", "Distil Protection getToken returned an error.", error);
        handler.post(() -> notifyFailure(callback));
    }

}
