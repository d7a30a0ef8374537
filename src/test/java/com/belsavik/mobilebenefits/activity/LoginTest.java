package com.belsavik.mobilebenefits.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.content.Intent;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.belsavik.mobilebenefits.nba.R;
import com.belsavik.mobilebenefits.testing.AppTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import app.core.SessionPreferences;
import app.dialog.FingerprintAuthDialog;
import app.dialog.LoginFailureDialogFragment;
import biometric.BiometricHelper;
import stubs.keystore.AndroidKeyStoreStandIn;
import stubs.server.StandInService;

/** Issue 4: the ways to log in, from the app's start. */
public class LoginTest extends AppTest {

    @Test
    public void usernamePasswordLoginOpensHome() throws Exception {
        Intent home = logIn();

        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(service.baseUri() + "/consumer/home", home.getData().toString());
        assertEquals("Basic cGF0OnNlY3JldA==", service.lastRequest("/idp/login/username").header("Authorization"));
        assertEquals("Bearer idp-token-1", service.lastRequest("/authorization/tokens").header("Authorization"));
    }

    @Test
    public void emptyFieldIsCaughtAndWrongPasswordIsRefused() throws Exception {
        serveUsernamePasswordLogin();
        LoginActivity activity = launch();
        waitUntil(() -> shown(activity, R.id.textinputedittext_login_username));

        ((EditText) activity.findViewById(R.id.textinputedittext_login_username)).setText("pat");
        assertFalse(activity.findViewById(R.id.button_login_primarybutton).isEnabled());
        assertNull(service.lastRequest("/idp/login/username"));

        typeLogin(activity, "pat", "wrong");
        waitUntil(() -> dialog(activity, LoginFailureDialogFragment.class) != null);
        assertEquals("Basic cGF0Ondyb25n", service.lastRequest("/idp/login/username").header("Authorization"));
        assertNull(shadowOf(activity).peekNextStartedActivity());
    }

    @Test
    public void passcodeIsSetUpThenLogsIn() throws Exception {
        String ticket = servePasscodeLogin();
        LoginActivity setup = launch();

        // A3: the first TicketPin login verifies username/password (Setup), then Create and Reenter the passcode
        waitUntil(() -> shown(setup, R.id.textinputedittext_login_username));
        assertFalse(shown(setup, R.id.switch_login_saveusername));
        typeLogin(setup, "pat", "secret");
        waitUntil(() -> shown(setup, R.id.edittext_login_passcode));
        typePasscode(setup, "1234");
        typePasscode(setup, "9999");
        assertTrue(shown(setup, R.id.textview_login_reenteredpasscodemismatch));
        assertEquals(setup.getString(R.string.login_passcodeinstructionscreate), instructions(setup));
        typePasscode(setup, "1234");
        assertEquals(setup.getString(R.string.login_passcodeinstructionsreenter), instructions(setup));
        typePasscode(setup, "1234");
        waitUntil(() -> shadowOf(setup).peekNextStartedActivity() != null);
        assertEquals(HomeActivity.class.getName(), shadowOf(setup).getNextStartedActivity().getComponent().getClassName());
        StandInService.Request encrypted = service.lastRequest("/idp/devices/" + SessionPreferences.getInstance(setup).getDeviceUuid() + "/encrypted-data");
        assertEquals("1234", encrypted.header("lh1-pin"));
        assertEquals(ticket, SessionPreferences.getInstance(setup).getTicketKey());

        // A4: the next start asks for the passcode only
        LoginActivity enter = launch();
        waitUntil(() -> shown(enter, R.id.edittext_login_passcode));
        assertEquals(enter.getString(R.string.login_passcodeinstructionsenter), instructions(enter));
        typePasscode(enter, "1234");
        waitUntil(() -> shadowOf(enter).peekNextStartedActivity() != null);
        Intent home = shadowOf(enter).getNextStartedActivity();
        assertEquals(service.baseUri() + "/consumer/home", home.getData().toString());
        assertEquals(StandInService.mobileCredentials(ticket, "1234"),
                service.lastRequest("/idp/login/passcode").header("lh1-mobile-credentials"));
    }

