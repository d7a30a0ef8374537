/*
 * Builds the screen shown before login, with contact buttons, the app version and a hidden
 * advanced-options section. onCreateView inflates the layout and binds the screen. It then sets up
 * the contact buttons from AppConfig, the version label and the advanced section, each of which
 * reads the view field. Tapping the version label ten times sets a persistent flag in
 * SessionPreferences and reveals the advanced section. That section's controls toggle color
 * preview mode, which logs the user out, plus header logo preview and highlights preview.
 */
package com.belsavik.mobilebenefits.fragment;

import android.content.Intent;
import android.net.MailTo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;

import app.core.AppConfig;
import app.core.IntentFactory;
import app.core.SessionPreferences;
import app.format.FormUrlBuilder;

import com.google.android.material.button.MaterialButton;
import com.belsavik.mobilebenefits.MobileBenefits;
import com.belsavik.mobilebenefits.activity.ScreenActivity;
import com.belsavik.mobilebenefits.nba.R;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.Screen;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.ScreenList;

import java.util.List;

import imaging.ImageLoader;

public class PreLoginInfoFragment extends ScreenBaseFragment {
    @Override
    public String getAnalyticsScreenKey() {
        return "Settings";
    }

    @Override
    public ListView getListView() {
        return null;
    }

    @Override
    BaseAdapter getNewBaseAdapter(List<ScreenList> lists) {
        return null;
    }

    /**
     * Counts taps on the version label for this fragment instance; it starts at zero for each new
     * instance and is never reset.
     */
    private int versionNameClickCount = 0;

