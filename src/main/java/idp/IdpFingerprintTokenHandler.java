package idp;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import com.belsavik.mobilebenefits.activity.BenefitsBaseActivity;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.ConsumerLoginResult;

import biometric.FingerprintAuthenticator;

// Ends the fingerprint token agreement: stores the token, shows the result's message and closes the screen.
public class IdpFingerprintTokenHandler implements FingerprintAuthenticator.IdpTokenListener {
    private final ConsumerLoginResult loginResult;
    private final BenefitsBaseActivity activity;

    public IdpFingerprintTokenHandler(ConsumerLoginResult loginResult, BenefitsBaseActivity activity) {
        this.loginResult = loginResult;
        this.activity = activity;
    }

    @Override
    public void onTokenEncrypted(FingerprintAuthenticator.IdpTokenCallback callback) {
        callback.complete();

        if (!TextUtils.isEmpty(loginResult.getMessage())) {
            Toast.makeText(activity, loginResult.getMessage(), Toast.LENGTH_LONG).show();
        }
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }
}
