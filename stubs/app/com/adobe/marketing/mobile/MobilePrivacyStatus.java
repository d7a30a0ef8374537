// Stand-in for the Adobe Experience Platform mobile SDK (an analytics service that no registry
// serves here): only the members app.core.AnalyticsTracker calls.
package com.adobe.marketing.mobile;

public enum MobilePrivacyStatus {
    OPT_IN, OPT_OUT, UNKNOWN
}
