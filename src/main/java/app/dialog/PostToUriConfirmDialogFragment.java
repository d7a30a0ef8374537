/*
 * Asks the user to confirm a POST to a URI and, on confirmation, hands an empty body, the URI and
 * the LoadingOperation to the ScreenActivity host. setParams fills plain fields that are not
 * saved, so it must run before showing.
 */
package app.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.belsavik.mobilebenefits.LoadingOperation;
import com.belsavik.mobilebenefits.activity.ScreenActivity;
import com.belsavik.mobilebenefits.nba.R;

public class PostToUriConfirmDialogFragment extends DialogFragment {
    private Uri uri;
    private String title;
    private String message;
    private LoadingOperation action;
    private String postType;

    /***
     * @param uri The uri to send the post request.
     * @param title The confirmation dialog title.
     * @param message The confirmation dialog message.
     * @param action The LoadingOperation action.
     * @param postType The post type
     */
    public void setParams(Uri uri, String title, String message,
                          LoadingOperation action, String postType)
    {
        this.uri = uri;
        this.title = title;
        this.message = message;
        this.action = action;
        this.postType = postType;
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // After recreation the URI is null, so the fragment dismisses itself and returns an empty
        // placeholder dialog.
        if (uri == null)
        {
            dismissAllowingStateLoss();
            return new Dialog(requireContext());
        }

        // The host must be a ScreenActivity; it is captured once for the positive listener.
        final ScreenActivity activity = (ScreenActivity) getActivity();

        DialogInterface.OnClickListener positiveClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Dismisses before submitting; the request carries a zero-length body.
                dialog.dismiss();
                activity.submitFormBytes(new byte[0], uri, action);
            }
        };

        // Cancel only dismisses; nothing is submitted.
        DialogInterface.OnClickListener negativeClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        };

        // Only the notification-preferences post type swaps the OK label for the app's confirm
        // string; any other type, including null, keeps the platform OK.
        int okButtonResId = "NotificationPreferencesPostToUriWithConfirmation".equals(postType)
                ? R.string.all_confirm : android.R.string.ok;

        return new AlertDialog.Builder(getActivity())
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(okButtonResId, positiveClickListener)
                .setNegativeButton(android.R.string.cancel, negativeClickListener)
                .create();
    }

}
