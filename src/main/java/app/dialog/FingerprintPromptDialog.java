/*
 * Asks whether to use fingerprint login, stores the answer in BiometricHelper's shared
 * fingerprintEnabled flag, and then resumes the login flow when the host is a LoginActivity. The
 * two buttons differ only in the value they store.
 */
package app.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import biometric.BiometricHelper;
import com.belsavik.mobilebenefits.activity.LoginActivity;
import com.belsavik.mobilebenefits.nba.R;

public class FingerprintPromptDialog extends DialogFragment {

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		DialogInterface.OnClickListener yesListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();

				// Set before startLoginFlow, so the choice is already in place when the flow
				// starts.
				BiometricHelper.getInstance().fingerprintEnabled = true;

				if (getActivity() instanceof LoginActivity) {
					((LoginActivity) getActivity()).startLoginFlow();
				}
			}
		};

		DialogInterface.OnClickListener noListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();

				BiometricHelper.getInstance().fingerprintEnabled = false;

				if (getActivity() instanceof LoginActivity) {
					((LoginActivity) getActivity()).startLoginFlow();
				}
			}
		};

		// Not cancelable, so the user must press one of the two buttons.
		return new AlertDialog.Builder(getActivity())
				.setTitle(R.string.fingerprintad_title)
				.setMessage(R.string.fingerprintad_message)
				.setCancelable(false)
				.setPositiveButton(getString(R.string.all_dialogyes), yesListener)
				.setNegativeButton(getString(R.string.all_dialogno), noListener)
				.create();
	}
}
