/*
 * Builds the logged-in profile screen: the user's name and last-login message, plus buttons for
 * password change, bank accounts, notification preferences, debit cards, documents, contact us,
 * fingerprint login, analytics privacy and logout. onCreateView returns the inflated layout at
 * once and fills it only when PostLoginStartupBundle.load delivers a bundle, whose profile decides
 * which buttons show. Most click handlers cast the activity saved in onAttach to ScreenActivity
 * and open a screen by URL and title. The analytics privacy button is set in a second callback,
 * which checks isAdded before touching the view.
 */
package com.belsavik.mobilebenefits.fragment;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import javax.inject.Inject;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import app.core.AnalyticsTracker;
import app.core.LoginSession;
import app.core.SessionPreferences;
import app.core.ThemeStyler;
import app.dialog.FingerprintAuthDialog;
import app.format.FormUrlBuilder;
import app.format.LogoutHelper;

import com.google.android.material.button.MaterialButton;
import com.belsavik.mobilebenefits.ScreenType;
import com.belsavik.mobilebenefits.activity.BenefitsBaseActivity;
import com.belsavik.mobilebenefits.activity.ScreenActivity;
import com.belsavik.mobilebenefits.nba.R;

import callback.FingerprintSetupListener;

import biometric.BiometricHelper;

import startup.PostLoginStartupBundle;
import startup.PostLoginStartupListener;

public class ProfileFragment extends Hilt_ProfileFragment {
    /**
     * Filled by ProfileFragment_MembersInjector, which assigns this field directly, so the field
     * must stay visible to that class.
     */
    @Inject
    protected ThemeStyler colorManager;
    private Activity hostActivity;

    @Override
    public String getAnalyticsScreenKey() {
        return "Profile";
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept for the click handlers, which cast it to ScreenActivity to open screens.
        hostActivity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Initialize view but load profile before populating
        final View inflatedView = inflater.inflate(R.layout.fragment_profile, container, false);

        // The view stays empty until the listener receives the bundle and passes it, with the
        // inflated view, to continueViewCreation.
        PostLoginStartupBundle.load(getContext(), new PostLoginStartupListener() {
            @Override
            public void onPostLoginStartupBundleReady(PostLoginStartupBundle startupBundle) {
                continueViewCreation(inflatedView, startupBundle);
            }
        });
        return inflatedView;
    }

