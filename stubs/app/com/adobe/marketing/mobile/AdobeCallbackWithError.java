// Stand-in for the Adobe Experience Platform mobile SDK (an analytics service that no registry
// serves here): only the members app.core.AnalyticsTracker calls.
package com.adobe.marketing.mobile;

public interface AdobeCallbackWithError<T> extends AdobeCallback<T> {
    void fail(AdobeError error);
}
