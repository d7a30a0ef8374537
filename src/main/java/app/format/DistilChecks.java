/*
 * Gets a protection token from the DistilProtection object asynchronously and reports the outcome
 * through one of three callback shapes. Two of the entry points chain a second ServiceTokenManager
 * request once the token passes. Each entry point first handles a null protection object by
 * logging and reporting failure at once, then calls getToken. When the suspicion flag comes back
 * true, it reports failure without any second request. Failure always carries null values with the
 * flag set to true, so a caller cannot tell a missing manager, a flagged token and a failed fetch
 * apart.
 */
package app.format;

import android.content.Context;

import com.belsavik.mobilebenefits.Logger;

import chart.ChartCallbackParams;
import app.core.DistilProtection;
import app.core.ServiceTokenManager;

public class DistilChecks {

    /**
     * Receives the fetched config and the protection token on success. On any failure both are
     * null and the boolean is true.
     */
    public interface ProxyCallback {
        void onResult(ChartCallbackParams cfg, String tokenValue, boolean isAttackerSuspected);
    }

    /**
     * Runs the token check and then fetches the config for hostUrl. The config is requested only
     * after the token came back unflagged.
     */
    public static void checkProxyProtection(Context context,
                                            DistilProtection distilProtection,
                                            String hostUrl,
                                            ProxyCallback callback) {
        // With no protection object there is no token to check, so the call is treated as failed
        // rather than skipped.
        if (distilProtection == null) {
            Logger.logTrace("DistilProtection", "DistilProtectionManager is null");
            callback.onResult(null, null, true);
            return;
        }

        distilProtection.getToken(context, (tokenValue, isAttackerSuspected) -> {
            if (isAttackerSuspected) {
                callback.onResult(null, null, true);
            } else {
                // A config fetch error is reported the same way as a flagged token. The protection
                // token obtained above is discarded in that case.
                ServiceTokenManager.getInstance().fetchConfig(context, hostUrl,
                        (cfg, hasErrored) -> {
                            if (hasErrored) {
                                callback.onResult(null, null, true);
                            } else {
                                // Success is the only path that passes a non-null config and token
                                // and a false flag.
                                callback.onResult(cfg, tokenValue, false);
                            }
                        });
            }
        });
    }

    public interface BooleanCallback {
        void onResult(String tokenValue, boolean isAttackerSuspected);
    }

    /**
     * The simplest variant: it forwards the protection token itself, with no second request.
     */
    public static void checkBooleanProtection(Context context,
                                              DistilProtection distilProtection,
                                              BooleanCallback callback) {
        if (distilProtection == null) {
            Logger.logTrace("DistilProtection", "DistilProtectionManager is null");
            callback.onResult(null, true);
            return;
        }

        distilProtection.getToken(context, (tokenValue, isAttackerSuspected) -> {
            if (isAttackerSuspected) {
                callback.onResult(null, true);
            } else {
                callback.onResult(tokenValue, false);
            }
        });
    }

    /**
     * Success delivers two strings. The first is the service token from ServiceTokenManager and
     * the second is the protection token, so the argument order matters to implementers.
     */
    public interface TokenCallback {
        void onResult(String tokenValue, String distilProtectionToken, boolean isAttackerSuspected);
    }

    public static void checkTokenProtection(Context context,
                                            DistilProtection distilProtection,
                                            TokenCallback callback) {
        if (distilProtection == null) {
            Logger.logTrace("DistilProtection", "DistilProtectionManager is null");
            callback.onResult(null, null, true);
            return;
        }

        // Here the token from getToken is named distilProtectionToken so that it stays distinct
        // from the service token fetched below.
        distilProtection.getToken(context, (distilProtectionToken, isAttackerSuspected) -> {
            if (isAttackerSuspected) {
                callback.onResult(null, null, true);
                // Returning here keeps the service token from being fetched for a flagged request.
                return;
            }

            ServiceTokenManager.getInstance().fetchToken(context,
                    (tokenValue, hasErrored) -> {
                        if (hasErrored) {
                            callback.onResult(null, null, true);
                        } else {
                            // The service token goes first and the protection token second,
                            // matching the TokenCallback parameter order.
                            callback.onResult(tokenValue, distilProtectionToken, false);
                        }
                    });
        });
    }
}
