package callback;

import com.belsavik.mobilebenefits.activity.BenefitsBaseActivity;

import javax.crypto.Cipher;

import app.dialog.FingerprintAuthDialog;
import biometric.BiometricHelper;

// Once the user confirmed a fingerprint, turns fingerprint login on and logs out: the next login
// gets the idp fingerprint token.
public class FingerprintSetupListener implements FingerprintAuthDialog.CipherCallback {
    private final BenefitsBaseActivity activity;

    public FingerprintSetupListener(BenefitsBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCipherReady(Cipher cipher) {
        BiometricHelper.getInstance().fingerprintEnabled = true;
        BenefitsBaseActivity.logoutAllSessions(activity, null);
    }
}
