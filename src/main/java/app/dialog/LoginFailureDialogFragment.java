/*
 * Shows a login failure message and, once dismissed, returns the LoginActivity host to the right
 * state: a lockout status clears the stored ticket and restores the login state, while any other
 * status restarts the login flow. The message and lockout flag live in fields saved to instance
 * state, so setMessageAndLockout must run before the first show.
 */
package app.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.belsavik.mobilebenefits.activity.LoginActivity;
import com.belsavik.mobilebenefits.nba.R;

import app.core.SessionPreferences;

public class LoginFailureDialogFragment extends DialogFragment
{

    private String message;
    private boolean lockedOut;

    private static final String KEY_MESSAGE = "message";
    private static final String KEY_LOCKED_OUT = "lockedOut";

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState)
    {
        super.onSaveInstanceState(outState);
        outState.putString(KEY_MESSAGE, message);
        outState.putBoolean(KEY_LOCKED_OUT, lockedOut);
    }

    public void setMessageAndLockout(String message, String status)
    {
        this.message = message;
        // Only whether ErrorDialogFragment treats the status as a lockout is kept, not the status
        // itself.
        this.lockedOut = ErrorDialogFragment.isLockoutStatus(status);
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        if (savedInstanceState != null)
        {
            message = savedInstanceState.getString(KEY_MESSAGE);
            lockedOut = savedInstanceState.getBoolean(KEY_LOCKED_OUT);
        }
        return new AlertDialog.Builder(getActivity())
                .setTitle(getString(R.string.all_titleerror))
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok,
                        new DialogInterface.OnClickListener()
                        {
                            // No action is needed here; pressing the button dismisses the dialog,
                            // which triggers onDismiss.
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                            }
                        })
                .create();
    }

    @Override
    public void onDismiss(final DialogInterface dialog)
    {
        super.onDismiss(dialog);
        // The cast requires a LoginActivity host.
        LoginActivity activity = (LoginActivity) getActivity();
        // Skips the follow-up when detached or when the dismissal comes from a configuration
        // change, so the steps run once, on a real dismissal.
        if (activity == null || activity.isChangingConfigurations())
            return;

        if (lockedOut)
        {
            SessionPreferences.getInstance(activity).clearTicketKey();
            activity.restoreLoginState();
        }
        else
            activity.startLoginFlow();
    }

}
