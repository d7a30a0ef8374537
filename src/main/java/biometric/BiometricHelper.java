package biometric;

import android.content.Context;

import androidx.core.hardware.fingerprint.FingerprintManagerCompat;

import app.core.AppConfig;
import app.core.SessionPreferences;

// Fingerprint login state: what the device offers, the user's choice and the stored registration.
public class BiometricHelper {
    private static BiometricHelper instance;

    // The user's answer to the offer of fingerprint login.
    public boolean fingerprintEnabled;
    // Fingerprint login is to be set up once the user is logged in.
    public boolean setupPending;
    // Whether a fingerprint is enrolled, as of the last isFingerprintAvailable.
    public boolean hasEnrolledFingerprints;

    public static BiometricHelper getInstance() {
        if (instance == null) {
            instance = new BiometricHelper();
        }
        return instance;
    }

    /** Fingerprint login can be offered: the product instance allows it and the device has a fingerprint sensor. */
    public boolean isFingerprintAvailable(Context context) {
        FingerprintManagerCompat fingerprintManager = FingerprintManagerCompat.from(context);
        hasEnrolledFingerprints = fingerprintManager.hasEnrolledFingerprints();
        return AppConfig.getInstance().getBooleanParameter(AppConfig.fingerprintEnabledKey)
                && fingerprintManager.isHardwareDetected();
    }

    /**
     * Once logged in, a yes to the login screen's offer becomes the set-up that Home asks for, when the
     * session offers the fingerprint agreement form; the answer is then taken.
     */
    public void offerSetup(String agreementForm) {
        setupPending = fingerprintEnabled && agreementForm != null;
        fingerprintEnabled = false;
    }

    /** Forgets the stored fingerprint token and its key. */
    public void clearFingerprintRegistration(Context context) {
        SessionPreferences.getInstance(context).clearIdpFingerprintToken();
        FingerprintAuthenticator.deleteKey();
    }

    /** Turns fingerprint login off. */
    public void disableFingerprint(Context context) {
        fingerprintEnabled = false;
        clearFingerprintRegistration(context);
    }
}
