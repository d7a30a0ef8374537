package com.belsavik.mobilebenefits.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.belsavik.mobilebenefits.nba.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.URI;
import java.time.Duration;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import app.core.AppConfig;
import stubs.server.StandInService;

/** Job A1: the launcher opens LoginActivity, which fetches the startup bundle and shows the login screen it asks for. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    private StandInService service;

    @Before
    public void startService() throws Exception {
        URI consumer = URI.create(AppConfig.getInstance().getParameter(AppConfig.consumerServiceUriKey));
        service = new StandInService(Paths.get("target/stand-in/keystore.p12"), "changeit", null).start(consumer.getPort());
    }

    @After
    public void stopService() {
        service.stop();
    }

    static LoginActivity launch() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        return Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
    }

    static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue(condition.getAsBoolean());
    }

    static boolean shown(LoginActivity activity, int id) {
        View view = activity.findViewById(id);
        return view != null && view.getVisibility() == View.VISIBLE;
    }

    /** The sample startup bundle of stubs/server, asking for the given login. */
    static String startupBundle(String credentialType) throws Exception {
        return Files.readString(Paths.get("stubs/server/sample/consumer/startup.json"))
                .replace("\"UsernamePassword\"", "\"" + credentialType + "\"");
    }

    @Test
    public void theLoginScreenIsTheOneTheServedBundleAsksFor() throws Exception {
        service.put("GET", "/consumer/startup", 200, "application/json", startupBundle("UsernamePassword"));

        LoginActivity activity = launch();
        waitUntil(() -> shown(activity, R.id.textinputedittext_login_username));
        assertTrue(shown(activity, R.id.textinputedittext_login_password));

        assertEquals("GET", service.lastRequest("/consumer/startup").method());
    }

    @Test
    public void activitiesGetTheComponentsSingletons() throws Exception {
        service.put("GET", "/consumer/startup", 200, "application/json", startupBundle("UsernamePassword"));
        LoginActivity first = launch();
        LoginActivity second = launch();

        assertNotNull(first.appSession);
        assertSame(first.appSession, second.appSession);
        assertSame(first.toolbarDecorator, second.toolbarDecorator);
    }
}
