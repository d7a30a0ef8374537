/*
 * Runs the app's sign-in screen. On resume, unless skipResume is set, it fetches a startup bundle
 * and applies it, then picks a path from configuration and auth type: an external app-auth
 * activity, a four-digit passcode, username and password, or an offline retry screen. The passcode
 * path is a small state machine held in loginState: Setup verifies credentials, Create and Reenter
 * collect and confirm a new passcode, and Enter signs in with a stored one. Each network step
 * first goes through DistilChecks, whose callback either reports an invalid token or supplies one
 * for a RestRequestTask call. The inner CallbackHandler subclasses route results back into the
 * activity, and the successful paths converge on requestIdpToken, which leads to the home screen.
 */
package com.belsavik.mobilebenefits.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Switch;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.belsavik.mobilebenefits.LoadingOperation;
import com.belsavik.mobilebenefits.LocationProvider;
import com.belsavik.mobilebenefits.MobileBenefits;
import com.belsavik.mobilebenefits.StringHolder;
import com.belsavik.mobilebenefits.fragment.HsaInvestmentsFragment;
import com.belsavik.mobilebenefits.nba.R;
import com.belsavik.mobilebenefits.presentation.screen.cyrodex.CyroDexOptionsActivity;
import com.belsavik.mobilebenefits.webservice.CallbackHandler;
import com.belsavik.mobilebenefits.webservice.RestRequestTask;
import com.belsavik.mobilebenefits.webservice.ResultCallback;
import com.belsavik.mobilebenefits.webservice.ServiceResult;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.ConsumerLoginResult;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.Screen;
import com.belsavik.mobilebenefits.webservice.datacontract.productinstance.ExternalLinkBundle;
import com.belsavik.mobilebenefits.webservice.datacontract.productinstance.ForgotUsernamePasswordBundle;
import com.belsavik.mobilebenefits.webservice.datacontract.productinstance.NewUserBundle;
import com.belsavik.mobilebenefits.webservice.datacontract.productinstance.PreLoginResourcesBundle;
import com.belsavik.mobilebenefits.webservice.datacontract.productinstance.StartupBundle;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.Cipher;

import app.core.AnalyticsTracker;
import app.core.AppConfig;
import app.core.AuthState;
import app.core.AuthTypeChecker;
import app.core.DeviceChecks;
import app.core.DialogHelper;
import app.core.DistilProtection;
import app.core.FileCache;
import app.core.IntentFactory;
import app.core.LoadingMessageTypeLookup;
import app.core.LoginSession;
import app.core.ServiceTokenManager;
import app.core.SessionPreferences;
import app.core.TimeoutAlarmScheduler;
import app.dialog.ErrorDialogFragment;
import app.dialog.FingerprintAuthDialog;
import app.dialog.FingerprintPromptDialog;
import app.dialog.ForgotPasscodeDialog;
import app.dialog.LoadingDialogFragment;
import app.dialog.LoginFailureDialogFragment;
import app.dialog.RootedDeviceDialogFragment;
import app.format.ContentDescriptions;
import app.format.DistilChecks;
import app.format.FormUrlBuilder;
import app.startup.StartupApplier;

import app.service.AnalyticsServiceHelper;
import chart.ChartCallbackParams;
import keyboard.DelayedFocusRunnable;
import imaging.ImageLoader;
import biometric.BiometricHelper;
import biometric.FingerprintAuthenticator;
import startup.PostLoginStartupBundle;
import theme.ThemeSetup;

/**
 * Implements ResultCallback<StartupBundle> so the activity itself can be handed to the startup
 * request in loadStartupBundle; the fetched bundle then arrives in onCallback.
 */
public class LoginActivity extends BenefitsBaseActivity implements ResultCallback<StartupBundle>
{
    /**
     * Slot of a passcode digit: ordinal 0 (One) is the first square and a one-character passcode,
     * up to Four for four characters. The square helpers compare ordinals, so the declared order
     * must match the on-screen order of the squares.
     */
    private enum PasscodeLength
    {
        One, Two, Three, Four
    }

    /**
     * States of the passcode screen. Setup shows the username/password layout, used to verify the
     * user before any passcode exists; Create and Reenter collect a new passcode twice; Enter
     * accepts a stored one. initializeStateView builds a layout for every state except
     * Initializing, for which it only records the state.
     */
    public enum LoginState
    {
        Initializing, Setup, Create, Reenter, Enter
    }

    /**
     * True only when the activity is first created from a launcher intent, not when it is
     * recreated from saved state. While it is set, the two login layouts fade in and a registered
     * fingerprint login opens its prompt by itself. onCallback clears it once the first login flow
     * has started.
     */
    private boolean launchedFromLauncher;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Applied before super.onCreate so the base class already sees the chosen theme when it
        // sets up the activity.
        ThemeSetup.apply(this);

        super.onCreate(savedInstanceState);

        Intent intent = getIntent();

        // A non-null savedInstanceState means the activity is being recreated, so the launcher
        // fade and the fingerprint auto-start are not repeated then.
        launchedFromLauncher = savedInstanceState == null &&
                intent != null &&
                intent.hasCategory(Intent.CATEGORY_LAUNCHER);

