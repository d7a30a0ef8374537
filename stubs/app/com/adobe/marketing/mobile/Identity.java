// Stand-in for the Adobe Experience Platform mobile SDK (an analytics service that no registry
// serves here): only the members app.core.AnalyticsTracker calls.
package com.adobe.marketing.mobile;

public final class Identity {
    private Identity() {
    }

    public static void registerExtension() {
    }
}
