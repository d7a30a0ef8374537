package com.belsavik.mobilebenefits.appauth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.Uri;

import com.belsavik.mobilebenefits.activity.HomeActivity;
import com.belsavik.mobilebenefits.activity.LoginActivity;
import com.belsavik.mobilebenefits.testing.AppTest;

import app.core.AppConfig;

import net.openid.appauth.AuthorizationManagementActivity;
import net.openid.appauth.RedirectUriReceiverActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/** Job A8: with AppAuthIsEnabled served in the startup bundle, the login runs AppAuth against the stand-in. */
public class AppAuthLoginTest extends AppTest {
    /** The issuer of the AppAuthConfig_Android setting. */
    private final String issuer = issuer();
    private LoginActivity login;
    private Intent appAuthIntent;
    private Intent managementIntent;

    @Test
    public void appAuthLoginExchangesTheCodeAndOpensHome() throws Exception {
        String tokenPath = Uri.parse(issuer).getPath() + "/token";
        service.put("POST", tokenPath, 200, "application/json",
                "{\"access_token\":\"appauth-token-1\",\"token_type\":\"Bearer\",\"expires_in\":3600}");
        service.put("POST", "/consumer/login", 200, "application/json", "{\"IsSuccessful\":true,\"Status\":2}");
        AppAuthLoginActivity appAuth = startAppAuth();

        ActivityController<AuthorizationManagementActivity> management = browse(appAuth);
        Uri request = shadowOf(management.get()).peekNextStartedActivity().getData();
        assertEquals(issuer + "/authorize", request.buildUpon().clearQuery().build().toString());
        redirect(management, request.getQueryParameter("redirect_uri") + "?code=code-1&state=" + request.getQueryParameter("state"));
        returnResult(management.get(), appAuth, managementIntent);

        waitUntil(appAuth::isFinishing);
        assertTrue(service.lastRequest(tokenPath).bodyText().contains("code=code-1"));
        returnResult(appAuth, login, appAuthIntent);

        waitUntil(() -> service.lastRequest("/consumer/login") != null);
        assertEquals("Bearer appauth-token-1", service.lastRequest("/consumer/login").header("Authorization"));
        assertEquals(HomeActivity.class.getName(), shadowOf(login).peekNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void leavingTheBrowserWithoutSigningInFinishesTheLogin() throws Exception {
        AppAuthLoginActivity appAuth = startAppAuth();

        ActivityController<AuthorizationManagementActivity> management = browse(appAuth);
        management.pause().stop().restart().resume();
        returnResult(management.get(), appAuth, managementIntent);
        returnResult(appAuth, login, appAuthIntent);

        waitUntil(login::isFinishing);
    }

    /** Serves the startup bundle with AppAuth on and the issuer's discovery document; starts the app and its AppAuth screen. */
    private AppAuthLoginActivity startAppAuth() throws Exception {
        installBrowser();
        service.put("GET", "/consumer/startup", 200, "application/json", startupBundle("UsernamePassword")
                .replace("\"Parameters\": [", "\"Parameters\": [{\"Name\": \"AppAuthIsEnabled\", \"Value\": \"true\"},"));
        service.put("GET", Uri.parse(issuer).getPath() + "/.well-known/openid-configuration", 200, "application/json", "{\"issuer\":\"" + issuer + "\","
                + "\"authorization_endpoint\":\"" + issuer + "/authorize\",\"token_endpoint\":\"" + issuer + "/token\","
                + "\"jwks_uri\":\"" + issuer + "/jwks\",\"response_types_supported\":[\"code\"],"
                + "\"subject_types_supported\":[\"public\"],\"id_token_signing_alg_values_supported\":[\"RS256\"]}");
        login = launch();
        appAuthIntent = startedForResult(login, AppAuthLoginActivity.class, 144);
        return start(appAuthIntent);
    }

    /** Waits for the caller to start an activity of the class for a result, and returns its intent. */
    private static Intent startedForResult(Activity caller, Class<?> type, int requestCode) throws Exception {
        // started activities are recorded for the whole application, the last one first
        waitUntil(() -> {
            ShadowActivity.IntentForResult started = shadowOf(caller).peekNextStartedActivityForResult();
            return started != null && started.intent.getComponent() != null
                    && type.getName().equals(started.intent.getComponent().getClassName());
        });
        ShadowActivity.IntentForResult started = shadowOf(caller).peekNextStartedActivityForResult();
        if (requestCode >= 0) assertEquals(requestCode, started.requestCode);
        return started.intent;
    }

    /** Starts AppAuth's management activity as Android does; it opens the browser. */
    private ActivityController<AuthorizationManagementActivity> browse(AppAuthLoginActivity appAuth) throws Exception {
        managementIntent = startedForResult(appAuth, AuthorizationManagementActivity.class, -1);
        return Robolectric.buildActivity(AuthorizationManagementActivity.class, managementIntent).setup();
    }

    /** The browser is sent to the redirect URI: AppAuth's receiver hands it back to the management activity. */
    private static void redirect(ActivityController<AuthorizationManagementActivity> management, String uri) {
        RedirectUriReceiverActivity receiver = Robolectric.buildActivity(RedirectUriReceiverActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(uri))).create().get();
        management.pause().stop().newIntent(shadowOf(receiver).peekNextStartedActivity()).restart().resume();
    }

    /** Hands the result of a finished activity to the one that started it with the intent. */
    private static void returnResult(Activity finished, Activity caller, Intent intent) {
        assertTrue(finished.isFinishing());
        shadowOf(caller).receiveResult(intent, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
    }

    private static String issuer() {
        try {
            return new JSONObject(AppConfig.getInstance().getParameter(AppConfig.appAuthConfigKey)).getString("issuer_uri");
        } catch (org.json.JSONException ex) {
            throw new IllegalStateException(ex);
        }
    }

    /** A browser, as AppAuth looks for one. */
    private static void installBrowser() {
        PackageInfo browser = new PackageInfo();
        browser.packageName = "com.example.browser";
        browser.signatures = new Signature[] {new Signature("0102")};
        ActivityInfo activity = new ActivityInfo();
        activity.packageName = browser.packageName;
        activity.name = browser.packageName + ".Browser";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(browser);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addOrUpdateActivity(activity);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_BROWSABLE);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("http");
        filter.addDataScheme("https");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addIntentFilterForActivity(new ComponentName(browser.packageName, activity.name), filter);
    }
}