        // Only checks availability here; the login itself begins in onResume through
        // showStartupScreen.
        checkPlayServices(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // The location is refreshed whatever the user granted. skipResume makes the onResume that
        // follows the permission dialog keep the current screen instead of fetching the startup
        // bundle again and rebuilding the layout.
        LocationProvider.getInstance().updateLocation(this);

        skipResume = true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            // Back has special handling only in ticket-PIN mode. From Create it returns to the
            // initial state (Enter if a ticket key is stored, otherwise Setup). From Reenter it
            // goes back to Create so the first passcode can be typed again. Every other case falls
            // through to the default handling.
            if (AuthTypeChecker.getInstance().isTicketPin())
            {
                LoginState loginState = getLoginState();

                if (LoginState.Create == loginState)
                {
                    restoreLoginState();
                    return true;
                }
                else if (LoginState.Reenter == loginState)
                {
                    initializeStateView(LoginState.Create);
                    return true;
                }
            }
        }
        else if (keyCode == KeyEvent.KEYCODE_SEARCH)
        {
            // The search key is consumed so it has no effect on this screen.
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void setContentView(int layoutResID)
    {
        super.setContentView(layoutResID);

        // Only the int overload is overridden, so views set directly (the blank startup view and
        // the loading screen) never fade. Among layouts, only the two login layouts have a root
        // view found here.
        if (launchedFromLauncher)
        {
            View rootView = null;

            if (layoutResID == R.layout.activity_login_userpass)
            {
                rootView = findViewById(R.id.relativelayout_login_userpass);
            }
            else if (layoutResID == R.layout.activity_login_passcode)
            {
                rootView = findViewById(R.id.relativelayout_login_passcode);
            }

            if (rootView != null)
            {
                // The root starts fully transparent and animates to opaque over 500 ms.
                long duration = 500;
                rootView.setAlpha(0);
                rootView.animate().setDuration(duration).alpha(1).start();
            }
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // skipResume is a one-shot flag: when set, this resume leaves the screen alone and clears
        // the flag, so the next resume loads the startup screen again.
        if (!skipResume)
        {
            showStartupScreen();
        }
        else
        {
            skipResume = false;
        }
    }

    /**
     * Consulted when the save-username preference is on. It is true when a password has been typed
     * or the username field differs from the saved name. Example: saved "user1", field "user1" and
     * an empty password give false; typing one password character makes it true.
     */
    private boolean hasChangedCredentials()
    {
        boolean usernameUnchanged = isUsernameUnchanged();
        boolean passwordEmpty = isPasswordEmpty();

        return !passwordEmpty || !usernameUnchanged;
    }

    private boolean isPasscodeEnabled()
    {
        // A stored ticket key marks a completed passcode setup, so its presence makes the initial
        // state Enter instead of Setup.
        return SessionPreferences.getInstance(this).hasTicketKey();
    }

    private void setPasscodeMismatch(boolean value)
    {
        passcodeMismatch = value;
    }

    private boolean isPasscodeMatching()
    {
        return getPasscode().equals(getReenteredPasscode());
    }

    private boolean isFullPasscode(String passcode)
    {
        // Full means exactly PASSCODE_LENGTH (4) characters; "123" is not full, and "1234" is.
        return PASSCODE_LENGTH == passcode.length();
    }

    private boolean isPasscodeComplete()
    {
        return isFullPasscode(getPasscode());
    }

    private boolean isReenteredPasscodeComplete()
    {
        return isFullPasscode(getReenteredPasscode());
    }

    private void resetPasscodeWatcher()
    {
        EditText passcodeEditText = (EditText) findViewById(R.id.edittext_login_passcode);
        // The watcher is detached while the text is cleared so the empty string does not reach
        // onPasscodeChanged, which in Reenter would overwrite the reentered value. It is attached
        // again afterwards, once, so each later edit is handled a single time.
        passcodeEditText.removeTextChangedListener(passcodeWatcher);
        passcodeEditText.setText("");
        passcodeEditText.addTextChangedListener(passcodeWatcher);
    }

    /**
     * Both values go back to null; the getters turn null into "" on the next read, so callers
     * never see null.
     */
    private void clearPasscodeState()
    {
        clearPasscode();
        clearReenteredPasscode();
    }

    private void clearPasscode()
    {
        setPasscode(null);
    }

    private void setPasscode(String passcode)
    {
        this.passcode = passcode;
    }

    private String getPasscode()
    {
        // Replaces null with "" on read, so length checks and equals comparisons on the result
        // always work on a non-null string.
        if (passcode == null)
        {
            setPasscode("");
        }

        return passcode;
    }

    private void clearReenteredPasscode()
    {
        setReenteredPasscode(null);
    }

    private void setReenteredPasscode(String passcode)
    {
        this.reenteredPasscode = passcode;
    }

    private String getReenteredPasscode()
    {
        // Same lazy null-to-empty rule as getPasscode, kept separately for the confirmation entry.
        if (reenteredPasscode == null)
        {
            setReenteredPasscode("");
        }

        return reenteredPasscode;
    }

    private PasscodeLength getPasscodeLength()
    {
        return toPasscodeLength(getPasscode());
    }

    private PasscodeLength getReenteredPasscodeLength()
    {
        return toPasscodeLength(getReenteredPasscode());
    }

    /**
     * Maps a passcode to the slot of its last character. "" or null gives null (no squares
     * filled), "12" gives Two, "1234" gives Four, and any longer value throws
     * IllegalArgumentException.
     */
    private PasscodeLength toPasscodeLength(String passcode)
    {
        PasscodeLength length = null;

        if (!TextUtils.isEmpty(passcode))
        {
            switch (passcode.length())
            {
                case 1:
                    length = PasscodeLength.One;
                    break;

                case 2:
                    length = PasscodeLength.Two;
                    break;

                case 3:
                    length = PasscodeLength.Three;
                    break;

                case 4:
                    length = PasscodeLength.Four;
                    break;

                default:
                    throw new IllegalArgumentException();
            }
        }

        return length;
    }

    // Rooted devices are blocked unless the configuration allows them
    private boolean verifyDeviceAllowed()
    {
        if (!AppConfig.getInstance().getBooleanParameter(AppConfig.allowRootedDevicesKey) && DeviceChecks.isRooted(this))
        {
            // The dialog is shown here, and startLoginFlow then switches to the offline screen
            // with an empty message, which hides the username and password fields.
            showDialogFragment(new RootedDeviceDialogFragment());
            return false;
        }

        return true;
    }

    /**
     * Entry point once the startup bundle is applied, and also the restart point after a
     * fingerprint reset. The branch order sets priority: the app-auth configuration wins over the
     * auth type, then ticket PIN, then username/password. Any other auth type ends on the offline
     * screen.
     */
    @SuppressWarnings("WeakerAccess")
    public void startLoginFlow()
    {
        if (!verifyDeviceAllowed())
        {
            showOfflineScreen("");
            return;
        }

        if (AuthTypeChecker.getInstance().isRsaIdpNative())
        {
            // In RSA IDP native mode the location is refreshed only when both phone-state and
            // fine-location permissions are held. Otherwise the permissions are requested, and
            // onRequestPermissionsResult refreshes the location later. The login continues below
            // in both cases without waiting.
            if (DialogHelper.hasPermission(this, Manifest.permission.READ_PHONE_STATE)
                    && DialogHelper.hasPermission(this, Manifest.permission.ACCESS_FINE_LOCATION))
            {
                LocationProvider.getInstance().updateLocation(this);
            }
            else
            {
                DialogHelper.requestPermissions(this);
            }
        }

        if (AppConfig.getInstance().getBooleanParameter(AppConfig.appAuthEnabledKey))
        {
            // Session state is cleared before handing off. 144 is the request code
            // onActivityResult matches to finish on cancel or to continue with the proxy login on
            // success.
            clearLoginState(true);
            startActivityForResult(IntentFactory.createAppAuthLoginIntent(this), 144);
        }
        else if (AuthTypeChecker.getInstance().isTicketPin())
        {
            AnalyticsTracker.getInstance().trackScreenKey("LoginPasscode");
            restoreLoginState();
        }
        else if (AuthTypeChecker.getInstance().isUsernamePassword())
        {
            AnalyticsTracker.getInstance().trackScreenKey("LoginUsernamePassword");
            showUsernamePasswordLogin();
        }
        else
        {
            showOfflineScreen("");
        }
    }

    /**
     * Only the passcode layout calls this; the username/password layouts always keep the banner.
     */
    private void hidePartnerBannerOnSmallScreen()
    {
        if (!isLargeScreen())
        {
            ImageView partnerBanner = getPartnerBanner();
            partnerBanner.setVisibility(View.GONE);
        }
    }

    /**
     * Compares the raw pixel height, not a density-independent size, against 320. A display 320
     * pixels high counts as small and loses the banner; 321 counts as large.
     */
    private boolean isLargeScreen()
    {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        Display display = getWindowManager().getDefaultDisplay();
        display.getMetrics(displayMetrics);
        int minimum = 320;
        int actual = displayMetrics.heightPixels;
        return actual > minimum;
    }

    private void openExternalLink(ExternalLinkBundle externalLinkBundle, View view)
    {
        showExternalLinkBundle(externalLinkBundle);
    }

    private void setupExternalLinkButton()
    {
        MaterialButton externalLinkButton = (MaterialButton) findViewById(R.id.button_login_externallink);

        ExternalLinkBundle externalLinkBundle = appSession.getExternalLinkBundle();

        // The button is hidden unless the bundle passes ExternalLinkBundle's own validity check,
        // so the label and click handler below are only set on a valid bundle.
        if (!ExternalLinkBundle.IsExternalLinkBundleValid(externalLinkBundle))
        {
            externalLinkButton.setVisibility(View.GONE);
            return;
        }

        externalLinkButton.setVisibility(View.VISIBLE);

        // The listener captures this bundle; a later layout rebuild reads the session again and
        // creates a new button and listener.
        externalLinkButton.setOnClickListener(view -> openExternalLink(externalLinkBundle, view));

        externalLinkButton.setText(externalLinkBundle.label);
    }

    private void openPreLoginResources(PreLoginResourcesBundle prelogininfoBundle, View view)
    {
        // A progress overlay is shown before the protection check, and handleResourcesResult hides
        // it when the request returns.
        final FrameLayout progressBar = (FrameLayout) findViewById(R.id.framelayout_login_progressbar);
        progressBar.setVisibility(View.VISIBLE);

        DistilChecks.checkBooleanProtection(LoginActivity.this,
                DistilProtection.fromActivity(LoginActivity.this),
                (token, invalidToken) -> requestPreLoginResources(prelogininfoBundle, progressBar, token, invalidToken));
    }

    private void requestPreLoginResources(PreLoginResourcesBundle resourcesBundle, FrameLayout progressBar, String token, boolean invalidToken)
    {
        // With an invalid protection token a default login error dialog is shown and no request is
        // made. Otherwise the resources screen is fetched with the token, and
        // handleResourcesResult receives the result.
        if (invalidToken)
        {
            ErrorDialogFragment errorDialogFragment = new ErrorDialogFragment();
            errorDialogFragment.showDefaultLoginError();
            showDialogFragment(errorDialogFragment);
        }
        else
        {
            RestRequestTask.fetchGetSimple(resourcesBundle.resourcesScreenUrl,
                    Screen.class, false,
                    result -> handleResourcesResult(progressBar, result), token);
        }
    }

    private void handleResourcesResult(FrameLayout progressBar, ServiceResult result)
    {
        progressBar.setVisibility(View.GONE);

        // Success is judged only by a null exception. The data is then cast to Screen and shown in
        // ScreenActivity.
        if (result.exception == null)
        {
            Screen screen = (Screen) result.data;

            Intent screenIntent = IntentFactory.createIntentWithScreen(this, screen, ScreenActivity.class);

            startActivity(screenIntent);
        }
        else
        {
            // withGenericError is applied to the result before its login result is passed to the
            // error dialog.
            result.withGenericError();

            ErrorDialogFragment errorDialogFragment = new ErrorDialogFragment();
            errorDialogFragment.showLoginResult(result.loginResult);
            showDialogFragment(errorDialogFragment);
        }
    }

    @SuppressWarnings("WeakerAccess")
    public void restoreLoginState()
    {
        // Derived only from persisted state, not from the current loginState, which is why Back
        // from Create lands on Enter or Setup rather than on the previous screen.
        LoginState initialState = getInitialLoginState();

        initializeStateView(initialState);
    }

    private LoginState getInitialLoginState()
    {
        LoginState initialState;

        if (isPasscodeEnabled())
        {
            initialState = LoginState.Enter;
        }
        else
        {
            initialState = LoginState.Setup;
        }

        return initialState;
    }

    /**
     * Every state change goes through here and rebuilds the whole layout with setContentView, so
     * all listeners and visibilities are set again each time. setLoginState runs first because
     * setupFingerprintButtons reads the state to hide fingerprint options during Create and
     * Reenter.
     */
    private void initializeStateView(LoginState loginState)
    {
        setLoginState(loginState);

        // Create and Reenter follow a successful credential check, so they only refresh the
        // internal timeout. Setup and Enter are starting states, so any earlier login state and
        // cached service data are cleared.
        if (LoginState.Create == loginState || LoginState.Reenter == loginState)
        {
            String tag = "LoginActivity";
            setInternalTimeout(tag, "initializeTicketPinView");
        }
        else if (LoginState.Setup == loginState || LoginState.Enter == loginState)
        {
            clearLoginState(true);
        }

        if (LoginState.Setup == loginState)
        {
            // Setup reuses the username/password layout, but its primary button gets
            // VerifyClickListener, which verifies credentials to begin passcode creation instead
            // of finishing a login.
            setContentView(R.layout.activity_login_userpass);

            styleFingerprintButtons();
            styleLoginUserpassViews();

            EditText usernameEditText = (TextInputEditText) findViewById(R.id.textinputedittext_login_username);
            EditText passwordEditText = (TextInputEditText) findViewById(R.id.textinputedittext_login_password);

            ImageView partnerBanner = (ImageView) findViewById(R.id.imageview_all_partnerbanner);
            partnerBanner.setContentDescription(ContentDescriptions.getLogoDescription(
                    AppConfig.getInstance().getParameter(AppConfig.logoDescriptionAdjectiveKey),
                    AppConfig.getInstance().getParameter(AppConfig.logoDescriptionNounKey)));

            setupForgotButtons();

            setupNewUserButton();

            setupFingerprintButtons();

            MaterialButton loginButton = (MaterialButton) findViewById(R.id.button_login_primarybutton);
            loginButton.setOnClickListener(new VerifyClickListener());

            // PasswordKeyListener starts verification on Enter only when both fields are filled.
            passwordEditText.setOnKeyListener(new PasswordKeyListener());

            usernameEditText.addTextChangedListener(loginButtonWatcher);
            passwordEditText.addTextChangedListener(loginButtonWatcher);

            // The mismatch flag is meant for the passcode screens; it is reset here so a later
            // Create does not show the message from an earlier attempt.
            setPasscodeMismatch(false);

            // Clears both fields and disables the primary button; loginButtonWatcher, attached
            // above, enables it again once both fields have text.
            resetFields();

            // Any edit to either field refreshes the internal timeout alarm through
            // updateInternalAlarm.
            addCredentialWatcher(timeoutAlarmWatcher);

            setupExternalLinkButton();

            setupPreLoginResourcesButton();

            setupPreLoginInfoButton();

            loadPartnerBanner();
        }
        else if (LoginState.Create == loginState || LoginState.Reenter == loginState || LoginState.Enter == loginState)
        {
            setContentView(R.layout.activity_login_passcode);

            styleFingerprintButtons();
            styleLoginPasscodeViews();

            hidePartnerBannerOnSmallScreen();

            setupFingerprintButtons();

            ImageView partnerBanner = getPartnerBanner();
            partnerBanner.setContentDescription(ContentDescriptions.getLogoDescription(
                    AppConfig.getInstance().getParameter(AppConfig.logoDescriptionAdjectiveKey),
                    AppConfig.getInstance().getParameter(AppConfig.logoDescriptionNounKey)));

            updatePasscodeInstructions(loginState);

            // Enter and Create begin with empty values. Reenter keeps the passcode typed in Create
            // so that isPasscodeMatching can compare against it.
            if (LoginState.Enter == loginState || LoginState.Create == loginState)
            {
                clearPasscodeState();
            }

            resetPasscodeWatcher();

            // If the keyboard could not be shown right after the layout change,
            // DelayedFocusRunnable retries the focus after 100 ms.
            boolean keyboardShowing = showPasscodeKeyboard();

            if (!keyboardShowing)
            {
                EditText passcodeEditText = (EditText) findViewById(R.id.edittext_login_passcode);
                DelayedFocusRunnable delayedFocusRunnable = new DelayedFocusRunnable(this, passcodeEditText);
                new Handler().postDelayed(delayedFocusRunnable, 100);
            }

            TextView reenteredPasscodeMismatchTextView = (TextView) findViewById(R.id.textview_login_reenteredpasscodemismatch);
            // Shown when onPasscodeChanged has set the flag before switching back to Create after
            // a failed confirmation.
            reenteredPasscodeMismatchTextView.setVisibility(passcodeMismatch ? View.VISIBLE : View.GONE);

            Button resetPasscodeButton = (MaterialButton) findViewById(R.id.button_login_resetpasscode);
            // The reset option is offered only in Enter, where a stored passcode is being typed.
            resetPasscodeButton.setVisibility((LoginState.Enter != loginState) ? View.GONE : View.VISIBLE);
            resetPasscodeButton.setOnClickListener(view -> showResetPasscodeDialog(view));

            LinearLayout passcodeSquaresLinearLayout = (LinearLayout) findViewById(R.id.linearlayout_login_passcodesquares);
            // Tapping the row of squares raises the keyboard again, because the digits are typed
            // into the passcode EditText and the squares only display them.
            passcodeSquaresLinearLayout.setOnClickListener(view -> focusPasscodeField(view));

            setupExternalLinkButton();

            setupPreLoginResourcesButton();

            setupPreLoginInfoButton();

            loadPartnerBanner();
        }
    }

    private void focusPasscodeField(View view)
    {
        showPasscodeKeyboard();
    }

    /**
     * Returns true only when focus was taken, the input method manager is active for the field,
     * and showSoftInput reports success; otherwise it returns false.
     */
    private boolean showPasscodeKeyboard()
    {
        boolean shown = false;
        EditText passcodeEditText = (EditText) findViewById(R.id.edittext_login_passcode);
        InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);

        if (passcodeEditText.requestFocus() && imm.isActive(passcodeEditText))
        {
            shown = imm.showSoftInput(passcodeEditText, InputMethodManager.SHOW_IMPLICIT);
        }

        return shown;
    }

    private void setupPreLoginResourcesButton()
    {
        MaterialButton prelogininfoButton = (MaterialButton) findViewById(R.id.button_login_preloginresources);

        PreLoginResourcesBundle prelogininfoBundle = appSession.getPreLoginResourcesBundle();

        // The button appears only when the bundle exists and has both a label and a resources URL;
        // otherwise it is hidden and gets no listener.
        if (prelogininfoBundle == null || prelogininfoBundle.label == null || prelogininfoBundle.resourcesScreenUrl == null)
        {
            prelogininfoButton.setVisibility(View.GONE);
            return;
        }

        prelogininfoButton.setText(prelogininfoBundle.label);
        prelogininfoButton.setVisibility(View.VISIBLE);

        prelogininfoButton.setOnClickListener(view -> openPreLoginResources(prelogininfoBundle, view));
    }

    /**
     * Always cancels session alarms, clears the file cache, flushes the investment cookies and
     * clears the post-login startup bundle. With clearServiceInfo it also drops cached tokens, the
     * post-login access token, the redirect link, the highlights flag, analytics state and the
     * login session. Every call in this class passes true.
     */
    private void clearLoginState(boolean clearServiceInfo)
    {
        cancelSessionAlarms();

        FileCache.getInstance(LoginActivity.this).clearAll();

        if (clearServiceInfo)
        {
            ServiceTokenManager.getInstance().clearCache();

            SessionPreferences sessionPreferences = SessionPreferences.getInstance(LoginActivity.this);
            sessionPreferences.clearPostLoginAccessToken();

            sessionPreferences.clearRedirectLink();
            sessionPreferences.setHighlightsFetched(false);

            AnalyticsServiceHelper.getInstance(LoginActivity.this).reset();

            LoginSession.clearInstance();
        }

        HsaInvestmentsFragment.flushCookies();

        PostLoginStartupBundle.clear();
    }

    private void cancelSessionAlarms()
    {
        // Both the timeout alarm and the internal alarm are cancelled. The external-timeout flag
        // is reset so that onActivityResult, which returns early while that flag is set, handles
        // results again.
        String tag = "LoginActivity";

        cancelTimeoutAlarm(tag, "cancelAllAlarms");
        setCancelInternalAlarm(tag, "cancelAllAlarms");

        SessionPreferences.getInstance(this).setExternalTimeoutElapsed(false);
    }

    private void updatePasscodeInstructions(LoginState loginState)
    {
        TextView passcodeInstructionsTextView = getPasscodeInstructionsView();

        // The view is looked up in the current layout, and the text is set only when it exists.
        if (passcodeInstructionsTextView != null)
        {
            passcodeInstructionsTextView.setText(getPasscodeInstructionsRes(loginState));
        }
    }

    private TextView getPasscodeInstructionsView()
    {
        return (TextView) findViewById(R.id.textview_login_passcodeinstructions);
    }

    private int getPasscodeInstructionsRes(LoginState loginState)
    {
        int resourceId;

        // Setup and any unmatched state share the Enter instructions.
        switch (loginState)
        {
            case Reenter:
                resourceId = R.string.login_passcodeinstructionsreenter;
                break;

            case Create:
                resourceId = R.string.login_passcodeinstructionscreate;
                break;

            case Enter:
            case Setup:
            default:
                resourceId = R.string.login_passcodeinstructionsenter;
                break;
        }

        return resourceId;
    }

    private void showResetPasscodeDialog(View view)
    {
        ForgotPasscodeDialog dialog = new ForgotPasscodeDialog();
        showDialogFragment(dialog);
    }

    private void requestEncryptedData()
    {
        // Runs once the reentered passcode has matched. The passcode is taken as a final local so
        // the later protection callback uses the value from the time of the call. The URL carries
        // the device UUID, and ByteDataHandler receives the byte[] result.
        final String passcode = getPasscode();

        String relativeUrl = FormUrlBuilder.buildEncryptedDataUri(this, SessionPreferences.getInstance(this).getDeviceUuid()).toString();

        CallbackHandler callbackHandler = new ByteDataHandler(this);

        DistilChecks.checkBooleanProtection(this, DistilProtection.fromActivity(this),
                (token, invalidToken) -> requestEncryptedToken(relativeUrl, callbackHandler, passcode, token, invalidToken));
    }

    private void requestEncryptedToken(String relativeUrl, CallbackHandler handler, final String passcode, String token, boolean invalidToken)
    {
        if (invalidToken)
        {
            showErrorMessage(new ServiceResult<>().withGenericError());
        }
        else
        {
            // The passcode, the protection token and the service config for this URL are all
            // passed with the request; the result is expected as a byte[].
            RestRequestTask.fetchGetWithHeaders(relativeUrl, byte[].class, true, handler, passcode, token,
                    ServiceTokenManager.getInstance().getConfigForUrl(this, relativeUrl));
        }
    }

    private void savePasscodeAndLogin()
    {
        // The IDP service is set from the typed passcode before the login request is built.
        // onPasscodeChanged clears the stored passcode only after this method returns.
        String passcode = getPasscode();

        ServiceTokenManager.getInstance().setIdpServiceFromDefault(passcode);

        // The loading view replaces the passcode layout, so further digits can no longer be typed
        // while the login runs.
        showLoadingScreen();
        loginWithPasscode();
    }

    /**
     * Shared last step of the passcode-creation, passcode, username/password and fingerprint
     * paths. It shows the loading screen and requests a StringHolder value, which
     * TokenExchangeHandler turns into the consumer service before opening home.
     */
    private void requestIdpToken()
    {
        showLoadingScreen();

        final String relativeUrl = FormUrlBuilder.buildIdpTokenUri(this).toString();

        CallbackHandler callbackHandler = new TokenExchangeHandler(this);

        DistilChecks.checkBooleanProtection(this, DistilProtection.fromActivity(this),
                (token, invalidToken) -> requestConsumerToken(relativeUrl, callbackHandler, token, invalidToken));
    }

    private void requestConsumerToken(String relativeUrl, CallbackHandler handler, String token, boolean invalidToken)
    {
        if (invalidToken)
        {
            showErrorMessage(new ServiceResult<>().withGenericError());
        }
        else
        {
            RestRequestTask.fetchGet(relativeUrl, StringHolder.class, true, handler,
                    token, ServiceTokenManager.getInstance().getConfigForUrl(this, relativeUrl));
        }
    }

    private void loginWithPasscode()
    {
        // Also used by routeToSignInScreen when a ticket key is stored. The result goes to
        // LoginResultHandler, so success ends in handleSuccessfulLogin.
        String relativeUrl = FormUrlBuilder.buildPasscodeUri(this).toString();

        DistilChecks.checkBooleanProtection(this, DistilProtection.fromActivity(this),
                (token, invalidToken) -> requestPasscodeLogin(relativeUrl, token, invalidToken));
    }

    private void requestPasscodeLogin(String relativeUrl, String token, boolean invalidToken)
    {
        if (invalidToken)
        {
            showErrorMessage(new ServiceResult<>().withGenericError());
        }
        else
        {
            RestRequestTask.fetchGet(relativeUrl, ConsumerLoginResult.class, true, new LoginResultHandler(LoginActivity.this),
                    token, ServiceTokenManager.getInstance().getConfigForUrl(this, relativeUrl));
        }
    }

    private void setupNewUserButton()
    {
        NewUserBundle newUserBundle = appSession.getNewUserBundle();

        // Without a new-user portal URL the method returns without touching the group, which keeps
        // the visibility the layout defines.
        if (newUserBundle == null || newUserBundle.newUserPortalUrl == null)
        {
            return;
        }

        LinearLayout newUserViewGroup = (LinearLayout) findViewById(R.id.linearlayout_login_newuser);
        newUserViewGroup.setVisibility(View.VISIBLE);

        MaterialButton newUserButton = (MaterialButton) findViewById(R.id.button_login_newuser);
        newUserButton.setOnClickListener(view -> openNewUser(view));
    }

    private void openNewUser(View view)
    {
        // An empty Screen is passed, so NewUserActivity receives only what IntentFactory builds
        // from it.
        Screen screen = new Screen();

        startActivity(IntentFactory.createIntentWithScreen(view.getContext(), screen, NewUserActivity.class));
    }

    private void verifyUsernameAndPassword()
    {
        // Credentials are read and cached from the fields first and cleared afterwards, because
        // cacheCredentials needs the typed text. The internal timeout is then refreshed since the
        // user has just acted.
        verifyLoginCredentials();

        resetFields();
        String tag = "LoginActivity";
        setInternalTimeout(tag, "verifyUsernameAndPasswordAndInitializeViews");
    }

    private void verifyLoginCredentials()
    {
        cacheCredentials();

        // The loading dialog shown here is dismissed by handleCreateSuccess on success. On
        // failure, handleLoginFailure goes on to showScreenOrError.
        LoadingDialogFragment loadingDialogFragment =
                LoadingDialogFragment.newInstance(getString(R.string.login_dialogmessageverifyinglogin));

        showDialogFragment(loadingDialogFragment);

        loginWithCredentials();
    }

    private void cacheCredentials()
    {
        EditText usernameEditText = (TextInputEditText) findViewById(R.id.textinputedittext_login_username);
        EditText passwordEditText = (TextInputEditText) findViewById(R.id.textinputedittext_login_password);

        String username = usernameEditText.getText().toString();
        String password = passwordEditText.getText().toString();

        // Both values are read at call time and handed to the token manager as the IDP secret, so
        // every caller must run this before the fields are cleared.
        ServiceTokenManager.getInstance().setIdpServiceWithSecret(username, password);
    }

    private void loginWithCredentials()
    {
        // Same URL as loginWithUsername, but the result goes to CreateResultHandler, which moves
        // on to passcode creation instead of finishing the login.
        String relativeUrl = FormUrlBuilder.buildUsernameUri(this).toString();

        DistilChecks.checkBooleanProtection(this, DistilProtection.fromActivity(this),
                (token, invalidToken) -> requestCredentialLogin(relativeUrl, token, invalidToken));
    }

    private void requestCredentialLogin(String relativeUrl, String token, boolean invalidToken)
    {
        if (invalidToken)
        {
            // An invalid protection token is handled like a failed login: the fields are reset and
            // the error or follow-up screen is shown.
            handleLoginFailure(new ServiceResult<>().withGenericError(), LoginActivity.this);
        }
        else
        {
            RestRequestTask.fetchGet(relativeUrl, ConsumerLoginResult.class, true, new CreateResultHandler(this),
                    token, ServiceTokenManager.getInstance().getConfigForUrl(this, relativeUrl));
        }
    }

    private void loginWithUsername()
    {
        // Used in username/password mode and by routeToSignInScreen outside ticket-PIN mode; its
        // success path ends in handleSuccessfulLogin.
        String relativeUrl = FormUrlBuilder.buildUsernameUri(this).toString();

        DistilChecks.checkBooleanProtection(this, DistilProtection.fromActivity(this),
                (token, invalidToken) -> requestUsernameLogin(relativeUrl, token, invalidToken));
    }

    private void requestUsernameLogin(String relativeUrl, String token, boolean invalidToken)
    {
        if (invalidToken)
        {
            showErrorMessage(new ServiceResult<>().withGenericError());
        }
        else
        {
            RestRequestTask.fetchGet(relativeUrl, ConsumerLoginResult.class, true, new LoginResultHandler(LoginActivity.this),
                    token, ServiceTokenManager.getInstance().getConfigForUrl(this, relativeUrl));
        }
    }

    /**
     * Package-private so the inner handlers can call it. It shows the login failure dialog with
     * the result's message.
     */
    void showErrorMessage(ServiceResult result)
    {
        showErrorDialog(result, result.getMessage());
    }

    void handleUnsuccessfulLogin(ServiceResult result)
    {
        // May open a follow-up screen from the result's auth info instead of an error dialog; see
        // showScreenOrError.
        showScreenOrError(result, result.getMessage());
    }

    void handleSuccessfulLogin(ServiceResult result)
    {
        // The token exchange starts first. If the result also carries a fingerprint token,
        // FingerprintAuthenticator's runner handles it on the thread pool executor, while the
        // exchange goes on independently.
        onLoginSuccess(result.loginResult.idpToken, result.loginResult);

        if (result.loginResult.idpFingerprintToken != null)
        {
            FingerprintAuthenticator.IdpFingerprintTokenParams params = new FingerprintAuthenticator.IdpFingerprintTokenParams();
            params.activity = this;
            params.token = result.loginResult.idpFingerprintToken;

            // invokeCallback is given as the runner's completion hook; it just completes the
            // callback it receives.
            FingerprintAuthenticator.IdpFingerprintTokenRunner runner = new FingerprintAuthenticator.IdpFingerprintTokenRunner(params, LoginActivity::invokeCallback);
            runner.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Static, so the method reference passed to the runner holds no reference to this activity.
     */
    private static void invokeCallback(FingerprintAuthenticator.IdpTokenCallback callback)
    {
        callback.complete();
    }

    void handleEncryptedDataResult(ServiceResult result)
    {
        // The returned bytes become the ticket key, which isPasscodeEnabled checks through
        // hasTicketKey, so the next start opens in Enter.
        byte[] ticketKey = (byte[]) result.data;

        SessionPreferences.getInstance(this).setTicketKey(ticketKey);

        requestIdpToken();
    }

    /**
     * Takes the activity explicitly because CreateResultHandler passes its own activity instance.
     * The fields are cleared before the error or follow-up screen appears.
     */
    public void handleLoginFailure(ServiceResult result, LoginActivity loginActivity)
    {
        loginActivity.resetFields();
        loginActivity.handleUnsuccessfulLogin(result);
    }

    void handleCreateSuccess(ServiceResult result)
    {
        // The credential check for passcode setup has succeeded. The login result is kept in the
        // session, the verify dialog is dismissed, and the authorization URL is set from the IDP
        // token before the screen moves to Create.
        LoginSession.getInstance().setLoginResult(result.loginResult);

        dismissDialogFragment();

        ServiceTokenManager.getInstance().setAuthorizationServicesUrl(result.loginResult.idpToken);
        initializeStateView(LoginState.Create);
    }

    private boolean isAnyFieldFilled()
    {
        // True when either field has text; used to decide whether the timeout alarm should run
        // when no username is saved.
        return !isUsernameEmpty() || !isPasswordEmpty();
    }

    private boolean isUsernameEmpty()
    {
        EditText usernameEditText = (TextInputEditText) findViewById(R.id.textinputedittext_login_username);
        return TextUtils.isEmpty(usernameEditText.getText());
    }

    private boolean isPasswordEmpty()
    {
        EditText passwordEditText = (TextInputEditText) findViewById(R.id.textinputedittext_login_password);
        return TextUtils.isEmpty(passwordEditText.getText());
    }

    private boolean canLogin()
    {
        // Both fields must be non-empty. The text is not trimmed, so a single space counts as
        // filled.
        return !isUsernameEmpty() && !isPasswordEmpty();
    }

    private void setupPreLoginInfoButton()
    {
        MaterialButton prelogininfoButton = (MaterialButton) findViewById(R.id.button_login_prelogininfo);

        prelogininfoButton.setOnClickListener(view -> openPreLoginInfo(view));
    }

    private void openPreLoginInfo(View view)
    {
        Screen screen = new Screen();

        startActivity(IntentFactory.createIntentWithScreen(view.getContext(), screen, PreLoginInfoActivity.class));
    }

    /**
     * Without a bundle the button is left as the layout defines it. A URL counts only when it is
     * non-null, non-empty and parsed by Uri.parse. With both URLs the button opens the combined
     * assistance screen; with one it opens that URL in a view intent; with neither it is hidden.
     */
    private void setupForgotButtons()
    {
        ForgotUsernamePasswordBundle forgotUsernamePasswordBundle = appSession.getForgotUsernamePasswordBundle();

        if (forgotUsernamePasswordBundle == null)
        {
            return;
        }

        boolean hasForgotUsernameUrl = (forgotUsernamePasswordBundle.forgotUsernamePortalUrl != null &&
                !forgotUsernamePasswordBundle.forgotUsernamePortalUrl.isEmpty() &&
                Uri.parse(forgotUsernamePasswordBundle.forgotUsernamePortalUrl) != null);

        boolean hasForgotPasswordUrl = (forgotUsernamePasswordBundle.forgotPasswordPortalUrl != null &&
                !forgotUsernamePasswordBundle.forgotPasswordPortalUrl.isEmpty() &&
                Uri.parse(forgotUsernamePasswordBundle.forgotPasswordPortalUrl) != null);

        MaterialButton forgotButton = (MaterialButton) findViewById(R.id.button_login_forgotusernameorpassword);

        if (hasForgotUsernameUrl && hasForgotPasswordUrl)
        {
            forgotButton.setText(getString(R.string.login_forgotusernameorpassword));
            forgotButton.setContentDescription(getString(R.string.login_forgotusernameorpassword));
            forgotButton.setVisibility(View.VISIBLE);
            forgotButton.setOnClickListener(view -> openLoginAssistance(view));
        }
        else if (hasForgotUsernameUrl)
        {
            forgotButton.setText(getString(R.string.login_forgotusername));
            forgotButton.setContentDescription(getString(R.string.login_forgotusername));
            forgotButton.setVisibility(View.VISIBLE);
            forgotButton.setOnClickListener(view -> openForgotUsername(forgotUsernamePasswordBundle, view));
        }
        else if (hasForgotPasswordUrl)
        {
            forgotButton.setText(getString(R.string.login_forgotpassword));
            forgotButton.setContentDescription(getString(R.string.login_forgotpassword));
            forgotButton.setVisibility(View.VISIBLE);
            forgotButton.setOnClickListener(view -> openForgotPassword(forgotUsernamePasswordBundle, view));
        }
        else
        {
            forgotButton.setVisibility(View.GONE);
        }
    }

    private void openForgotUsername(ForgotUsernamePasswordBundle forgotUsernamePasswordBundle, View view)
    {
        // Parsed again at click time from the same bundle the setup checked.
        startActivity(IntentFactory.createViewIntent(Uri.parse(forgotUsernamePasswordBundle.forgotUsernamePortalUrl)));
    }

    private void openForgotPassword(ForgotUsernamePasswordBundle forgotUsernamePasswordBundle, View view)
    {
        startActivity(IntentFactory.createViewIntent(Uri.parse(forgotUsernamePasswordBundle.forgotPasswordPortalUrl)));
    }

    private void openLoginAssistance(View view)
    {
        Screen screen = new Screen();

        startActivity(IntentFactory.createIntentWithScreen(view.getContext(), screen, LoginAssistanceActivity.class));
    }

    /**
     * Receives the whole field text on each change, so the stored value is replaced, not appended
     * to. Example in Create: typing 1, 2, 3, 4 fills squares One to Four, and the fourth digit
     * moves to Reenter. In Reenter, typing 1, 2, 3, 5 completes but fails to match, so the
     * mismatch flag is set and Create starts again with both values cleared.
     */
    private void onPasscodeChanged(String passcode)
    {
        String tag = "LoginActivity";
        // Every keystroke counts as activity and refreshes the internal timeout.
        setInternalTimeout(tag, "passcodeChanged");

        LoginState loginState = getLoginState();

        if (LoginState.Enter == loginState)
        {
            setPasscode(passcode);

            updatePasscodeSquaresFromPasscode();

            if (isPasscodeComplete())
            {
                savePasscodeAndLogin();
                // The passcode was already read inside savePasscodeAndLogin, so clearing it here
                // does not affect the request.
                clearPasscode();
            }
        }
        else if (LoginState.Create == loginState)
        {
            setPasscode(passcode);

            updatePasscodeSquaresFromPasscode();

            if (isPasscodeComplete())
            {
                // The Create passcode stays stored, because Reenter's layout rebuild clears only
                // Enter and Create values.
                initializeStateView(LoginState.Reenter);
            }
        }
        else if (LoginState.Reenter == loginState)
        {
            setReenteredPasscode(passcode);

            updateReenteredSquares();

            if (isReenteredPasscodeComplete())
            {
                // Compared only once all four digits are in; a partial entry just updates the
                // squares.
                if (isPasscodeMatching())
                {
                    setPasscodeMismatch(false);
                    requestEncryptedData();
                }
                else
                {
                    setPasscodeMismatch(true);
                    initializeStateView(LoginState.Create);
                }

                // Cleared whether or not it matched, so a new Reenter starts from empty.
                clearReenteredPasscode();
            }
        }
    }

    private LoginState getLoginState()
    {
        return loginState;
    }

    private void setLoginState(LoginState loginState)
    {
        this.loginState = loginState;
    }

    private void updatePasscodeSquaresFromPasscode()
    {
        PasscodeLength passcodeLength = getPasscodeLength();
        updatePasscodeSquares(passcodeLength);
    }

    /**
     * Fills the squares up to the given slot and empties the rest. Example: Two fills One and Two
     * and empties Three and Four; null fills none and empties all four.
     */
    private void updatePasscodeSquares(PasscodeLength passcodeLength)
    {
        setPasscodeSquaresVisible(getPasscodeSquaresUpTo(passcodeLength), true);
        setPasscodeSquaresVisible(getPasscodeSquaresAfter(passcodeLength), false);
    }

    private void updateReenteredSquares()
    {
        PasscodeLength reenteredLength = getReenteredPasscodeLength();
        updatePasscodeSquares(reenteredLength);
    }

    private void setPasscodeSquaresVisible(List<PasscodeLength> passcodeSquares, Boolean visible)
    {
        // A null list is skipped; both helpers below always return a list, possibly empty.
        if (passcodeSquares != null)
        {
            for (PasscodeLength passcodeSquare : passcodeSquares)
            {
                MaterialCardView passcodeCardView = (MaterialCardView) findViewById(getPasscodeSquareId(passcodeSquare));
                // The filled or empty look is set through viewAccessibility, not by hiding the
                // card.
                viewAccessibility.setPasscodeSquareFilled(passcodeCardView, visible);
            }
        }
    }

    private int getPasscodeSquareId(PasscodeLength passcodeSquare)
    {
        int id;

        // Maps each slot to its card id; values outside the four slots throw
        // IllegalArgumentException.
        switch (passcodeSquare)
        {
            case One:
                id = R.id.cardview_login_passcodesquare1;
                break;

            case Two:
                id = R.id.cardview_login_passcodesquare2;
                break;

            case Three:
                id = R.id.cardview_login_passcodesquare3;
                break;

            case Four:
                id = R.id.cardview_login_passcodesquare4;
                break;

            default:
                throw new IllegalArgumentException();
        }

        return id;
    }

    private List<PasscodeLength> getPasscodeSquaresUpTo(PasscodeLength passcodeLength)
    {
        List<PasscodeLength> passcodeSquares = new ArrayList<>();

        if (passcodeLength != null)
        {
            PasscodeLength[] passcodeLengths = PasscodeLength.values();

            for (PasscodeLength value : passcodeLengths)
            {
                // Stops at the first larger ordinal, relying on values() returning constants in
                // ascending ordinal order.
                if (value.ordinal() <= passcodeLength.ordinal())
                {
                    passcodeSquares.add(value);
                }
                else
                {
                    break;
                }
            }
        }

        return passcodeSquares;
    }

    private List<PasscodeLength> getPasscodeSquaresAfter(PasscodeLength passcodeLength)
    {
        List<PasscodeLength> passcodeSquares = new ArrayList<>();

        PasscodeLength[] passcodeLengths = PasscodeLength.values();

        for (PasscodeLength value : passcodeLengths)
        {
            // A null length means no digit yet, so every square is returned to be emptied.
            if (passcodeLength == null || value.ordinal() > passcodeLength.ordinal())
            {
                passcodeSquares.add(value);
            }
        }

        return passcodeSquares;
    }

    private void loginWithFingerprint()
    {
        // Called after the fingerprint token has been set as the IDP service URL.
        // FingerprintLoginHandler receives the result and also handles revoked tokens.
        String relativeUrl = FormUrlBuilder.buildFingerprintUri(this).toString();

        DistilChecks.checkBooleanProtection(this, DistilProtection.fromActivity(this),
                (token, invalidToken) -> requestFingerprintLogin(relativeUrl, token, invalidToken));
    }

    private void requestFingerprintLogin(String relativeUrl, String token, boolean invalidToken)
    {
        if (invalidToken)
        {
            showErrorMessage(new ServiceResult<>().withGenericError());
        }
        else
        {
            RestRequestTask.fetchGet(relativeUrl, ConsumerLoginResult.class, true, new FingerprintLoginHandler(LoginActivity.this),
                    token, ServiceTokenManager.getInstance().getConfigForUrl(this, relativeUrl));
        }
    }

    private void saveUsernameIfChecked()
    {
        // When the feature is on, the switch state is stored together with the current username
        // text. Both views are read, so this must run before the loading screen replaces the
        // layout.
        if (getMobileBenefitsApp().isFeatureEnabled())
        {
            TextInputEditText textInputEditText = (TextInputEditText) findViewById(R.id.textinputedittext_login_username);
            String username = textInputEditText.getText().toString();

            Switch saveUsernameSwitch = (Switch) findViewById(R.id.switch_login_saveusername);
            boolean checked = saveUsernameSwitch.isChecked();

            SessionPreferences.getInstance(this).saveUsername(checked, username);
        }
    }

    private void checkPlayServices(final LoginActivity loginActivity)
    {
        GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();

        // Request code for the resolution dialog; nothing in this class reads it back.
        final int GOOGLE_PLAY_SERVICES_RESOLUTION_REQUEST = 143;

        int resultCode = googleApiAvailability.isGooglePlayServicesAvailable(loginActivity);

        // Only user-resolvable errors get the Google Play services dialog; other failures are
        // ignored and login continues.
        if (resultCode != ConnectionResult.SUCCESS)
        {
            if (googleApiAvailability.isUserResolvableError(resultCode))
            {
                Dialog dialog = googleApiAvailability.getErrorDialog(loginActivity, resultCode, GOOGLE_PLAY_SERVICES_RESOLUTION_REQUEST);

                dialog.show();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent)
    {
        SessionPreferences sessionPreferences = SessionPreferences.getInstance(this);
        // While the external timeout flag is set, every result is ignored, including those meant
        // for fragments.
        if (sessionPreferences.isExternalTimeoutElapsed())
        {
            return;
        }

        // FragmentActivity encodes fragment-issued request codes in the upper 16 bits, so these go
        // to the base class for delivery to the fragment. Example: 0x10080 >> 16 is 1, so it is
        // forwarded; 128 >> 16 is 0, so it is handled here.
        if (requestCode >> 16 != 0)
        {
            super.onActivityResult(requestCode, resultCode, intent);
        }
        else if (resultCode == Activity.RESULT_OK && requestCode == 128 && !AuthTypeChecker.getInstance().isRsaIdpNative())
        {
            // Request code 128 with RESULT_OK, outside RSA IDP native mode, continues sign-in
            // according to the active auth type. skipResume stops onResume from restarting the
            // startup flow meanwhile.
            skipResume = true;

            routeToSignInScreen();
        }
        else if (requestCode == 144)
        {
            if (resultCode == Activity.RESULT_CANCELED)
            {
                // Cancelling the external app-auth login closes this activity.
                finish();
            }
            else if (resultCode == Activity.RESULT_OK)
            {
                skipResume = true;

                // The proxy protection check supplies credentials and a token for a POST to the
                // proxy URL. The home screen is started right away, not from the POST's outcome.
                String proxyUrl = FormUrlBuilder.buildProxyUri(this).toString();

                DistilChecks.checkProxyProtection(this, DistilProtection.fromActivity(this), proxyUrl,
                        (credentials, token, invalidToken) -> requestConsumerLogin(proxyUrl, credentials, token, invalidToken));

                Intent homeIntent = IntentFactory.createHomeWithLoginIntent(this);
                startActivity(homeIntent);
            }
        }
    }

    private static void requestConsumerLogin(String proxyUrl, ChartCallbackParams credentials, String token, boolean invalidToken)
    {
        // Static and given a null handler, so nothing in this class reads the response. With an
        // invalid token no request is sent.
        if (!invalidToken)
        {
            RestRequestTask.postEmpty(proxyUrl, ConsumerLoginResult.class, false, null,
                    token, credentials);
        }
    }

    private void routeToSignInScreen()
    {
        // In ticket-PIN mode a stored ticket key means a passcode login, and no key means a
        // credential login that leads into passcode creation. Other modes use the plain username
        // login.
        if (AuthTypeChecker.getInstance().isTicketPin())
        {
            if (SessionPreferences.getInstance(this).hasTicketKey())
            {
                loginWithPasscode();
            }
            else
            {
                loginWithCredentials();
            }
        }
        else
        {
            loginWithUsername();
        }
    }

    @Override
    public void onCallback(ServiceResult<StartupBundle> result)
    {
        // The bundle is stored in the session before startLoginFlow, because the setup methods
        // read their bundles from appSession. launchedFromLauncher is cleared only afterwards, so
        // the first layout still fades in and fingerprint login may start by itself.
        if (result != null && result.data != null)
        {
            StartupBundle startupBundle = result.data;
            appSession.setBundle(startupBundle);

            StartupApplier.apply(this, result.data);

            startLoginFlow();

            launchedFromLauncher = false;
        }
        else
        {
            String message;
            // The default offline text is used when the result or its login result is null, or
            // when the server message is empty.
            if (result == null || result.loginResult == null)
            {
                message = getString(R.string.login_offlinemessage);
            }
            else
            {
                message = TextUtils.isEmpty(result.loginResult.getMessage()) ?
                        getString(R.string.login_offlinemessage) :
                        result.loginResult.getMessage();
            }
            showOfflineScreen(message);
        }
    }

    /**
     * Besides the fingerprint views it styles the external link button and both pre-login buttons;
     * both login layouts call it before their own styling.
     */
    private void styleFingerprintButtons()
    {
        MaterialButton enableFingerprintButton = (MaterialButton) findViewById(R.id.button_login_enablefingerprintlogin);
        viewAccessibility.styleTextButton(enableFingerprintButton);

        TextView logintoenablefingerprintTextView = (TextView) findViewById(R.id.textview_login_logintoenablefingerprint);
        viewAccessibility.styleTextView(logintoenablefingerprintTextView);

        MaterialButton loginWithFingerprintButton = (MaterialButton) findViewById(R.id.button_login_loginwithfingerprint);
        viewAccessibility.styleTextButton(loginWithFingerprintButton);

        MaterialButton externalLinkButton = (MaterialButton) findViewById(R.id.button_login_externallink);
        viewAccessibility.styleTextButton(externalLinkButton);

        MaterialButton preloginInfoButton = (MaterialButton) findViewById(R.id.button_login_preloginresources);
        viewAccessibility.styleTextButton(preloginInfoButton);

        MaterialButton prelogininfoButton = (MaterialButton) findViewById(R.id.button_login_prelogininfo);
        viewAccessibility.styleIconButton(prelogininfoButton);
    }

    /**
     * Styles every view of the passcode layout, including all four squares.
     */
    private void styleLoginPasscodeViews()
    {
        View loginPasscodeRelativeLayout = findViewById(R.id.relativelayout_login_passcode);
        viewAccessibility.styleBackground(loginPasscodeRelativeLayout);

        TextView passcodeInstructionsTextView = (TextView) findViewById(R.id.textview_login_passcodeinstructions);
        viewAccessibility.styleTextView(passcodeInstructionsTextView);

        MaterialCardView passcodeSquare1 = (MaterialCardView) findViewById(R.id.cardview_login_passcodesquare1);
        viewAccessibility.stylePasscodeSquare(passcodeSquare1);

        MaterialCardView passcodeSquare2 = (MaterialCardView) findViewById(R.id.cardview_login_passcodesquare2);
        viewAccessibility.stylePasscodeSquare(passcodeSquare2);

        MaterialCardView passcodeSquare3 = (MaterialCardView) findViewById(R.id.cardview_login_passcodesquare3);
        viewAccessibility.stylePasscodeSquare(passcodeSquare3);

        MaterialCardView passcodeSquare4 = (MaterialCardView) findViewById(R.id.cardview_login_passcodesquare4);
        viewAccessibility.stylePasscodeSquare(passcodeSquare4);

        TextView reenteredpasscodemismatchTextView = (TextView) findViewById(R.id.textview_login_reenteredpasscodemismatch);
        viewAccessibility.styleTextView(reenteredpasscodemismatchTextView);

        MaterialButton resetPasscodeButton = (MaterialButton) findViewById(R.id.button_login_resetpasscode);
        viewAccessibility.styleTextButton(resetPasscodeButton);
    }

    /**
     * Styles the username/password layout's views.
     */
    private void styleLoginUserpassViews()
    {
        View loginUserpassRelativeLayout = findViewById(R.id.relativelayout_login_userpass);
        viewAccessibility.styleBackground(loginUserpassRelativeLayout);

        TextInputLayout usernameTextInputLayout = (TextInputLayout) findViewById(R.id.textinputlayout_login_username);
        viewAccessibility.styleTextInputLayout(usernameTextInputLayout);

        TextInputLayout passwordTextInputLayout = (TextInputLayout) findViewById(R.id.textinputlayout_login_password);
        viewAccessibility.styleTextInputLayout(passwordTextInputLayout);

        MaterialButton primaryButton = (MaterialButton) findViewById(R.id.button_login_primarybutton);
        viewAccessibility.stylePrimaryButton(primaryButton);

        TextView saveusernameSwitchCompat = (TextView) findViewById(R.id.switch_login_saveusername);
        viewAccessibility.styleTextView(saveusernameSwitchCompat);

        MaterialButton forgotUsernameOrPasswordButton = (MaterialButton) findViewById(R.id.button_login_forgotusernameorpassword);
        viewAccessibility.styleTextButton(forgotUsernameOrPasswordButton);

        View newuserLinearLayout = findViewById(R.id.linearlayout_login_newuser);
        viewAccessibility.styleSection(newuserLinearLayout);

        MaterialButton newUserButton = (MaterialButton) findViewById(R.id.button_login_newuser);
        viewAccessibility.styleSecondaryButton(newUserButton);
    }

    private void setupFingerprintButtons()
    {
        // All four views are looked up before the early return; the listeners below capture them.
        final View fingerprintAdLinearLayout = findViewById(R.id.linearlayout_login_fingerprintad);
        final MaterialButton enableFingerprintButton = (MaterialButton) findViewById(R.id.button_login_enablefingerprintlogin);
        final TextView logintoenablefingerprintTextView = (TextView) findViewById(R.id.textview_login_logintoenablefingerprint);
        final MaterialButton fingerprintLoginButton = (MaterialButton) findViewById(R.id.button_login_loginwithfingerprint);

        // Both fingerprint views start hidden, and they stay hidden in Create and Reenter.
        fingerprintAdLinearLayout.setVisibility(View.GONE);
        fingerprintLoginButton.setVisibility(View.GONE);

        // Reads the state set at the start of initializeStateView. showUsernamePasswordLogin does
        // not set the state, so there it holds whatever value was set last.
        if (LoginState.Create == getLoginState() || LoginState.Reenter == getLoginState())
        {
            return;
        }

        fingerprintLoginButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                final Cipher cipher = FingerprintAuthenticator.createCipher();

                // Without a usable cipher the stored registration is cleared and the login flow
                // restarts without fingerprint options.
                if (cipher == null)
                {
                    resetFingerprintAndStart();
                }
                else
                {
                    FingerprintAuthDialog fingerprintAuthDialog = new FingerprintAuthDialog();
                    fingerprintAuthDialog.setCallbackAndCipher(new FingerprintAuthDialog.CipherCallback()
                    {
                        @Override
                        public void onCipherReady(Cipher cipher)
                        {
                            FingerprintAuthenticator.FingerprintTokenRequest request = new FingerprintAuthenticator.FingerprintTokenRequest();
                            request.activity = LoginActivity.this;
                            request.cipher = cipher;

                            new FingerprintAuthenticator.FingerprintTokenRunner(request,
                                    new FingerprintAuthenticator.FingerprintTokenCallback()
                                    {
                                        @Override
                                        public void onResult(FingerprintAuthenticator.FingerprintTokenResult result)
                                        {
                                            // A null token is handled like a missing cipher: the
                                            // registration is cleared and the flow restarts.
                                            if (result.token == null)
                                            {
                                                resetFingerprintAndStart();
                                            }
                                            else
                                            {
                                                // The loading screen comes first, then the token is
                                                // set as the IDP service URL before
                                                // loginWithFingerprint builds its request.
                                                showLoadingScreen();
                                                ServiceTokenManager.getInstance().setIdpServiceUrl(result.token);
                                                loginWithFingerprint();
                                            }
                                        }
                                    }).execute();

                        }
                    },cipher);

                    showDialogFragment(fingerprintAuthDialog);
                }
            }
        });

        enableFingerprintButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                FingerprintPromptDialog fingerprintPromptDialog = new FingerprintPromptDialog();
                showDialogFragment(fingerprintPromptDialog);
            }
        });

