/*
 * Public wrapper exposing whether Verify Apps is on, plus the success flag.
 */
package app.safetynet;

public class VerifyAppsEnabledResult extends ResultWrapper<VerifyAppsEnabledStatus> {

    public boolean isVerifyAppsEnabled() {
        return getResult().isVerifyAppsEnabled();
    }

}
