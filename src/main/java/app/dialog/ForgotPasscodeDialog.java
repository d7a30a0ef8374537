/*
 * Confirms a forgotten-passcode reset. OK wipes the stored session preferences and starts a fresh
 * login screen. Cancel resumes the normal login flow when the host is a LoginActivity.
 */
package app.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import app.core.IntentFactory;
import app.core.SessionPreferences;
import com.belsavik.mobilebenefits.activity.BenefitsBaseActivity;
import com.belsavik.mobilebenefits.activity.LoginActivity;
import com.belsavik.mobilebenefits.nba.R;

public class ForgotPasscodeDialog extends DialogFragment {
	private class ForgotPasscodeListener implements DialogInterface.OnClickListener {
		/**
		 * Host activity captured when the dialog is built; it must be a BenefitsBaseActivity, or
		 * the cast in onCreateDialog throws.
		 */
		BenefitsBaseActivity activity;

		ForgotPasscodeListener(BenefitsBaseActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Clearing comes before the login intent starts, so the session is already empty when
			// the login screen launches.
			SessionPreferences.getInstance(activity).clear();

			Intent loginIntent = IntentFactory.createLoginIntent(activity, Boolean.FALSE);
			startActivity(loginIntent);

			dialog.dismiss();
		}
	}
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		DialogInterface.OnClickListener okListener = new ForgotPasscodeListener((BenefitsBaseActivity) getActivity());

		DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();

				// Only a LoginActivity host is sent back into the login flow; for any other host,
				// Cancel just closes the dialog.
				if (getActivity() instanceof LoginActivity) {
					((LoginActivity) getActivity()).startLoginFlow();
				}
			}
		};

		return new AlertDialog.Builder(getActivity())
				.setTitle(R.string.all_forgotpasscodetitle)
				.setMessage(R.string.changepasscode_dialogmessage)
				.setCancelable(false)
				.setPositiveButton(android.R.string.ok, okListener)
				.setNegativeButton(android.R.string.cancel, cancelListener)
				.create();
	}
}