        // The listeners are already attached, but when no fingerprint hardware is available both
        // views stay hidden.
        if (!BiometricHelper.getInstance().isFingerprintAvailable(this))
        {
            fingerprintAdLinearLayout.setVisibility(View.GONE);
            fingerprintLoginButton.setVisibility(View.GONE);
            return;
        }

        SessionPreferences sessionPreferences = SessionPreferences.getInstance(LoginActivity.this);

        if (sessionPreferences.hasIdpFingerprintToken())
        {
            fingerprintAdLinearLayout.setVisibility(View.GONE);

            fingerprintLoginButton.setVisibility(View.VISIBLE);

            // On a fresh launcher start the fingerprint prompt opens by itself through the same
            // click handler.
            if (launchedFromLauncher)
            {
                fingerprintLoginButton.callOnClick();
            }
        }
        else if (BiometricHelper.getInstance().hasEnrolledFingerprints)
        {
            // Enrolled fingerprints but no stored token: the prompt to enable fingerprint login is
            // shown with its explanatory text.
            fingerprintAdLinearLayout.setVisibility(View.VISIBLE);
            logintoenablefingerprintTextView.setText(R.string.login_logintoenablefingerprint);
            logintoenablefingerprintTextView.setVisibility(View.VISIBLE);

            fingerprintLoginButton.setVisibility(View.GONE);
        }
        else
        {
            fingerprintAdLinearLayout.setVisibility(View.VISIBLE);
            // INVISIBLE keeps the text's space in the layout while hiding it, unlike GONE.
            logintoenablefingerprintTextView.setVisibility(View.INVISIBLE);

            fingerprintLoginButton.setVisibility(View.GONE);
        }
    }

    private void resetFingerprintAndStart()
    {
        // Clears the registration, then startLoginFlow rebuilds the layout so the fingerprint
        // options reflect the cleared state.
        BiometricHelper.getInstance().clearFingerprintRegistration(this);
        startLoginFlow();
    }

    private void loadPartnerBanner()
    {
        ImageView partnerBanner = getPartnerBanner();
        ImageLoader.INSTANCE.display(MobileBenefits.getAppContext(), partnerBanner);
    }

    private ImageView getPartnerBanner()
    {
        return (ImageView) findViewById(R.id.imageview_all_partnerbanner);
    }

    private void showUsernamePasswordLogin()
    {
        // Plain username/password mode: the button starts disabled and LoginClickListener finishes
        // the login directly instead of verifying for passcode setup.
        clearLoginState(true);
        setContentView(R.layout.activity_login_userpass);

        styleFingerprintButtons();
        styleLoginUserpassViews();

        EditText usernameEditText = (TextInputEditText) findViewById(R.id.textinputedittext_login_username);
        EditText passwordEditText = (TextInputEditText) findViewById(R.id.textinputedittext_login_password);
        usernameEditText.addTextChangedListener(loginButtonWatcher);
        passwordEditText.addTextChangedListener(loginButtonWatcher);

        MaterialButton loginButton = (MaterialButton) findViewById(R.id.button_login_primarybutton);
        Switch saveUsernameSwitch = (Switch) findViewById(R.id.switch_login_saveusername);

        setupForgotButtons();

        setupNewUserButton();

        setupFingerprintButtons();

        loginButton.setText(R.string.login_primarybuttonlogin);
        loginButton.setOnClickListener(new LoginClickListener());
        // loginButtonWatcher enables the button once canLogin holds.
        loginButton.setEnabled(false);

        // LoginKeyListener logs in on Enter from the password field.
        passwordEditText.setOnKeyListener(new LoginKeyListener());

        if (getMobileBenefitsApp().isFeatureEnabled())
        {
            // With the save-username feature on, the saved preference checks the switch, fills the
            // stored name and moves focus to the password field.
            boolean setUsername = SessionPreferences.getInstance(LoginActivity.this).isSaveUsername();
            saveUsernameSwitch.setVisibility(View.VISIBLE);
            saveUsernameSwitch.setOnClickListener(new SetTimeoutAlarmClickListener());
            setSaveUsernameChecked(setUsername);
            // Added after the switch is set up, so filling the saved name below also runs this
            // watcher and enables the switch.
            usernameEditText.addTextChangedListener(saveUsernameWatcher);
            if (setUsername)
            {
                usernameEditText.setText(SessionPreferences.getInstance(LoginActivity.this).getUsername());
                passwordEditText.requestFocus();
            }
        }
        else
        {
            // With the feature off, any stored username data is removed.
            SessionPreferences.getInstance(this).clearUsernameData();
        }

        addCredentialWatcher(timeoutAlarmWatcher);

        setupExternalLinkButton();

        setupPreLoginResourcesButton();

        setupPreLoginInfoButton();

        loadPartnerBanner();
    }

    private void setSaveUsernameChecked(boolean checked)
    {
        Switch saveusernameSwitch = (Switch) findViewById(R.id.switch_login_saveusername);
        saveusernameSwitch.setChecked(checked);
    }

    private void setSaveUsernameEnabled(boolean enabled)
    {
        Switch saveusernameSwitch = (Switch) findViewById(R.id.switch_login_saveusername);
        saveusernameSwitch.setEnabled(enabled);
    }

    private void showOfflineScreen(String message)
    {
        // Reuses the username/password layout with its inputs and switch hidden and the primary
        // button turned into Retry, which restarts from the startup request. It serves network
        // failures, disallowed devices and unsupported auth types; the message may be empty.
        clearLoginState(true);
        setContentView(R.layout.activity_login_userpass);

        EditText usernameEditText = (TextInputEditText) findViewById(R.id.textinputedittext_login_username);
        EditText passwordEditText = (TextInputEditText) findViewById(R.id.textinputedittext_login_password);

        ImageView partnerBanner = (ImageView) findViewById(R.id.imageview_all_partnerbanner);
        partnerBanner.setContentDescription(ContentDescriptions.getLogoDescription(
                AppConfig.getInstance().getParameter(AppConfig.logoDescriptionAdjectiveKey),
                AppConfig.getInstance().getParameter(AppConfig.logoDescriptionNounKey)));

        MaterialButton loginButton = (MaterialButton) findViewById(R.id.button_login_primarybutton);
        Switch saveUsernameSwitch = (Switch) findViewById(R.id.switch_login_saveusername);
        TextView offlineMessageTextView = (TextView) findViewById(R.id.textview_login_offlinemessage);

        offlineMessageTextView.setText(message);
        offlineMessageTextView.setVisibility(View.VISIBLE);

        loginButton.setText(R.string.login_primarybuttonretry);
        loginButton.setOnClickListener(new RetryClickListener());

        usernameEditText.setVisibility(View.GONE);
        passwordEditText.setVisibility(View.GONE);
        saveUsernameSwitch.setVisibility(View.GONE);

        setupExternalLinkButton();

        setupPreLoginResourcesButton();

        setupPreLoginInfoButton();

        loadPartnerBanner();
    }

    private void addCredentialWatcher(TextWatcher watcher)
    {
        // Both fields get the watcher. A layout rebuild creates new fields, so each one gets a
        // single registration.
        EditText username = (TextInputEditText) findViewById(R.id.textinputedittext_login_username);
        EditText password = (TextInputEditText) findViewById(R.id.textinputedittext_login_password);

        username.addTextChangedListener(watcher);
        password.addTextChangedListener(watcher);
    }

    private void updatePrimaryButtonState()
    {
        boolean canLogin = canLogin();
        View loginButton = findViewById(R.id.button_login_primarybutton);

        // Called from loginButtonWatcher on every edit of either field.
        loginButton.setEnabled(canLogin);
    }

    private void showScreenOrError(ServiceResult result, String message)
    {
        // Does nothing while the activity is finishing. Otherwise it stores the auth info from the
        // result; if that yields a screen, the loading dialog is dismissed and the screen is
        // opened for a result, with the auth info type as request code. CyroDexOptions content
        // opens its own activity with a login marker extra.
        if (!isFinishing())
        {
            AuthState.getInstance().setAuthInfoBundle(result.loginResult.authInfoBundle);

            Screen screen = AuthState.getInstance().getScreen();

            if (screen != null)
            {
                dismissDialogFragment();

                Intent screenIntent;
                if ("CyroDexOptions".equals(screen.content))
                {
                    screenIntent = IntentFactory.createIntentWithScreen(this, screen, CyroDexOptionsActivity.class);
                    screenIntent.putExtra("extras:transactionMonitoringIsLogin", String.valueOf(true));
                }
                else
                {
                    screenIntent = IntentFactory.createIntentWithScreen(this, screen, ScreenActivity.class);
                }

                startActivityForResult(screenIntent, AuthState.getInstance().getAuthInfoType());
            }
            else
            {
                // Without a follow-up screen the failure dialog is shown with the given message.
                showErrorDialog(result, message);
            }
        }
    }

    private void showErrorDialog(ServiceResult result, String customMessage)
    {
        if (!isFinishing())
        {
            LoginFailureDialogFragment loginFailureDialogFragment = new LoginFailureDialogFragment();
            // The result status goes along with the message so the dialog can show lockout
            // information.
            loginFailureDialogFragment.setMessageAndLockout(customMessage, result.loginResult.getStatus());

            showDialogFragment(loginFailureDialogFragment);
        }
    }

    private void showStartupScreen()
    {
        // Replaces the content with an empty view while the startup bundle loads. The
        // color-preview preference selects the startup URI, and the result reaches onCallback
        // through ResultCallback.
        setContentView(new View(this));

        Uri startupUri = FormUrlBuilder.buildStartupUri(this, SessionPreferences.getInstance(this).isColorPreviewModeEnabled());

        DistilChecks.checkBooleanProtection(this, DistilProtection.fromActivity(this),
                (token, invalidToken) -> loadStartupBundle(startupUri, token, invalidToken));
    }

    private void loadStartupBundle(Uri startupUri, String token, boolean invalidToken)
    {
        if (invalidToken)
        {
            // An invalid protection token goes straight to the offline screen with the default
            // message; otherwise the bundle is fetched with this activity as callback.
            showOfflineScreen(getString(R.string.login_offlinemessage));
        }
        else
        {
            RestRequestTask.fetchGetSimple(startupUri.toString(), StartupBundle.class, false, LoginActivity.this, token);
        }
    }

    private void showLoadingScreen()
    {
        // Replaces the whole content, so views of the previous layout are gone afterwards; callers
        // read their fields before calling this.
        View view = getLayoutInflater().inflate(R.layout.fragment_loading, null);

        final LoadingOperation operation = LoadingOperation.LoggingIn;
        final String message = LoadingMessageTypeLookup.getMessage(this, operation);

        TextView textLabelTextView = (TextView) view.findViewById(R.id.textview_loading_label);
        textLabelTextView.setText(message);

        setContentView(view);

        ProgressBar horizontalProgressBar = (ProgressBar) view.findViewById(R.id.progressbar_loading_horizontal);
        ProgressBar normalProgressBar = (ProgressBar) view.findViewById(R.id.progressbar_loading_normal);

        // The lookup for the LoggingIn operation chooses between the horizontal and the spinning
        // progress bar.
        if (LoadingMessageTypeLookup.isHorizontalProgress(operation))
        {
            normalProgressBar.setVisibility(View.GONE);
            horizontalProgressBar.setVisibility(View.VISIBLE);
        }
        else
        {
            normalProgressBar.setVisibility(View.VISIBLE);
            horizontalProgressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Result handler for credential verification during passcode setup: success moves to Create,
     * failure resets fields and shows the error or follow-up screen.
     */
    private class CreateResultHandler<T, A extends LoginActivity> extends CallbackHandler<T, A>
    {
        CreateResultHandler(A loginActivity)
        {
            super(loginActivity);
        }

        @Override
        public void handleGetDataIsSuccessful(ServiceResult<T> result, A loginActivity)
        {
            loginActivity.handleCreateSuccess(result);
        }

        @Override
        public void handleGetDataIsUnsuccessful(ServiceResult<T> result, A loginActivity)
        {
            handleLoginFailure(result, loginActivity);
        }
    }

    /**
     * Result handler for passcode and username logins: success starts the token exchange, failure
     * goes to handleUnsuccessfulLogin.
     */
    private class LoginResultHandler<T, A extends LoginActivity> extends CallbackHandler<T, A>
    {
        LoginResultHandler(A loginActivity)
        {
            super(loginActivity);
        }

        @Override
        public void handleGetDataIsSuccessful(ServiceResult<T> result, A loginActivity)
        {
            loginActivity.handleSuccessfulLogin(result);
        }

        @Override
        public void handleGetDataIsUnsuccessful(ServiceResult<T> result, A loginActivity)
        {
            loginActivity.handleUnsuccessfulLogin(result);
        }
    }

    /**
     * Result handler for fingerprint logins: same success path as LoginResultHandler, but failure
     * checks the status first.
     */
    private class FingerprintLoginHandler<T, A extends LoginActivity> extends CallbackHandler<T, A>
    {
        FingerprintLoginHandler(A loginActivity)
        {
            super(loginActivity);
        }

        @Override
        public void handleGetDataIsSuccessful(ServiceResult<T> result, A loginActivity)
        {
            loginActivity.handleSuccessfulLogin(result);
        }

        @Override
        public void handleGetDataIsUnsuccessful(ServiceResult<T> result, A loginActivity)
        {
            String message = result.loginResult.getMessage();

            // For these three statuses the message is replaced with the revoked-token text and the
            // registration is cleared, so the next layout no longer offers fingerprint login.
            if ("MobileIdpFingerprintTokenNotFound".equals(result.loginResult.getStatus()) ||
                    "MobileIdpFingerprintTokenRevoked".equals(result.loginResult.getStatus()) ||
                    "InvalidToken".equals(result.loginResult.getStatus()))
            {
                message = getString(R.string.login_revokeanddeleteidpfingerprinttokenmessage);
                BiometricHelper.getInstance().clearFingerprintRegistration(LoginActivity.this);
            }

            showScreenOrError(result, message);
        }
    }

    /**
     * Primary button in plain username/password mode.
     */
    private class LoginClickListener implements View.OnClickListener
    {
        @Override
        public void onClick(View view)
        {
            loginWithUsernamePassword();
        }
    }

    /**
     * Primary button in Setup, where credentials start passcode creation.
     */
    private class VerifyClickListener implements View.OnClickListener
    {
        @Override
        public void onClick(View view)
        {
            verifyUsernameAndPassword();
        }
    }

    /**
     * Retry button of the offline screen; it repeats the startup request.
     */
    private class RetryClickListener implements View.OnClickListener
    {
        @Override
        public void onClick(View view)
        {
            showStartupScreen();
        }
    }

    private class LoginKeyListener implements View.OnKeyListener
    {
        @Override
        public boolean onKey(View view, int keyCode, KeyEvent keyEvent)
        {
            // Reacts only to the release of Enter. Returning false leaves the key for the field's
            // own handling.
            if (KeyEvent.KEYCODE_ENTER == keyCode && KeyEvent.ACTION_UP == keyEvent.getAction())
            {
                loginWithUsernamePassword();
            }

            return false;
        }
    }

    private class PasswordKeyListener implements View.OnKeyListener
    {
        @Override
        public boolean onKey(View view, int keyCode, KeyEvent keyEvent)
        {
            // Like LoginKeyListener, but only when both fields are filled, and it starts
            // verification instead of a login.
            if (canLogin() && KeyEvent.KEYCODE_ENTER == keyCode && KeyEvent.ACTION_UP == keyEvent.getAction())
            {
                verifyUsernameAndPassword();
            }

            return false;
        }
    }

    private void loginWithUsernamePassword()
    {
        // The order matters: credentials are cached from the fields, the password is cleared, the
        // timeout is refreshed and the username saved from its field, and only then does the
        // loading screen replace the layout.
        cacheCredentials();

        EditText passwordEditText = (TextInputEditText) findViewById(R.id.textinputedittext_login_password);
        passwordEditText.setText("");

        String tag = "LoginActivity";
        setInternalTimeout(tag, "loginUsernamePassword");

        saveUsernameIfChecked();

        showLoadingScreen();

        loginWithUsername();
    }

    /**
     * Package-private so handleLoginFailure can call it on any activity instance. Clears both
     * fields, disables the primary button and returns focus to the username.
     */
    void resetFields()
    {
        EditText usernameEditText = (TextInputEditText) findViewById(R.id.textinputedittext_login_username);
        EditText passwordEditText = (TextInputEditText) findViewById(R.id.textinputedittext_login_password);

        findViewById(R.id.button_login_primarybutton).setEnabled(false);

        passwordEditText.setText("");
        usernameEditText.setText("");
        usernameEditText.requestFocus();
    }

    private void onLoginSuccess(String idpToken, ConsumerLoginResult loginResult)
    {
        // The login result is stored and the authorization URL is set before the token exchange,
        // which follows in requestIdpToken.
        LoginSession.getInstance().setLoginResult(loginResult);
        ServiceTokenManager.getInstance().setAuthorizationServicesUrl(idpToken);
        requestIdpToken();
    }

    /**
     * Receives the ticket-key bytes after a passcode has been confirmed; failures show the error
     * dialog.
     */
    private class ByteDataHandler<T extends Serializable, A extends LoginActivity> extends CallbackHandler<T, A>
    {
        ByteDataHandler(A loginActivity)
        {
            super(loginActivity);
        }

        @Override
        public void handleGetDataIsSuccessful(ServiceResult<T> result, A loginActivity)
        {
            loginActivity.handleEncryptedDataResult(result);
        }

        @Override
        public void handleGetDataIsUnsuccessful(ServiceResult<T> result, A loginActivity)
        {
            loginActivity.showErrorMessage(result);
        }
    }

    /**
     * Receives the token exchange result. Success stores the value as the consumer service and
     * opens home; failure shows the error dialog.
     */
    private class TokenExchangeHandler<T, A extends LoginActivity> extends CallbackHandler<T, A>
    {
        TokenExchangeHandler(A loginActivity)
        {
            super(loginActivity);
        }

        @Override
        public void handleGetDataIsSuccessful(ServiceResult<T> result, A loginActivity)
        {
            Intent homeIntent;
            StringHolder stringHolder = (StringHolder) result.data;
            ServiceTokenManager.getInstance().setConsumerService(LoginActivity.this, stringHolder.getValue());

            homeIntent = IntentFactory.createHomeWithLoginIntent(loginActivity);
            loginActivity.startActivity(homeIntent);
        }

        @Override
        public void handleGetDataIsUnsuccessful(ServiceResult<T> result, A loginActivity)
        {
            // Any exception while showing the error is printed and swallowed, so the callback
            // returns normally.
            try
            {
                loginActivity.showErrorMessage(result);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Attached to the save-username switch; each toggle refreshes the internal alarm with the
     * current save rule.
     */
    class SetTimeoutAlarmClickListener implements View.OnClickListener
    {
        @Override
        public void onClick(View view)
        {
            String tag = "LoginActivity";

            updateInternalAlarm(tag, "OnClickListenerSetTimeoutAlarm.onClick");
        }
    }

    private final TextWatcher saveUsernameWatcher = new TextWatcher()
    {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {
            // An empty username disables the switch and unchecks it, so nothing is saved without a
            // name.
            boolean usernameEmpty = isUsernameEmpty();

            setSaveUsernameEnabled(!usernameEmpty);

            if (usernameEmpty)
            {
                setSaveUsernameChecked(false);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after)
        {
        }

        @Override
        public void afterTextChanged(Editable s)
        {
        }
    };

    private final TextWatcher loginButtonWatcher = new TextWatcher()
    {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {
            // Runs on every edit so the primary button is enabled exactly while both fields have
            // text.
            updatePrimaryButtonState();
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after)
        {
        }

        @Override
        public void afterTextChanged(Editable s)
        {
        }
    };

    private final TextWatcher timeoutAlarmWatcher = new TextWatcher()
    {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {
            // Runs on every edit of either credential field.
            updateInternalAlarm("LoginActivity", "TextWatcherSetTimeoutAlarm.onTextChanged");
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after)
        {
        }

        @Override
        public void afterTextChanged(Editable s)
        {
        }
    };

    private final TextWatcher passcodeWatcher = new TextWatcher()
    {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {
            // Forwards the full field text on each change; onPasscodeChanged decides what it means
            // from loginState.
            onPasscodeChanged(s.toString());
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after)
        {
        }

        @Override
        public void afterTextChanged(Editable s)
        {
        }
    };

    private TimeoutAlarmScheduler.AlarmAction getSaveAction()
    {
        // Set when there is something to save, otherwise Cancel; see isCredentialsSaveRequired.
        return toSaveAction(isCredentialsSaveRequired());
    }

    private TimeoutAlarmScheduler.AlarmAction toSaveAction(boolean shouldSaveUsername)
    {
        return shouldSaveUsername ?
                TimeoutAlarmScheduler.AlarmAction.Set :
                TimeoutAlarmScheduler.AlarmAction.Cancel;
    }

    private void updateInternalAlarm(String source, String caller)
    {
        TimeoutAlarmScheduler.AlarmAction alarmAction = getSaveAction();
        setInternalAlarm(source, caller, alarmAction);
    }

    private boolean isCredentialsSaveRequired()
    {
        // With a saved username, the alarm is needed only after the fields differ from the saved
        // state; without one, any typed text is enough. Example: save-username off and only a
        // username typed gives true, so the action is Set.
        return SessionPreferences.getInstance(this).isSaveUsername() ?
                hasChangedCredentials() :
                isAnyFieldFilled();
    }

    private boolean isUsernameUnchanged()
    {
        EditText username = (EditText) findViewById(R.id.textinputedittext_login_username);

        String prevUsername = SessionPreferences.getInstance(LoginActivity.this).getUsername();
        String currentUsername = username.getText().toString();

        // The saved name and the field text are compared exactly, so case and spaces count.
        return prevUsername.equals(currentUsername);
    }

    /**
     * Matches the four PasscodeLength slots and the four squares in the passcode layout.
     */
    private final static int PASSCODE_LENGTH = 4;

    /**
     * One-shot flag read and cleared by onResume; it is set after permission and activity results.
     */
    private boolean skipResume = false;

    /**
     * Null until initializeStateView first runs; only initializeStateView sets it, through
     * setLoginState.
     */
    private LoginState loginState;

    /**
     * Passcode typed in Enter or Create; kept during Reenter for the comparison.
     */
    private String passcode;

    /**
     * Confirmation typed in Reenter; cleared after every complete attempt.
     */
    private String reenteredPasscode;

    /**
     * Set by onPasscodeChanged and read when initializeStateView shows or hides the mismatch text.
     */
    private boolean passcodeMismatch;
}
