/*
 * Shows an error-titled message with an OK button; the message is set on the instance before
 * showing and carried across recreation through the saved instance state.
 */
package app.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.belsavik.mobilebenefits.nba.R;

public class InfoDialogFragment extends DialogFragment {

    private static final String KEY_MESSAGE = "message";

    private String message;

    public void setMessage(String message){
        this.message = message;
    }

    /**
     * Saves the message so a recreated fragment, whose field starts null, can restore it.
     */
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(KEY_MESSAGE, message);
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // A message already set on the instance takes precedence over the saved copy; with
        // neither, the dialog shows no message.
        if (savedInstanceState != null && message == null) {
            message = savedInstanceState.getString(KEY_MESSAGE);
        }
        DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        };

        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.all_titleerror)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, clickListener)
                .create();
    }
}
