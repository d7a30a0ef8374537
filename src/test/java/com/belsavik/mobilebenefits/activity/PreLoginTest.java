package com.belsavik.mobilebenefits.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.belsavik.mobilebenefits.nba.R;
import com.belsavik.mobilebenefits.testing.AppTest;

import org.junit.Test;

import app.core.SessionPreferences;

/** Issue 4: the helpers the login screen offers before any login (jobs A9, A10, A15, A16). */
public class PreLoginTest extends AppTest {

    @Test
    public void forgotUsernameOrPasswordOpensAssistanceOrTheBrowser() throws Exception {
        LoginActivity login = loginScreen(startupBundle("UsernamePassword"));
        Intent assistance = click(login, R.id.button_login_forgotusernameorpassword);
        assertEquals(LoginAssistanceActivity.class.getName(), assistance.getComponent().getClassName());

        Activity screen = start(assistance);
        waitUntil(() -> shown(screen, R.id.button_loginassistance_forgotpassword));
        Intent browser = click(screen, R.id.button_loginassistance_forgotusername);
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(service.baseUri() + "/portal/forgot-username", browser.getDataString());

        // with only one URL the browser opens at once
        LoginActivity onlyPassword = loginScreen(startupBundle("UsernamePassword")
                .replaceAll("\"ForgotUsernamePortalUrl\": \"[^\"]*\",", ""));
        assertEquals(service.baseUri() + "/portal/forgot-password",
                click(onlyPassword, R.id.button_login_forgotusernameorpassword).getDataString());
    }

    @Test
    public void newUserOpensThePortalInAWebView() throws Exception {
        LoginActivity login = loginScreen(startupBundle("UsernamePassword").replace("\"NewUserBundle\": {}",
                "\"NewUserBundle\": {\"NewUserPortalUrl\": \"" + service.baseUri() + "/portal/new-user\"}"));
        Intent newUser = click(login, R.id.button_login_newuser);
        assertEquals(NewUserActivity.class.getName(), newUser.getComponent().getClassName());

        Activity screen = start(newUser);
        waitUntil(() -> shown(screen, R.id.webview_newuser));
        WebView webView = screen.findViewById(R.id.webview_newuser);
        assertEquals(service.baseUri() + "/portal/new-user", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void preLoginInfoCallsAndTenVersionTapsShowPreviewOptions() throws Exception {
        LoginActivity login = loginScreen(startupBundle("UsernamePassword").replace("\"Parameters\": [",
                "\"Parameters\": [{\"Name\": \"ContactInformationPhoneNumber\", \"Value\": \"555-0100\"},"
                        + "{\"Name\": \"ContactInformationEmailAddress\", \"Value\": \"help@example.com\"},"));
        Intent info = click(login, R.id.button_login_prelogininfo);
        assertEquals(PreLoginInfoActivity.class.getName(), info.getComponent().getClassName());

        Activity screen = start(info);
        waitUntil(() -> shown(screen, R.id.button_prelogininfo_contactusphone));
        assertEquals("tel:555-0100", click(screen, R.id.button_prelogininfo_contactusphone).getDataString());
        Intent email = click(screen, R.id.button_prelogininfo_contactusemail).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("help@example.com", email.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertTrue(!shown(screen, R.id.button_prelogininfo_contactustty));
        assertEquals("Version 1.0", ((TextView) screen.findViewById(R.id.textview_prelogininfo_version)).getText().toString());

        for (int tap = 0; tap < 10; tap++) {
            assertTrue(!shown(screen, R.id.linearlayout_prelogininfo_advancedoptions));
            screen.findViewById(R.id.textview_prelogininfo_version).performClick();
        }
        assertTrue(shown(screen, R.id.button_prelogininfo_colorpreviewmode));
        assertTrue(SessionPreferences.getInstance(screen).isAdvancedSettingsEnabled());
    }

    @Test
    public void preLoginResourcesOpenTheBundlesScreen() throws Exception {
        LoginActivity login = loginScreen(startupBundle("UsernamePassword").replace("\"PreLoginResourcesBundle\": {}",
                "\"PreLoginResourcesBundle\": {\"Label\": \"Resources\", \"ResourcesScreenUrl\": \"" + service.baseUri() + "/consumer/resources\"}"));
        service.put("GET", "/consumer/resources", 200, "application/json", "{\"Title\": \"Plan resources\"}");

        login.findViewById(R.id.button_login_preloginresources).performClick();
        waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        Intent screen = shadowOf(login).getNextStartedActivity();
        assertEquals(ScreenActivity.class.getName(), screen.getComponent().getClassName());
        Activity resources = start(screen);
        waitUntil(() -> "Plan resources".contentEquals(((Toolbar) resources.findViewById(R.id.toolbar_all)).getTitle()));
    }

    /** Starts the app with the given startup bundle and waits for the login screen. */
    private LoginActivity loginScreen(String bundle) throws Exception {
        SessionPreferences.getInstance(org.robolectric.RuntimeEnvironment.getApplication()).clear();
        service.put("GET", "/consumer/startup", 200, "application/json", bundle);
        LoginActivity login = launch();
        waitUntil(() -> shown(login, R.id.textinputedittext_login_username));
        return login;
    }

    /** Clicks the view and returns the intent the click started. */
    private static Intent click(Activity activity, int id) throws Exception {
        activity.findViewById(id).performClick();
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }
}
