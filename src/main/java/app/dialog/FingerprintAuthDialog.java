/*
 * Runs a fingerprint scan through FingerprintManagerCompat with a supplied Cipher and, on a match,
 * hands the authenticated cipher to a CipherCallback. Scanning starts in onResume with a fresh
 * CancellationSignal and stops in onPause or on Cancel. A pulsing alpha animation on the
 * fingerprint icon gives feedback. After a failed match the icon takes the failure tint, pulses,
 * and then returns to neutral. A match swaps the animator's listeners so the success tint stays,
 * and the callback fires only when the pulse ends.
 */
package app.dialog;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import androidx.interpolator.view.animation.FastOutSlowInInterpolator;
import androidx.core.os.CancellationSignal;
import com.belsavik.mobilebenefits.nba.R;
import androidx.core.hardware.fingerprint.FingerprintManagerCompat;
import androidx.core.content.ContextCompat;

import javax.crypto.Cipher;

public class FingerprintAuthDialog extends DialogFragment {
    public interface CipherCallback {
        void onCipherReady(Cipher cipher);
    }

    /**
     * Wrapped into a new CryptoObject on each onResume, so set it through setCallbackAndCipher
     * before the dialog resumes.
     */
    private Cipher cipher;
    /**
     * Non-null only while a scan is running; stopListening uses this to tell whether there is
     * anything to cancel.
     */
    private CancellationSignal cancellationSignal;
    private ImageView iconView;
    private ObjectAnimator pulseAnimator;
    private CipherCallback callback;

    public void setCallbackAndCipher(CipherCallback callback, Cipher cipher) {
        this.callback = callback;
        this.cipher = cipher;
    }

    public void setCallback(CipherCallback callback) {
        this.callback = callback;
    }

    private class AuthCallbackAdapter extends FingerprintManagerCompat.AuthenticationCallback {
        @Override
        public void onAuthenticationError(int errorCode, CharSequence errorMessage) {
            // Any error ends the scan and dismisses the dialog.
            resetCancellation();

            // Cancellation errors, such as the one that follows the cancel in stopListening, are
            // not shown as a toast.
            if (errorCode != FingerprintManager.FINGERPRINT_ERROR_CANCELED) {
                showErrorMessage(errorMessage);
            }
        }

        @Override
        public void onAuthenticationFailed() {
            // The dialog may already be gone when the callback arrives, so it is checked first.
            Dialog dialog = getDialog();
            if (dialog != null) {
                dialog.setTitle(R.string.fingerprintauthentication_failed);
                applyIconTint(R.color.fingerprintauthentication_failed);
                pulseAnimator.start();
            }
        }

        @Override
        public void onAuthenticationHelp(int errorCode, CharSequence errorMessage) {
            showErrorMessage(errorMessage);
        }

        @Override
        public void onAuthenticationSucceeded(FingerprintManagerCompat.AuthenticationResult result) {
            // Dropping the default listener keeps the neutral tint from replacing the success tint
            // when the pulse ends.
            pulseAnimator.removeAllListeners();
            pulseAnimator.addListener(new AuthSuccessListener(result));
            pulseAnimator.start();
        }
    }

    private class AuthSuccessListener extends AnimatorListenerAdapter {
        private final FingerprintManagerCompat.AuthenticationResult result;

        AuthSuccessListener(FingerprintManagerCompat.AuthenticationResult result) {
            this.result = result;
        }

        @Override
        public void onAnimationStart(Animator animation) {
            Dialog dialog = getDialog();
            if (dialog != null) {
                dialog.setTitle(R.string.fingerprintauthentication_confirmed);
                applyIconTint(R.color.fingerprintauthentication_success);
            }
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            // The signal is cleared before dismissing, so the onPause that dismissal brings finds
            // nothing to cancel.
            resetCancellation();

            if (callback != null) {
                // The cipher comes from the result's CryptoObject; a result without one passes
                // null to the callback.
                Cipher readyCipher = (result != null && result.getCryptoObject() != null) ? result.getCryptoObject().getCipher() : null;
                callback.onCipherReady(readyCipher);
            }
        }
    }

    private void resetCancellation() {
        cancellationSignal = null;
        dismiss();
    }

    private void applyIconTint(int colorResId) {
        iconView.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(getContext(), colorResId)));
    }

    private void showErrorMessage(CharSequence message) {
        Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Both the fragment and the AlertDialog are non-cancelable, so the dialog ends only
        // through Cancel, an error, a match or a pause.
        setCancelable(false);

        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.dialogfragment_fingerprintauthentication, null);
        iconView = contentView.findViewById(R.id.imageview_fingerprintauthentication_icon);
        iconView.setAlpha(0.2f);

        // Alpha runs from 0.2 up to 1.0 and back over twice the platform's medium animation time;
        // a 400 ms medium time gives an 800 ms pulse.
        pulseAnimator = ObjectAnimator.ofFloat(iconView, "alpha", 0.2f, 1.0f, 0.2f)
                .setDuration(getContext().getResources().getInteger(android.R.integer.config_mediumAnimTime) * 2);
        pulseAnimator.setInterpolator(new FastOutSlowInInterpolator());
        // Default end listener: after a failure pulse the icon returns to the neutral tint.
        pulseAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                applyIconTint(R.color.fingerprintauthentication_neutral);
            }
        });

        return new AlertDialog.Builder(getContext())
                .setTitle(R.string.fingerprintauthentication_message)
                .setView(contentView)
                .setCancelable(false)
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        stopListening();
                    }
                })
                .create();
    }

    private void stopListening() {
        // Guarded so that a repeat call, or a call after an error or match has already cleared the
        // signal, does nothing.
        if (cancellationSignal != null) {
            cancellationSignal.cancel();
            cancellationSignal = null;
            dismiss();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        stopListening();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A new signal is needed for each resume because a canceled CancellationSignal cannot be
        // reused.
        cancellationSignal = new CancellationSignal();
        FingerprintManagerCompat.CryptoObject cryptoObject = new FingerprintManagerCompat.CryptoObject(cipher);
        FingerprintManagerCompat.from(getContext()).authenticate(cryptoObject, 0, cancellationSignal, new AuthCallbackAdapter(), null);
    }
}
