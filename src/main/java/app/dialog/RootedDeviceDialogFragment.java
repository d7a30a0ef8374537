/*
 * Shows a fixed error title and a message about rooted devices, with no buttons and the dialog set
 * as not cancelable; it needs no arguments or setup.
 */
package app.dialog;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.belsavik.mobilebenefits.nba.R;

public class RootedDeviceDialogFragment extends DialogFragment {

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.all_titleerror)
                .setMessage(R.string.rooteddevicesnotallowed_dialogmessage)
                .setCancelable(false)
                .create();
    }
}
