/*
 * Status that also carries the Verify Apps flag, filled in by SafetyNetVerifyApps.
 */
package app.safetynet;

class VerifyAppsEnabledStatus extends VerifyStatus {

    private boolean verifyAppsEnabled;

    boolean isVerifyAppsEnabled() {
        return verifyAppsEnabled;
    }

    void setStatus(boolean status, String statusCode, String message) {
        setSuccess(status);
        setStatusCode(statusCode);
        setMessage(message);
    }

    /**
     * SafetyNetVerifyApps sets this only on a successful response; otherwise it keeps the default
     * false.
     */
    void setVerifyAppsEnabled(boolean verifyAppsEnabled) {
        this.verifyAppsEnabled = verifyAppsEnabled;
    }

}
