/*
 * Applies a startup bundle: it stores the bundle in session preferences, hands its analytics part
 * to the tracker, and refreshes analytics when app auth is off; a null bundle does nothing.
 */
package app.startup;

import android.content.Context;

import com.belsavik.mobilebenefits.webservice.datacontract.productinstance.StartupBundle;

import app.service.AnalyticsServiceHelper;
import app.core.AnalyticsTracker;
import app.core.AppConfig;
import app.core.SessionPreferences;

public class StartupApplier {
    public static void apply(Context context, StartupBundle bundle) {
        if (bundle == null) return;

        // Only storage is written; a StartupConfigStore that has already cached a bundle keeps its
        // old copy.
        SessionPreferences.getInstance(context).setStartupBundle(bundle);
        AnalyticsTracker.getInstance().applyStartupBundle(bundle.startupAnalyticsBundle);

        if (!AppConfig.getInstance().getBooleanParameter(AppConfig.appAuthEnabledKey)) {
            AnalyticsServiceHelper.getInstance(context).refresh();
        }
    }
}
