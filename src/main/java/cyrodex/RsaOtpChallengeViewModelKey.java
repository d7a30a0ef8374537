package cyrodex;

/**
 * Provides the key under which RsaOtpChallengeViewModel is found in the Hilt view model map.
 */
public final class RsaOtpChallengeViewModelKey {
    private RsaOtpChallengeViewModelKey() {
    }

    public static String provide() {
        return "com.belsavik.mobilebenefits.presentation.screen.cyrodex.RsaOtpChallengeViewModel";
    }
}
