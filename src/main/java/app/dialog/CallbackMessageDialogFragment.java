/*
 * Shows a one-button alert whose title resource and message travel in the fragment arguments,
 * while the OK handler is kept in a field. setContent must run before the dialog is created,
 * because onCreateDialog reads both arguments unconditionally.
 */
package app.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

public class CallbackMessageDialogFragment extends DialogFragment {

    /**
     * Held only on the instance, not in the arguments, so a recreated fragment starts with it
     * null.
     */
    private DialogInterface.OnClickListener mClickListener;

    public void setContent(
            int titleResId,
            final String message,
            final DialogInterface.OnClickListener listener)
    {
        mClickListener = listener;

        Bundle args = new Bundle();
        args.putInt("TitleResId", titleResId);
        args.putString("Message", message);
        setArguments(args);
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // With no listener supplied, OK falls back to one that only dismisses.
        if (mClickListener == null)
            mClickListener = (dialog, which) -> dismiss();

        Bundle args = getArguments();

        Dialog dialog = new AlertDialog.Builder(getActivity())
                .setTitle(args.getInt("TitleResId"))
                .setMessage(args.getString("Message"))
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok,mClickListener)
                .create();
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }
}
