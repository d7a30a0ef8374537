package app.core;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

// Asks the user to rate the app once, on the first screen shown after a successful
// transaction, by opening the rate-the-app deep link of the post-login startup bundle.
public class RateTheAppManager {
    private static final String PREFERENCES_NAME = "RateTheApp";
    private static final String TRANSACTION_SUCCEEDED = "TransactionSucceeded";
    private static final String PROMPTED = "Prompted";

    private static RateTheAppManager instance;

    private final SharedPreferences preferences;

    private RateTheAppManager(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized RateTheAppManager getInstance(Context context) {
        if (instance == null) {
            instance = new RateTheAppManager(context);
        }
        return instance;
    }

    public void markTransactionSuccess() {
        preferences.edit().putBoolean(TRANSACTION_SUCCEEDED, true).apply();
    }

    public void markTransactionCompleted() {
        markTransactionSuccess();
    }

    public void recordSuccessfulTransaction() {
        markTransactionSuccess();
    }

    public void promptToRateIfDue(Context context, Uri deepLinkUri) {
        if (deepLinkUri == null || preferences.getBoolean(PROMPTED, false)
                || !preferences.getBoolean(TRANSACTION_SUCCEEDED, false)) {
            return;
        }
        preferences.edit().putBoolean(PROMPTED, true).apply();
        context.startActivity(new Intent(Intent.ACTION_VIEW, deepLinkUri));
    }
}
