package com.belsavik.mobilebenefits.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.belsavik.mobilebenefits.nba.R;
import com.belsavik.mobilebenefits.testing.AppTest;

import org.junit.Test;

/** Job A1: the launcher opens LoginActivity, which fetches the startup bundle and shows the login screen it asks for. */
public class AppStartTest extends AppTest {

    @Test
    public void theLoginScreenIsTheOneTheServedBundleAsksFor() throws Exception {
        service.put("GET", "/consumer/startup", 200, "application/json", startupBundle("UsernamePassword"));

        LoginActivity activity = launch();
        waitUntil(() -> shown(activity, R.id.textinputedittext_login_username));
        assertTrue(shown(activity, R.id.textinputedittext_login_password));

        assertEquals("GET", service.lastRequest("/consumer/startup").method());
    }

    @Test
    public void offlineScreenThenRetryShowsTheLoginScreen() throws Exception {
        service.stop();
        LoginActivity activity = launch();
        waitUntil(() -> shown(activity, R.id.textview_login_offlinemessage));
        assertEquals(activity.getString(R.string.login_offlinemessage),
                ((TextView) activity.findViewById(R.id.textview_login_offlinemessage)).getText().toString());

        service.start();
        service.put("GET", "/consumer/startup", 200, "application/json", startupBundle("UsernamePassword"));
        activity.findViewById(R.id.button_login_primarybutton).performClick();
        waitUntil(() -> shown(activity, R.id.textinputedittext_login_username));
    }
}
