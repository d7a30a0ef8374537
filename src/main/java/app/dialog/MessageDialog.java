/*
 * Shows a two-button alert whose title, message, button labels and positive action are supplied
 * through configure before the dialog is shown.
 */
package app.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

public class MessageDialog extends DialogFragment {
	private String title;
	private String message;
	private DialogInterface.OnClickListener positiveListener;
	private String positiveText;
	private String negativeText;

	public void configure(String title, String message, DialogInterface.OnClickListener positiveListener,
						  String positiveText, String negativeText) {
		this.title = title;
		this.message = message;
		this.positiveListener = positiveListener;
		this.positiveText = positiveText;
		this.negativeText = negativeText;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// The positive listener marks a configured instance; without it, as after recreation, the
		// dialog dismisses itself and returns a placeholder.
		if (positiveListener == null) {
			dismissAllowingStateLoss();
			return new Dialog(requireContext());
		}

		// The negative handler is empty, so the AlertDialog's own dismissal on button press is all
		// it does; setCancelable is not called here, so back also closes the dialog.
		return new AlertDialog.Builder(getActivity())
				.setTitle(title)
				.setMessage(message)
				.setPositiveButton(positiveText, positiveListener)
				.setNegativeButton(negativeText, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				})
				.create();
	}


}
