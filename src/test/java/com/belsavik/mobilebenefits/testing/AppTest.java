package com.belsavik.mobilebenefits.testing;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.belsavik.mobilebenefits.activity.LoginActivity;
import com.belsavik.mobilebenefits.nba.R;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import app.core.AppConfig;
import stubs.server.StandInService;

/** The app under Robolectric against the stand-in web service on the port of the ConsumerServiceUri setting. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected StandInService service;

    /** The documents folder the stand-in answers from, or null for documents the test registers. */
    protected Path documents() {
        return null;
    }

    @Before
    public void startService() throws Exception {
        if (System.getProperty("log") != null) org.robolectric.shadows.ShadowLog.stream = System.out;
        URI consumer = URI.create(AppConfig.getInstance().getParameter(AppConfig.consumerServiceUriKey));
        service = new StandInService(Paths.get("target/stand-in/keystore.p12"), "changeit", documents()).start(consumer.getPort());
    }

    @After
    public void stopService() throws InterruptedException {
        // The app's handling of a last answer (a reload and its loading dialog) runs here, not in the next
        // test's setup, which has no application yet: the main looper runs until no request came for 300 ms.
        try {
            long[] seen = {-1, 0};
            waitUntil(() -> {
                if (service.requests().size() != seen[0]) {
                    seen[0] = service.requests().size();
                    seen[1] = System.currentTimeMillis();
                }
                return System.currentTimeMillis() - seen[1] >= 300;
            });
        } finally {
            service.stop();
        }
    }

    /** Starts the app as the launcher does. */
    protected static LoginActivity launch() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        return Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
    }

    /** Runs the main looper until the condition holds (15 s at most). */
    protected static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // one task at a time: idle() never ends while a TextInputLayout with a hidden EditText relayouts each frame
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        long deadline = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            if (main.getNextScheduledTaskTime().isZero()) {
                Thread.sleep(10);
            } else {
                main.runOneTask();
            }
        }
        assertTrue(condition.getAsBoolean());
    }

    protected static boolean shown(Activity activity, int id) {
        View view = activity.findViewById(id);
        return view != null && view.isShown();
    }

    /** Serves the startup bundle and a login for the account pat/secret whose consumer token is "consumer-token-1". */
    protected void serveUsernamePasswordLogin() throws Exception {
        service.put("GET", "/consumer/startup", 200, "application/json", startupBundle("UsernamePassword"));
        service.addAccount(new StandInService.Account("pat", "secret", null, null, "idp-token-1"))
                .addAccount(new StandInService.Account(null, null, null, null, "consumer-token-1"))
                .requireAuth("/idp/").requireAuth("/authorization/");
        service.put("GET", "/idp/login/username", 200, "application/json",
                "{\"IsSuccessful\":true,\"Status\":2,\"IdpToken\":\"idp-token-1\"}");
        service.put("GET", "/authorization/tokens", 200, "application/json", "\"consumer-token-1\"");
    }

    /** Types the username and password into the login screen and taps Log In. */
    protected static void typeLogin(LoginActivity activity, String username, String password) throws Exception {
        waitUntil(() -> shown(activity, R.id.textinputedittext_login_username));
        ((EditText) activity.findViewById(R.id.textinputedittext_login_username)).setText(username);
        ((EditText) activity.findViewById(R.id.textinputedittext_login_password)).setText(password);
        activity.findViewById(R.id.button_login_primarybutton).performClick();
    }

    /** Starts the app, logs in as pat (see {@link #serveUsernamePasswordLogin}) and returns the intent LoginActivity starts. */
    protected Intent logIn() throws Exception {
        serveUsernamePasswordLogin();
        LoginActivity activity = launch();
        typeLogin(activity, "pat", "secret");
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Starts the activity of an intent the app made, as Android does. */
    protected static <T extends Activity> T start(Intent intent) throws ClassNotFoundException {
        @SuppressWarnings("unchecked")
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The sample startup bundle of stubs/server, asking for the given login. */
    protected static String startupBundle(String credentialType) throws Exception {
        return Files.readString(Paths.get("stubs/server/sample/consumer/startup.json"))
                .replace("\"UsernamePassword\"", "\"" + credentialType + "\"");
    }
}
