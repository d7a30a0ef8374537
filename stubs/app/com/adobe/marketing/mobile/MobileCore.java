// Stand-in for the Adobe Experience Platform mobile SDK (an analytics service that no registry
// serves here): only the members app.core.AnalyticsTracker calls.
// It keeps the privacy status and hands it back; it sends nothing.
package com.adobe.marketing.mobile;

import android.app.Application;

import java.util.Map;

public final class MobileCore {
    private static MobilePrivacyStatus privacyStatus = MobilePrivacyStatus.UNKNOWN;

    private MobileCore() {
    }

    public static void setApplication(Application application) {
    }

    public static void start(AdobeCallback<Object> callback) {
        callback.call(null);
    }

    public static void configureWithAppID(String appId) {
    }

    public static void setPrivacyStatus(MobilePrivacyStatus status) {
        privacyStatus = status;
    }

    public static void getPrivacyStatus(AdobeCallback<MobilePrivacyStatus> callback) {
        callback.call(privacyStatus);
    }

    public static void setAdvertisingIdentifier(String advertisingIdentifier) {
    }

    public static void trackAction(String action, Map<String, String> contextData) {
    }

    public static void trackState(String state, Map<String, String> contextData) {
    }
}
