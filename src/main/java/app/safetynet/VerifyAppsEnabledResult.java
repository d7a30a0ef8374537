package app.safetynet;

public class VerifyAppsEnabledResult extends ResultWrapper<VerifyAppsEnabledStatus> {

    public boolean isVerifyAppsEnabled() {
        VerifyAppsEnabledStatus result = getResult();
        return result.isVerifyAppsEnabled();
    }

}
