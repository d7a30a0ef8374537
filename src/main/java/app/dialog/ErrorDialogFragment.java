/*
 * Builds a configurable error alert and, when its single button is pressed, runs follow-up steps
 * chosen by boolean flags: clearing the stored ticket, opening login or going home, and finishing
 * the owning activity. Each public show method only fills the fragment arguments through
 * setDialogArguments, so one of them must be called before the fragment is shown. onCreateDialog,
 * the click listener and onDismiss all read those arguments back, which lets the settings survive
 * fragment recreation. Login result statuses are turned into flags by showForStatus and the static
 * status checks, and LoginFailureDialogFragment reuses the lockout check.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.belsavik.mobilebenefits.activity.BenefitsBaseActivity;
import com.belsavik.mobilebenefits.activity.ScreenActivity;
import com.belsavik.mobilebenefits.fragment.IOwningActivity;
import com.belsavik.mobilebenefits.nba.R;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.ConsumerLoginResult;

import app.core.IntentFactory;
import app.core.SessionPreferences;

public class ErrorDialogFragment extends DialogFragment
{

    /**
     * Argument keys shared by setDialogArguments, the click listener, onCreateDialog and
     * onDismiss; a key changed in one place must match the others.
     */
    private final String titleKey = "title";
    private final String messageKey = "message";
    private final String buttonLabelKey = "buttonLabel";
    private final String deleteTicketKey = "delete_ticket";
    private final String gotoLoginKey = "goto_login";
    private final String gotoHomeKey = "goto_home";
    private final String finishActivityKey = "finish_activity";
    private final String completeOnDismissKey = "complete_activity_screen_on_dismiss";

    /**
     * Inner class so it reads the enclosing fragment's arguments at click time instead of copying
     * the flags when created.
     */
    private class ErrorDialogClickListener implements DialogInterface.OnClickListener
    {
        private final Activity activity;

        ErrorDialogClickListener(Activity activity)
        {
            this.activity = activity;
        }

        @Override
        public void onClick(DialogInterface dialog, int which)
        {
            Bundle dialogArguments = getArguments();
            boolean deleteTicket = dialogArguments.getBoolean(deleteTicketKey, false);
            boolean gotoLogin = dialogArguments.getBoolean(gotoLoginKey, false);
            boolean gotoHome = dialogArguments.getBoolean(gotoHomeKey, false);
            boolean finishActivity = dialogArguments.getBoolean(finishActivityKey, false);
            // Clearing comes before any navigation, so the ticket is already gone when the next
            // screen starts.
            if (deleteTicket)
                SessionPreferences.getInstance(activity).clearTicketKey();
            // Login wins over home when both flags are set; showForStatus never sets both, but
            // setDialogArguments accepts it.
            if (gotoLogin)
            {
                Intent intent = IntentFactory.createLoginIntent(activity, Boolean.FALSE);
                startActivity(intent);
            }
            else if (gotoHome)
                ((BenefitsBaseActivity) getActivity()).goToHome();
            dialog.dismiss();
            // Finishing runs after the dismiss and only when the host implements IOwningActivity;
            // other hosts ignore the flag.
            if (finishActivity && activity instanceof IOwningActivity)
                ((IOwningActivity) activity).finishSuccessfully();
        }
    }

    /**
     * Every flag is written explicitly, so a later show call fully replaces an earlier one's
     * settings. Null strings are stored as they are and replaced by resource defaults in
     * onCreateDialog.
     */
    private void setDialogArguments(
            String title,
            String message,
            String buttonLabel,
            boolean deleteTicket,
            boolean gotoLogin,
            boolean gotoHome,
            boolean finishActivity,
            boolean completeOnDismiss)
    {
        Bundle arguments = new Bundle(6);
        arguments.putString(titleKey, title);
        arguments.putString(messageKey, message);
        arguments.putString(buttonLabelKey, buttonLabel);
        arguments.putBoolean(deleteTicketKey, deleteTicket);
        arguments.putBoolean(gotoLoginKey, gotoLogin);
        arguments.putBoolean(gotoHomeKey, gotoHome);
        arguments.putBoolean(finishActivityKey, finishActivity);
        arguments.putBoolean(completeOnDismissKey, completeOnDismiss);
        setArguments(arguments);
    }

    /**
     * Examples: TicketLocked sets deleteTicket and login; InvalidToken sets login without
     * deleting; the two-factor lockout status sets home; an unlisted status sets home only when
     * forceHome is true, otherwise it shows a plain message. Home is never set when login is
     * chosen.
     */
    private void showForStatus(String status, String message, boolean forceHome)
    {
        boolean deleteTicket = isLockoutStatus(status);
        boolean returnToLogin = deleteTicket || isRecoverableStatus(status);
        setDialogArguments(
                null,
                message,
                null,
                deleteTicket,
                returnToLogin,
                !returnToLogin && (forceHome || isTwoFactorLockedOut(status)),
                false,
                false);
    }

    /**
     * Null or unlisted statuses return false.
     */
    public static boolean isLockoutStatus(String status)
    {
        if (status != null)
        {
            switch (status)
            { // Lockout
                case "TicketLocked":
                case "PasswordChanged":
                case "PasswordChangeRequired2":
                case "MobileLockout":
                case "DeviceIsBlocked":
                    return true;
            }
        }
        return false;
    }

    private static boolean isTwoFactorLockedOut(String status)
    {
    	if (status != null)
    		return status.equals("TwoFactorAuthLoginStatusAccountLockedOut");
    	return false;
    }

    /**
     * Statuses that send the user back to login without clearing the ticket; null returns false.
     */
    private static boolean isRecoverableStatus(String status)
    {
        if (status != null)
        {
            switch (status)
            {
                case "NeedConfirmAgreementServiceAgreements":
                case "ServiceRequestFailedWithoutConsumerLoginResult":
                case "InvalidToken":
                    return true;
            }
        }
        return false;
    }

    public void showDefaultLoginError()
    {
        showLoginRequired(null); // Invokes getString(R.string.all_genericerrormessage) for message.
    }

    public void showLoginResult(final ConsumerLoginResult loginResult)
    {
        showLoginResultOptions(loginResult, false);
    }

    /**
     * loginResult must be non-null; a null message falls back to the generic error text.
     */
    public void showLoginResultOptions(final ConsumerLoginResult loginResult, boolean forceHome)
    {
        String status = loginResult.getStatus();
        String message = loginResult.getMessage();
        showForStatus(status, message, forceHome);
    }

    public void showLoginRequired(String message)
    {
        setDialogArguments(null, message,
                null, false, true, false, false, false);
    }

    public void showTitledMessage(String title, String message)
    {
        setDialogArguments(title, message,
                null, false, false, false, false, false);
    }

    public void showTitledMessageGoHome(String title, String message, boolean gotoHome)
    {
        setDialogArguments(title, message,
                null, false, false, gotoHome, false, false);
    }

    /**
     * The completion flag is acted on in onDismiss, not in the click listener.
     */
    public void showTitledMessageOnDismiss(String title, String message, boolean gotoHome, boolean completeActivityScreenOnDismiss)
    {
        setDialogArguments(title, message,
                null, false, false, gotoHome, false, completeActivityScreenOnDismiss);
    }

    public void showMessageFinishing(String message, boolean gotoHome, boolean finishActivity)
    {
        setDialogArguments(null, message,
                null, false, false, gotoHome, finishActivity, false);
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        // The listener captures the activity now; the home branch instead calls getActivity at
        // click time.
        ErrorDialogClickListener listener = new ErrorDialogClickListener(this.getActivity());
        Bundle dialogArguments = getArguments();
        String title = dialogArguments.getString(titleKey, null);
        String message = dialogArguments.getString(messageKey, null);
        String buttonLabel = dialogArguments.getString(buttonLabelKey, null);
        // Missing strings fall back to the generic error title, the generic message and the
        // platform OK label.
        if (title == null)
            title = getString(R.string.all_titleerror);
        if (message == null)
            message = getString(R.string.all_genericerrormessage);
        if (buttonLabel == null)
            buttonLabel = getString(android.R.string.ok);

        return new AlertDialog.Builder(getActivity())
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(buttonLabel, listener)
                .create();
    }

    /**
     * Also runs after the click listener's own dialog.dismiss(), so completion follows the click
     * steps.
     */
    @Override
    public void onDismiss(final DialogInterface dialog)
    {
        super.onDismiss(dialog);

        Bundle dialogArguments = getArguments();
        if (dialogArguments.getBoolean(completeOnDismissKey, false))
        {
            FragmentActivity activity = getActivity();
            // Hosts other than ScreenActivity ignore the flag.
            if (activity instanceof ScreenActivity)
                ((ScreenActivity) activity).completeWithMessage(null);
        }
    }

}