    private void continueViewCreation(View inflatedView, PostLoginStartupBundle startupBundle) {
        //set in the consumer full name as a text view
        TextView consumerFullNameTextView =  inflatedView.findViewById(R.id.textview_profile_consumerfullname);
        // The name and last-login views are hidden when the session value is null or empty;
        // otherwise they are styled before their text is set.
        if (TextUtils.isEmpty(LoginSession.getInstance().getFullName())) {
            consumerFullNameTextView.setVisibility(View.GONE);
        } else {
            colorManager.applyPrimaryText(consumerFullNameTextView);
            consumerFullNameTextView.setText(LoginSession.getInstance().getFullName());
        }

        //set in the last login display message
        TextView lastLoginTextView =  inflatedView.findViewById(R.id.textview_profile_lastlogindisplaymessage);

        if (TextUtils.isEmpty(LoginSession.getInstance().getLastLoginMessage())) {
            lastLoginTextView.setVisibility(View.GONE);
        } else {
            colorManager.applyPrimaryText(lastLoginTextView);
            lastLoginTextView.setText(LoginSession.getInstance().getLastLoginMessage());
        }

        MaterialButton changePasswordButton = inflatedView.findViewById(R.id.button_profile_changeuserpass);
        // Visibility depends only on the change-password URL; a null URL hides the button.
        if (startupBundle.getProfile().getChangePasswordUrl() == null) {
            changePasswordButton.setVisibility(View.GONE);
        } else {
            colorManager.applyRaisedButton(changePasswordButton);
            changePasswordButton.setOnClickListener(button -> {
                ((ScreenActivity)hostActivity).openScreen(startupBundle.getProfile().getChangePasswordUrl(), getString(R.string.all_changeuserpasstitle), null);
            });
        }

        MaterialButton bankAccountsBtn = inflatedView.findViewById(R.id.button_profile_bankaccounts);

        // Needs account features plus both a title and a URL; the title is used for the button
        // label and for the opened screen.
        if(startupBundle.hasAccountFeatures() && startupBundle.getProfile().bankAccountsTitle != null && startupBundle.getProfile().bankAccountsUrl != null) {
            bankAccountsBtn.setVisibility(View.VISIBLE);
            bankAccountsBtn.setText(startupBundle.getProfile().bankAccountsTitle);
            bankAccountsBtn.setOnClickListener(v -> {
                ((ScreenActivity)hostActivity).openUriScreen(
                        Uri.parse(startupBundle.getProfile().bankAccountsUrl),
                        startupBundle.getProfile().bankAccountsTitle);
            });
            colorManager.applyRaisedButton(bankAccountsBtn);
        } else bankAccountsBtn.setVisibility(View.GONE);

        MaterialButton notifPrefBtn = inflatedView.findViewById(R.id.button_profile_notificationpreferences);
        // Same three conditions as bank accounts; opens with the NotificationPreferences screen
        // type.
        if(startupBundle.hasAccountFeatures() && startupBundle.getProfile().notificationPreferencesTitle != null && startupBundle.getProfile().notificationPreferencesUrl != null) {
            notifPrefBtn.setVisibility(View.VISIBLE);
            notifPrefBtn.setText(startupBundle.getProfile().notificationPreferencesTitle);
            notifPrefBtn.setOnClickListener(v -> {
                ((ScreenActivity)hostActivity).openScreen(
                        Uri.parse(startupBundle.getProfile().notificationPreferencesUrl),
                        startupBundle.getProfile().notificationPreferencesTitle,
                        ScreenType.NotificationPreferences);
            });
            colorManager.applyRaisedButton(notifPrefBtn);
        } else notifPrefBtn.setVisibility(View.GONE);

        MaterialButton debitCardButton = inflatedView.findViewById(R.id.button_profile_debitcard);
        // The URL only decides visibility; the click opens the DebitCardList screen type with no
        // URL.
        if (startupBundle.getProfile().getDebitCardUrl() == null) {
            debitCardButton.setVisibility(View.GONE);
        } else {
            colorManager.applyRaisedButton(debitCardButton);
            debitCardButton.setOnClickListener(button -> {
                ((ScreenActivity)hostActivity).openScreen(null, getString(R.string.all_debitcardstitle), ScreenType.DebitCardList);
            });
        }

        MaterialButton documentsButton = inflatedView.findViewById(R.id.button_profile_documents);
        if(startupBundle.getProfile().getDocumentsUrl() == null) {
            documentsButton.setVisibility(View.GONE);
        } else {
            colorManager.applyRaisedButton(documentsButton);
            documentsButton.setOnClickListener(button -> {
                ((ScreenActivity)hostActivity).openScreen(startupBundle.getProfile().getDocumentsUrl(), getString(R.string.all_documentstitle), null);
            });
        }

        MaterialButton contactUsButton = inflatedView.findViewById(R.id.button_profile_contactus);
        // buildFormUri is called once to decide visibility and again on each click to get the URI
        // to open.
        if(FormUrlBuilder.buildFormUri(startupBundle.getProfile().getContactUsForm()) == null) {
            contactUsButton.setVisibility(View.GONE);
        } else {
            colorManager.applyRaisedButton(contactUsButton);
            contactUsButton.setOnClickListener(button -> {
                ((ScreenActivity)hostActivity).openScreen(FormUrlBuilder.buildFormUri(startupBundle.getProfile().getContactUsForm()), getString(R.string.all_contactustitle), ScreenType.ContactUs);
            });
        }

        // fingerprint switching
        MaterialButton switchFingerprintButton = inflatedView.findViewById(R.id.button_profile_switchfingerprintlogin);
        // Hidden when the device reports no fingerprint support.
        if (!BiometricHelper.getInstance().isFingerprintAvailable(getContext())) {
            switchFingerprintButton.setVisibility(View.GONE);
        } else {
            colorManager.applyRaisedButton(switchFingerprintButton);
            // The label offers disable when an IdP fingerprint token is stored, and enable
            // otherwise.
            switchFingerprintButton.setText(SessionPreferences.getInstance(getContext()).hasIdpFingerprintToken() ? R.string.settings_disablefingerprint : R.string.settings_enablefingerprint);
            switchFingerprintButton.setOnClickListener(button -> {
                // The token is checked again at click time, so the branch follows the current
                // state rather than the label.
                if (SessionPreferences.getInstance(getContext()).hasIdpFingerprintToken()) {
                    // confirm, delete fingerprint registration data and logout to confirm change
                    new AlertDialog.Builder(button.getContext())
                            .setTitle(R.string.settings_disablefingerprint)
                            .setMessage(R.string.settings_disablefingerprintconfirmationmessage)
                            .setCancelable(true)
                            .setNegativeButton(button.getContext().getString(R.string.all_dialogno), (dialog, which) -> {}) // do nothing
                            .setPositiveButton(button.getContext().getString(R.string.all_dialogyes), (dialog, which) -> {
                                // Runs only on the yes button: disables fingerprint login, then
                                // logs out all sessions with the default message.
                                BiometricHelper.getInstance().disableFingerprint(getContext());
                                BenefitsBaseActivity.logoutAllSessions(getContext(), getString(R.string.all_logoutmessage_default)); // standard org logout message
                            })
                            .create().show();
                } else {
                    // register fingerprint to switch to
                    FragmentActivity fragmentActivity = getActivity();
                    // Registration needs a BenefitsBaseActivity host to show the dialog; with any
                    // other host the tap does nothing.
                    if (fragmentActivity instanceof BenefitsBaseActivity) {
                        BenefitsBaseActivity activity = (BenefitsBaseActivity) fragmentActivity;
                        FingerprintAuthDialog dialog = new FingerprintAuthDialog();
                        dialog.setCallback(new FingerprintSetupListener(activity));
                        activity.showDialogFragment(dialog);
                    }
                }
            });
        }


        // Analytics privacy
        // Show based on if analytics is enabled
        // Otherwise, hide that button
        AnalyticsTracker.getInstance().requestPrivacyStatus(analyticsStatus -> {
            // The status may arrive after the fragment has left its activity, in which case the
            // view is left alone.
            if (!isAdded()) return;
            MaterialButton analyticsPrivacyButton = inflatedView.findViewById(R.id.button_profile_analyticsprivacy);
            // When analytics is on, the button opens the tracker's privacy info URI; otherwise it
            // is hidden.
            if (analyticsStatus) {
                colorManager.applyRaisedButton(analyticsPrivacyButton);
                analyticsPrivacyButton.setText(R.string.all_analyticsprivacytitle);
                analyticsPrivacyButton.setOnClickListener(button -> {
                    ((ScreenActivity)hostActivity).openScreen(AnalyticsTracker.getInstance().getPrivacyInfoUri(), hostActivity.getApplicationContext().getString(R.string.all_analyticsprivacytitle), null);
                });
            } else {
                analyticsPrivacyButton.setVisibility(View.GONE);
            }
        });


        MaterialButton logoutButton = inflatedView.findViewById(R.id.button_profile_logout);

        // LogoutHelper decides from the bundle whether logout is offered; the button is hidden
        // when it is not.
        if (LogoutHelper.isLogoutEnabled(startupBundle)) {
            logoutButton.setText(R.string.profile_logout);
            logoutButton.setOnClickListener(button -> {
                BenefitsBaseActivity.logoutAllSessions(getContext(), getString(R.string.all_logoutmessage_default)); // standard org logout message
            });
            logoutButton.setVisibility(View.VISIBLE);
            colorManager.applyRaisedButton(logoutButton);
        } else
            logoutButton.setVisibility(View.GONE);
    }

}
