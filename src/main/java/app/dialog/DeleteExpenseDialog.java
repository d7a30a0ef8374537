/*
 * Asks the user to confirm deleting an expense and, on OK, has the hosting ScreenActivity submit
 * an empty body to the stored file Uri, tagged as the DeletingExpense loading operation.
 * setFileUri must be called before the dialog is shown.
 */
package app.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.belsavik.mobilebenefits.LoadingOperation;
import com.belsavik.mobilebenefits.activity.ScreenActivity;
import com.belsavik.mobilebenefits.nba.R;

public class DeleteExpenseDialog extends DialogFragment {
    private Uri fileUri;

    public void setFileUri(Uri uri) {
        fileUri = uri;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The Uri lives only in a field, so without it, as after recreation, the dialog dismisses
        // itself and returns a placeholder Dialog.
        if (fileUri == null) {
            dismissAllowingStateLoss();
            return new Dialog(requireContext());
        }

        // The host must be a ScreenActivity, or this cast throws.
        ScreenActivity screen = (ScreenActivity) getActivity();

        DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // The payload is an empty byte array; the Uri and the operation tag are what
                // identify the delete.
                screen.submitFormBytes(new byte[0], fileUri, LoadingOperation.DeletingExpense);
            }
        };

        DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        };

        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.deleteexpense_title)
                .setMessage(R.string.deleteexpense_confirmationmessage)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, okListener)
                .setNegativeButton(android.R.string.cancel, cancelListener)
                .create();
    }
}
