package callback;

import android.net.Uri;

import com.belsavik.mobilebenefits.ScreenType;
import com.belsavik.mobilebenefits.activity.BenefitsBaseActivity;
import com.belsavik.mobilebenefits.nba.R;

import javax.crypto.Cipher;

import app.dialog.FingerprintAuthDialog;
import app.format.FormUrlBuilder;
import startup.PostLoginStartupBundle;
import startup.PostLoginStartupListener;

// Once the user confirmed a fingerprint, opens the session's fingerprint agreement form: submitting it
// returns the idp fingerprint token, which the screen encrypts and stores (IdpFingerprintTokenHandler).
public class FingerprintSetupListener implements FingerprintAuthDialog.CipherCallback {
    private final BenefitsBaseActivity activity;

    public FingerprintSetupListener(BenefitsBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCipherReady(Cipher cipher) {
        PostLoginStartupBundle.load(activity, new PostLoginStartupListener() {
            @Override
            public void onPostLoginStartupBundleReady(PostLoginStartupBundle postLoginStartupBundle) {
                Uri form = FormUrlBuilder.buildFormUri(postLoginStartupBundle.getProfile().getFingerprintAgreementForm());
                if (form != null)
                    activity.openScreen(form, activity.getString(R.string.fingerprintad_title), ScreenType.Generic);
            }
        });
    }
}
