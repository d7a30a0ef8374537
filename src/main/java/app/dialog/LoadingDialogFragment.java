/*
 * Shows a message inside an inflated loading layout with no buttons. newInstance stores the
 * message in the arguments that onCreateDialog reads, so instances should come from newInstance.
 */
package app.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.belsavik.mobilebenefits.nba.R;

public class LoadingDialogFragment extends DialogFragment {
    public static LoadingDialogFragment newInstance(String message){
        LoadingDialogFragment dialogFragment = new LoadingDialogFragment();
        Bundle args = new Bundle();
        args.putString("Message", message);
        dialogFragment.setArguments(args);
        return dialogFragment;
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = LayoutInflater.from(this.getContext()).inflate(R.layout.dialogfragment_loading, null);

        // A null message leaves the text view empty.
        String message = getArguments().getString("Message");
        TextView textView = view.findViewById(R.id.textview_loading);
        textView.setText(message);

        Dialog dialog = new AlertDialog.Builder(this.getContext())
                .setView(view)
                .create();
        // Touches outside do not close it; back-press cancelling is left to the fragment's
        // cancelable setting.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }
}
