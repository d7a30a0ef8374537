/*
 * Status object that also collects harmful apps; SafetyNetVerifyApps fills its list on success and
 * sets its status from a ResultCode.
 */
package app.safetynet;

import java.util.ArrayList;
import java.util.List;

class HarmfulAppsReport extends VerifyStatus {

    private List<HarmfulApp> harmfulApps = new ArrayList<>();

    List<HarmfulApp> getHarmfulApps () {
        return harmfulApps;
    }

    /**
     * A null list is ignored, and repeated calls append rather than replace.
     */
    void addHarmfulApps(List<HarmfulApp> harmfulApps) {
        if (harmfulApps != null) {
            this.harmfulApps.addAll(harmfulApps);
        }
    }

    void setStatus (boolean status, String statusCode, String message) {
        setSuccess(status);
        setStatusCode(statusCode);
        setMessage(message);
    }
}
