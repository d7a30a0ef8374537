/*
 * Contract for the verify-apps service: release the client, or request the harmful apps or the
 * Verify Apps state, each answered through a Callback, plus the status codes that results carry.
 */
package app.safetynet;

public interface VerifyAppsApi {

    void releaseResources();

    void listHarmfulApps(Callback<HarmfulAppsResult> callback);

    void checkVerifyAppsEnabled(Callback<VerifyAppsEnabledResult> callback);

    /**
     * Each code fixes the success flag, code string and message copied into a status; only SUCCESS
     * has success set to true.
     */
    enum ResultCode {
        SUCCESS(true, "RSA-200", "Success"),
        SAFETY_NET_CLIENT_ERROR(false, "RSA-300", "SafetyNet client instance is null"),
        SAFETY_NET_DEPENDENCY_MISSING(false, "RSA-302", "Missing required SafetyNet dependency"),
        GENERAL_ERROR_VERIFY_APPS(false, "RSA-500", "Failed to get valid response from SafetyNet Verify apps API" ),
        GENERAL_ERROR(false, "RSA-301", "Something went wrong while processing" )
        ;

        private boolean success;
        private String code;
        private String message;

        ResultCode(boolean success, String code, String message) {
            this.success = success;
            this.code = code;
            this.message = message;
        }

        public String getCode() {
            return code;
        }

        public String getMessage() {
            return message;
        }

        public boolean isSuccess() {
            return success;
        }
    }
}