    private void setupAdvancedOptions() {
        // With the flag off, the section is hidden and none of its controls are wired.
        if (!SessionPreferences.getInstance(getActivity()).isAdvancedSettingsEnabled()) {
            view.findViewById(R.id.linearlayout_prelogininfo_advancedoptions).setVisibility(View.GONE);
            return;
        }

        view.findViewById(R.id.linearlayout_prelogininfo_advancedoptions).setVisibility(View.VISIBLE);

        // Read once at setup; the button label and the click handler both use this captured value.
        boolean colorPreviewModeEnabled = SessionPreferences.getInstance(getActivity()).isColorPreviewModeEnabled();
        String buttonText;
        if (colorPreviewModeEnabled)
            buttonText = getString(R.string.prelogininfo_advancedoptionsturncolorpreviewoff);
        else
            buttonText = getString(R.string.prelogininfo_advancedoptionsturncolorpreviewon);

        MaterialButton colorPreviewModeButton = view.findViewById(R.id.button_prelogininfo_colorpreviewmode);

        colorManager.applyRaisedButton(colorPreviewModeButton);

        colorPreviewModeButton.setText(buttonText);
        colorPreviewModeButton.setContentDescription(buttonText);
        colorPreviewModeButton.setOnClickListener(button -> {
            if (getActivity() != null) {
                // Stores the opposite state, then logs out with a message naming the new state;
                // for example, a stored true becomes false and the disabled message is shown.
                SessionPreferences.getInstance(getActivity()).setColorPreviewModeEnabled(!colorPreviewModeEnabled);

                String logoutMessage;
                if (colorPreviewModeEnabled)
                    logoutMessage = getString(R.string.prelogininfo_advancedoptionscolorpreviewdisabled);
                else
                    logoutMessage = getString(R.string.prelogininfo_advancedoptionscolorpreviewenabled);
                ((ScreenActivity)getActivity()).logoutWithMessage(logoutMessage);
            }
        });

        // header logo preview mode toggle
        SwitchCompat headerLogoModeSwitch = view.findViewById(R.id.switch_prelogininfo_headerlogopreviewmode);
        // The switch is set before its listener is attached, so loading the saved state does not
        // trigger a write.
        headerLogoModeSwitch.setChecked(ImageLoader.INSTANCE.isHeaderLogoPreviewModeEnabled(MobileBenefits.getAppContext()));
        headerLogoModeSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (getActivity() != null) {
                ImageLoader.INSTANCE.setHeaderLogoPreviewModeEnabled(MobileBenefits.getAppContext(), isChecked);
            }
        });

        // show highlights toggle
        SwitchCompat showHighlightsModeSwitch = view.findViewById(R.id.switch_prelogininfo_highlightspreviewmode);
        // Same pattern as the logo switch, but backed by SessionPreferences instead of
        // ImageLoader.
        showHighlightsModeSwitch.setChecked(SessionPreferences.getInstance(requireContext()).isHighlightsPreviewModeEnabled());
        showHighlightsModeSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (getActivity() != null) {
                SessionPreferences.getInstance(requireContext()).setHighlightsPreviewModeEnabled(isChecked);
            }
        });
    }

    private void setupContactUsButtons() {     
        // Setup call button
        MaterialButton callButton = view.findViewById(R.id.button_prelogininfo_contactusphone);
        // A null or empty value hides the button and clears its text; otherwise the label is the
        // localized name, a colon and the number.
        final String callPhoneNumber = AppConfig.getInstance().getParameter(AppConfig.contactPhoneKey);
        colorManager.applyRaisedButton(callButton);
        callButton.setVisibility(TextUtils.isEmpty(callPhoneNumber) ? View.GONE : View.VISIBLE);
        callButton.setText(TextUtils.isEmpty(callPhoneNumber) ? null : String.format("%s: %s", getString(R.string.prelogininfo_contactusphonename), callPhoneNumber));
        callButton.setOnClickListener(button -> {
            // Builds a tel: URI from the configured number and opens it with a view intent.
            Intent phoneDialIntent = IntentFactory.createViewIntent(FormUrlBuilder.buildTelUri(callPhoneNumber));
            startActivity(phoneDialIntent);
        });

        // Setup tty button
        MaterialButton ttyButton = view.findViewById(R.id.button_prelogininfo_contactustty);
        final String ttyPhoneNumber = AppConfig.getInstance().getParameter(AppConfig.contactTtyPhoneKey);
        colorManager.applyRaisedButton(ttyButton);
        // Same rules as the call button, using the TTY number.
        ttyButton.setText(TextUtils.isEmpty(ttyPhoneNumber) ? null : String.format("%s: %s", getString(R.string.prelogininfo_contactusttyname), ttyPhoneNumber));
        ttyButton.setVisibility(TextUtils.isEmpty(ttyPhoneNumber) ? View.GONE : View.VISIBLE);
        ttyButton.setOnClickListener(button -> {
            Intent ttyPhoneIntent = IntentFactory.createViewIntent(FormUrlBuilder.buildTelUri(ttyPhoneNumber));
            startActivity(ttyPhoneIntent);
        });

        // Setup email button
        MaterialButton emailButton = view.findViewById(R.id.button_prelogininfo_contactusemail);
        final String email = AppConfig.getInstance().getParameter(AppConfig.contactEmailKey);
        colorManager.applyRaisedButton(emailButton);
        emailButton.setText(TextUtils.isEmpty(email) ? null : String.format("%s: %s", getString(R.string.prelogininfo_contactusemailname), email));
        emailButton.setVisibility(TextUtils.isEmpty(email) ? View.GONE : View.VISIBLE);
        emailButton.setOnClickListener(button -> {
            // The address is turned into a mailto string and parsed with MailTo, and the result is
            // passed to IntentFactory to build the email intent.
            MailTo mt = MailTo.parse(FormUrlBuilder.buildMailtoString(email));
            Intent emailIntent = IntentFactory.createEmailIntent(getActivity(), mt);
            startActivity(emailIntent);
        });
    }

    private void setupVersionButton() {
        TextView versionButton = view.findViewById(R.id.textview_prelogininfo_version);
        // The version name is inserted into the localized version format string.
        versionButton.setText(getString(R.string.prelogininfo_version, MobileBenefits.getVersionName()));

        versionButton.setOnClickListener(button -> {
            versionNameClickCount++;

            // From the tenth tap on, the check runs on every tap. Only a tap made while the flag
            // is off shows the toast, stores the flag and calls setupAdvancedOptions, so the
            // section appears at once.
            if (versionNameClickCount >= 10) {
                SessionPreferences sessionPreferences = SessionPreferences.getInstance(getActivity());
                if (!sessionPreferences.isAdvancedSettingsEnabled()) {
                    // turn on advanced settings section
                    Toast.makeText(getActivity(), getString(R.string.prelogininfo_advancedoptionsenabled), Toast.LENGTH_LONG).show();
                    sessionPreferences.setAdvancedSettingsEnabled(true);
                    setupAdvancedOptions();
                }
            }
        });
    }

    @Override
    public void bindScreen(Screen screen) {
        // A null screen is ignored, leaving any earlier screen in place.
        if (screen == null)
            return;
        // Stored before the view check so the screen is kept even before the layout exists; the
        // base class binding runs only once view is set.
        this.screen = screen;

        if (view == null)
            return;

        super.bindScreen(screen);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // view is assigned first because the binding and each setup method below read it.
        view = inflater.inflate(R.layout.fragment_prelogininfo, container, false);
        bindScreen();  // bind view with methods to set content

        setupContactUsButtons();
        setupVersionButton();
        setupAdvancedOptions();

        return view;
    }
}
