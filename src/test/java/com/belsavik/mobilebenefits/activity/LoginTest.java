package com.belsavik.mobilebenefits.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.belsavik.mobilebenefits.nba.R;
import com.belsavik.mobilebenefits.testing.AppTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import app.core.SessionPreferences;
import app.dialog.LoginFailureDialogFragment;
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

    private static <T extends Fragment> T dialog(LoginActivity activity, Class<T> type) {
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