    @Test
    public void forgottenPasscodeIsCleared() throws Exception {
        servePasscodeLogin();
        SessionPreferences.getInstance(RuntimeEnvironment.getApplication()).setTicketKey("ticket-1".getBytes(StandardCharsets.UTF_8));
        LoginActivity enter = launch();
        waitUntil(() -> shown(enter, R.id.button_login_resetpasscode));

        enter.findViewById(R.id.button_login_resetpasscode).performClick();
        waitUntil(() -> alert(enter) != null);
        alert(enter).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        waitUntil(() -> !SessionPreferences.getInstance(enter).hasTicketKey());
        Intent login = shadowOf(enter).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        LoginActivity again = start(login);
        waitUntil(() -> shown(again, R.id.textinputedittext_login_username));
    }

    @Test
    public void fingerprintLoginIsEnabledUsedAndRevoked() throws Exception {
        ShadowFingerprintManager sensor = fingerprintSensor();
        serveFingerprintSetUp();
        service.addAccount(new StandInService.Account(null, null, null, null, "fingerprint-token-1"));
        service.put("GET", "/idp/login/fingerprint", 200, "application/json",
                "{\"IsSuccessful\":true,\"Status\":2,\"IdpToken\":\"idp-token-1\"}");

        // A7: a yes to the login screen's offer, then a login: Home asks for a finger, and the agreement form gives the token
        HomeActivity home = answerOfferAndLogIn(DialogInterface.BUTTON_POSITIVE);
        waitUntil(() -> dialog(home, FingerprintAuthDialog.class) != null && dialog(home, FingerprintAuthDialog.class).isResumed());
        sensor.authenticationSucceeds();
        waitUntil(() -> shadowOf(home).peekNextStartedActivity() != null);
        ScreenActivity agreement = start(shadowOf(home).getNextStartedActivity());
        AcceptDocumentTest.click(agreement, "I agree");
        waitUntil(() -> SessionPreferences.getInstance(agreement).hasIdpFingerprintToken() && agreement.isFinishing());
        assertEquals("Fingerprint login is on", ShadowToast.getTextOfLatestToast());

        // A6: the next start asks for the fingerprint at once and logs in with the token
        LoginActivity next = launch();
        waitUntil(() -> dialog(next, FingerprintAuthDialog.class) != null && dialog(next, FingerprintAuthDialog.class).isResumed());
        assertFalse(shown(next, R.id.linearlayout_login_fingerprintad));
        sensor.authenticationSucceeds();
        waitUntil(() -> shadowOf(next).peekNextStartedActivity() != null);
        assertEquals(HomeActivity.class.getName(), shadowOf(next).getNextStartedActivity().getComponent().getClassName());
        assertEquals("Bearer fingerprint-token-1", service.lastRequest("/idp/login/fingerprint").header("Authorization"));

        // a token the idp revoked is forgotten: the login screen offers to enable fingerprint login again
        service.put("GET", "/idp/login/fingerprint", 200, "application/json", "{\"IsSuccessful\":false,\"Status\":73}");
        LoginActivity revoked = launch();
        waitUntil(() -> dialog(revoked, FingerprintAuthDialog.class) != null && dialog(revoked, FingerprintAuthDialog.class).isResumed());
        sensor.authenticationSucceeds();
        waitUntil(() -> dialog(revoked, LoginFailureDialogFragment.class) != null);
        assertFalse(SessionPreferences.getInstance(revoked).hasIdpFingerprintToken());
        alert(revoked).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> shown(revoked, R.id.button_login_enablefingerprintlogin));
    }

    @Test
    public void declinedFingerprintOfferSetsNothingUp() throws Exception {
        fingerprintSensor();
        serveFingerprintSetUp();
        HomeActivity home = answerOfferAndLogIn(DialogInterface.BUTTON_NEGATIVE);
        waitUntil(() -> service.lastRequest("/consumer/highlights") != null && shown(home, R.id.bottomnavigation_all));
        home.getSupportFragmentManager().executePendingTransactions();
        assertNull(dialog(home, FingerprintAuthDialog.class));
        assertFalse(SessionPreferences.getInstance(home).hasIdpFingerprintToken());
    }

    /** Serves Home with no highlights, whose post-login bundle offers the fingerprint agreement form that returns a token. */
    private void serveFingerprintSetUp() throws Exception {
        serveUsernamePasswordLogin();
        String base = service.baseUri() + "/consumer/";
        service.put("GET", "/consumer/home", 200, "application/json", "{\"Content\":\"Home\",\"Lists\":[],\"Actions\":[],"
                + "\"MenuItems\":[{\"Behavior\":\"PostLoginStartupBundle\",\"Uri\":\"" + base + "postlogin\"}]}");
        service.put("GET", "/consumer/postlogin", 200, "application/json", "{\"HighlightsBundle\":{\"HighlightsUrl\":\"" + base + "highlights\"},"
                + "\"ProfileBundle\":{\"FingerprintAgreementForm\":\"" + base + "fingerprintagreement\"}}");
        service.put("GET", "/consumer/highlights", 200, "application/json", "{\"Highlights\":[]}");
        service.put("GET", "/consumer/fingerprintagreement", 200, "application/json", "{\"Title\":\"Fingerprint Login\","
                + "\"Content\":\"IdpFingerprintTokenAgreementForm\",\"Lists\":[{\"ListItems\":[{\"Lines\":[{\"Name\":\"Log in with your fingerprint\"}]}]}],"
                + "\"Actions\":[{\"Behavior\":\"Submit\",\"Name\":\"I agree\",\"Uri\":\"" + base + "fingerprintagreement\"}]}");
        service.put("POST", "/consumer/fingerprintagreement", 200, "application/json",
                "{\"IsSuccessful\":true,\"Status\":2,\"IdpFingerprintToken\":\"fingerprint-token-1\",\"Message\":\"Fingerprint login is on\"}");
    }

    /** Answers the login screen's offer of fingerprint login with the button, logs in as pat and starts Home. */
    private static HomeActivity answerOfferAndLogIn(int button) throws Exception {
        LoginActivity login = launch();
        waitUntil(() -> shown(login, R.id.button_login_enablefingerprintlogin));
        login.findViewById(R.id.button_login_enablefingerprintlogin).performClick();
        waitUntil(() -> alert(login) != null);
        AlertDialog offer = alert(login);
        offer.getButton(button).performClick();
        waitUntil(() -> !offer.isShowing());
        typeLogin(login, "pat", "secret");
        waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        return start(shadowOf(login).getNextStartedActivity());
    }

    /** A device with an enrolled fingerprint, a key store and no stored registration. */
    static ShadowFingerprintManager fingerprintSensor() {
        AndroidKeyStoreStandIn.install();
        Application app = RuntimeEnvironment.getApplication();
        SessionPreferences.getInstance(app).clear();
        BiometricHelper.getInstance().fingerprintEnabled = false; // the singleton outlives the test that set it
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
        ShadowFingerprintManager sensor = Shadow.extract(app.getSystemService(FingerprintManager.class));
        sensor.setIsHardwareDetected(true);
        sensor.setDefaultFingerprints(1);
        return sensor;
    }

    /** Serves a TicketPin login for pat/secret with passcode 1234; returns the ticket the app keeps. */
    private String servePasscodeLogin() throws Exception {
        serveUsernamePasswordLogin();
        service.put("GET", "/consumer/startup", 200, "application/json", startupBundle("TicketPin"));
        byte[] key = "ticket-1".getBytes(StandardCharsets.UTF_8);
        String ticket = Base64.getEncoder().encodeToString(key);
        service.addAccount(new StandInService.Account("pat", "secret", ticket, "1234", null));
        service.put("GET", "/idp/login/passcode", 200, "application/json",
                "{\"IsSuccessful\":true,\"Status\":2,\"IdpToken\":\"idp-token-1\"}");
        SessionPreferences preferences = SessionPreferences.getInstance(RuntimeEnvironment.getApplication());
        preferences.clear(); // a fresh install: the singleton outlives the test that filled it
        String device = preferences.getDeviceUuid();
        service.put("GET", "/idp/devices/" + device + "/encrypted-data", 200, "application/octet-stream", key);
        return ticket;
    }

    private static void typePasscode(LoginActivity activity, String passcode) throws Exception {
        waitUntil(() -> shown(activity, R.id.edittext_login_passcode));
        ((EditText) activity.findViewById(R.id.edittext_login_passcode)).setText(passcode);
    }

    private static String instructions(LoginActivity activity) {
        return ((android.widget.TextView) activity.findViewById(R.id.textview_login_passcodeinstructions)).getText().toString();
    }

    private static <T extends Fragment> T dialog(FragmentActivity activity, Class<T> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) return type.cast(fragment);
        }
        return null;
    }

    private static AlertDialog alert(LoginActivity activity) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof DialogFragment && ((DialogFragment) fragment).getDialog() instanceof AlertDialog) {
                return (AlertDialog) ((DialogFragment) fragment).getDialog();
            }
        }
        return null;
    }
}
