/*
 * Wraps the Adobe mobile SDK behind a lazily created singleton that starts the SDK, sets its
 * privacy status and sends action and state hits. Startup data fills three maps: screen keys to
 * analytics screen names, action keys to action names, and context properties attached to every
 * hit. start must run first with an Application context. applyStartupBundle and
 * applyAnalyticsResult then set the opt-in and fill the maps, which the track methods read. The
 * maps are plain HashMaps that are changed without locking.
 */
package app.core;

import android.app.Application;
import android.content.Context;
import android.net.Uri;

import com.adobe.marketing.mobile.AdobeCallbackWithError;
import com.adobe.marketing.mobile.AdobeError;
import com.adobe.marketing.mobile.Analytics;
import com.adobe.marketing.mobile.Identity;
import com.adobe.marketing.mobile.Lifecycle;
import com.adobe.marketing.mobile.MobileCore;
import com.adobe.marketing.mobile.MobilePrivacyStatus;
import com.belsavik.mobilebenefits.BooleanConstants;
import com.belsavik.mobilebenefits.Logger;
import com.belsavik.mobilebenefits.nba.R;
import com.belsavik.mobilebenefits.webservice.datacontract.productinstance.ActionDefinition;
import com.belsavik.mobilebenefits.webservice.datacontract.productinstance.AnalyticsBundleResult;
import com.belsavik.mobilebenefits.webservice.datacontract.productinstance.AnalyticsProperty;
import com.belsavik.mobilebenefits.webservice.datacontract.productinstance.ClientScreenDefinition;
import com.belsavik.mobilebenefits.webservice.datacontract.productinstance.StartupAnalyticsBundle;
import com.belsavik.mobilebenefits.webservice.datacontract.productinstance.StartupAnalyticsProperty;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AnalyticsTracker {
    public interface PrivacyStatusCallback {
        void onResult(boolean enabled);
    }

    /**
     * Screen keys mapped to analytics screen names; a later definition with the same key
     * overwrites the earlier one.
     */
    private final Map<String, String> screenNames = new HashMap<>();
    private final Map<String, String> actionNames = new HashMap<>();
    /**
     * Context data passed with every trackAction and trackState call, always as this same map
     * instance; entries are only added or overwritten, never removed.
     */
    private final Map<String, String> properties = new HashMap<>();
    /**
     * Set only by applyAnalyticsResult when analytics are allowed and the user opted in; null
     * until then.
     */
    private Uri privacyInfoUri;

    /**
     * Unmapped keys pass through unchanged, so an unknown key "Login" is tracked as "Login". A key
     * mapped to null yields null, because the test is containsKey rather than a null check on the
     * value.
     */
    private String resolveActionName(String actionKey) {
        return actionNames.containsKey(actionKey) ? actionNames.get(actionKey) : actionKey;
    }
    private String resolveScreenName(String screenKey) {
        return screenNames.containsKey(screenKey) ? screenNames.get(screenKey) : screenKey;
    }

    // Singleton
    private static volatile AnalyticsTracker instance;

    private AnalyticsTracker() {
    }

    /**
     * Double-checked locking: the volatile field makes a fully constructed instance visible to
     * threads that see it as non-null outside the lock.
     */
    public static AnalyticsTracker getInstance() {
        if (instance == null) {
            synchronized (AnalyticsTracker.class) {
                if (instance == null) {
                    instance = new AnalyticsTracker();
                }
            }
        }
        return instance;
    }

    /**
     * The cast requires an Application context, and it runs before the try block, so a
     * ClassCastException is not caught here. Extensions are registered before MobileCore.start so
     * they take part in the started SDK.
     */
    private void initialize(Context context) {
        MobileCore.setApplication((Application)context);

        try {
            Analytics.registerExtension();
            Identity.registerExtension();
            Lifecycle.registerExtension();
            // The app ID is read from a string resource and applied in the start callback; the
            // callback's data argument is ignored.
            MobileCore.start((data) -> configureAppId(context, data));
            setOptIn(!BooleanConstants.FALSE_VALUE);
        } catch (Exception ex) {
            // Any exception from registration, start or the privacy call is logged and not
            // rethrown.
            Logger.logErrorDetail("Analytics", "Can't assign config file!", ex);
        }
    }
    private static void configureAppId(Context context, Object ignored) {
        final String appId = context.getString(R.string.AdobeAnalyticsAppID);
        MobileCore.configureWithAppID(appId);
    }

    private void setOptIn(boolean isOptedIn) {
        applyPrivacyStatus(isOptedIn ? MobilePrivacyStatus.OPT_IN : MobilePrivacyStatus.OPT_OUT);
    }

    private void applyPrivacyStatus(MobilePrivacyStatus newStatus) {
        MobileCore.setPrivacyStatus(newStatus);
    }

    public Uri getPrivacyInfoUri() {
        return privacyInfoUri;
    }

    /**
     * The result arrives asynchronously through the SDK callback. Only OPT_IN reports true, so
     * OPT_OUT, UNKNOWN and an SDK error all report false. A null callback still issues the query
     * and just drops the answer.
     */
    public void requestPrivacyStatus(final AnalyticsTracker.PrivacyStatusCallback callback) {
        MobileCore.getPrivacyStatus(new AdobeCallbackWithError<MobilePrivacyStatus>()
        {
            @Override
            public void call(MobilePrivacyStatus status) {
                if (callback == null) { return; }

                boolean isOptedIn = (status == MobilePrivacyStatus.OPT_IN);
                callback.onResult(isOptedIn);
            }

             @Override
            public void fail(AdobeError error) {
                if (callback == null) { return; }

                final boolean isOptedIn = false;
                callback.onResult(isOptedIn);
            }
        });
    }

    public void start(Context context) {
        initialize(context);
    }

    /**
     * UNKNOWN is neither opt-in nor opt-out; requestPrivacyStatus reports it as false.
     */
    public void resetPrivacyStatus() {
        applyPrivacyStatus(MobilePrivacyStatus.UNKNOWN);
    }

    /**
     * Either argument null leaves everything unchanged. If the bundle disallows analytics or the
     * result is not opted in, the tracker opts out and keeps its old privacy URI and properties;
     * otherwise it opts in and merges the result's properties.
     */
    public void applyAnalyticsResult(AnalyticsBundleResult startupAnalyticsResult, StartupAnalyticsBundle startupAnalyticsBundle) {
        if (startupAnalyticsResult == null || startupAnalyticsBundle == null) {
            return;
        }
        if (!startupAnalyticsBundle.analyticsAllowed || !startupAnalyticsResult.optedIn) {
            setOptIn(false);
            return;
        }

        setOptIn(true);

        privacyInfoUri = Uri.parse(startupAnalyticsResult.analyticsPrivacyInfoScreenUrl);

        List<AnalyticsProperty> analyticsProperties = startupAnalyticsResult.analyticsProperties;
        if (analyticsProperties != null) {
            for (AnalyticsProperty property : analyticsProperties)
            {
                // Shares the map filled by applyStartupBundle, so a result property with the same
                // name replaces the startup value.
                properties.put(property.name, property.value);
            }
        }
    }

    /**
     * Opt-in follows analyticsAllowed directly. Each of the three lists may be null and is then
     * skipped, and existing entries with other keys are kept.
     */
    public void applyStartupBundle(StartupAnalyticsBundle startupAnalyticsBundle) {
        if (startupAnalyticsBundle == null) {
            return;
        }

        setOptIn(startupAnalyticsBundle.analyticsAllowed);

        List<ClientScreenDefinition> screenDefinitions = startupAnalyticsBundle.clientScreenDefinitions;
        if (screenDefinitions != null) {
            for (ClientScreenDefinition screenDefinition : screenDefinitions)
            {
                screenNames.put(screenDefinition.key, screenDefinition.analyticsScreenName);
            }
        }

        List<ActionDefinition> actionDefinitions = startupAnalyticsBundle.actionDefinitions;
        if (actionDefinitions != null) {
            for (ActionDefinition actionDefinition : actionDefinitions)
            {
                actionNames.put(actionDefinition.key, actionDefinition.analyticsActionName);
            }
        }

        List<StartupAnalyticsProperty> startupAnalyticsProperties = startupAnalyticsBundle.startupAnalyticsProperties;
        if (startupAnalyticsProperties != null) {
            for (StartupAnalyticsProperty startupAnalyticsProperty : startupAnalyticsProperties)
            {
                properties.put(startupAnalyticsProperty.name, startupAnalyticsProperty.value);
            }
        }
    }

    public void clearSharedState() {
        // Clears the advertising identifier held by the SDK by passing null.
        MobileCore.setAdvertisingIdentifier(null);
    }

    public void dispatchQueuedHits() {
        // Asks the Analytics extension to send the hits it has queued.
        Analytics.sendQueuedHits();
    }

    public void trackAction(String actionKey) {
        MobileCore.trackAction(resolveActionName(actionKey), properties);
    }

    public void trackScreen(String screenKey) {
        MobileCore.trackState(resolveScreenName(screenKey), properties);
    }

    /**
     * Resolves the key through screenNames and then tracks it, giving the same hit as trackScreen.
     */
    public void trackScreenKey(String rawScreenState) {
        String resolvedKey = resolveScreenName(rawScreenState);
        trackRawState(resolvedKey);
    }

    // Bypass the key resolving phase
    public void trackRawState(String rawScreenState) {
        MobileCore.trackState(rawScreenState, properties);
    }

    /**
     * Only opts out; the name maps and properties stay filled for a later opt-in.
     */
    public void disable() {
        setOptIn(false);
    }
}
