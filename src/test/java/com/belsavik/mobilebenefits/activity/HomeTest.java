package com.belsavik.mobilebenefits.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.belsavik.mobilebenefits.broadcastreceiver.ExternalAlarmBroadcastReceiver;
import com.belsavik.mobilebenefits.broadcastreceiver.InternalAlarmBroadcastReceiver;
import com.belsavik.mobilebenefits.nba.R;
import com.belsavik.mobilebenefits.presentation.screen.highlights.HighlightsActivity;
import com.belsavik.mobilebenefits.testing.AppTest;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import app.core.AnalyticsTracker;
import app.core.AppConfig;
import app.core.SessionPreferences;
import app.core.TimeoutAlarmScheduler;

/** Issue 6: Home, its screens and the session, from a login. */
public class HomeTest extends AppTest {
    final String SRV = AppConfig.getInstance().getParameter(AppConfig.consumerServiceUriKey) + "/";

    final String HOME = "{\"Content\":\"Home\",\"Title\":\"Home\","
            + "\"MenuItems\":[{\"Behavior\":\"PostLoginStartupBundle\",\"Uri\":\"" + SRV + "postlogin\"}],"
            + "\"Lists\":[{\"Content\":\"Accounts\",\"ListItems\":["
            + "{\"Content\":\"Account\",\"Uri\":\"" + SRV + "accounts/1\",\"ScreenTitle\":\"HSA\","
            + "\"Lines\":[{\"Name\":\"Health Savings\",\"Value\":\"$1,234.56\"},{\"Name\":\"Available\"}]}]},"
            + "{\"Content\":\"QuickLinks\",\"ListItems\":["
            + "{\"Content\":\"ReimburseMyself\",\"Uri\":\"" + SRV + "reimburse\",\"ScreenTitle\":\"Reimburse\","
            + "\"Lines\":[{\"Name\":\"Reimburse Myself\"}]}]},"
            + "{\"Content\":\"Charts\",\"Title\":\"Quick View\",\"ListItems\":["
            + "{\"Content\":\"Chart\",\"Uri\":\"" + SRV + "charts/1\",\"ScreenTitle\":\"Spending\","
            + "\"Lines\":[{\"Name\":\"Spending\",\"ValueImageTag\":\"PieChart\"}]}]},"
            + "{\"Content\":\"MessageCenterMessageList\",\"ListItems\":["
            + "{\"Content\":\"MessageCenterMessage\",\"Uri\":\"" + SRV + "messages/1\","
            + "\"Lines\":[{\"Name\":\"Action needed\"},{\"Name\":\"Upload a receipt\"}]}]}]}";

    final String NAVIGATION = "\"NavigationBundle\":{\"LogoutUrl\":\"logout\","
            + "\"ExternalLinkUrl\":\"https://partner.example/\",\"ExternalLinkLabel\":\"Partner\","
            + "\"Resources\":{\"Label\":\"Resources\",\"Title\":\"Plan Resources\",\"ResourcesScreenUrl\":\"" + SRV + "resources\"}}";

    /** Serves the home screen and its post-login bundle with the given parts. */
    void serveHome(String... bundleParts) {
        service.put("GET", "/consumer/home", 200, "application/json", HOME);
        service.put("GET", "/consumer/postlogin", 200, "application/json", "{" + String.join(",", bundleParts) + "}");
    }

    boolean analyticsAllowed;

    /** Logs in with the startup bundle's product parameters extended by the given ones and starts Home. */
    HomeActivity logInHome(String... parameters) throws Exception {
        return start(logInIntent(parameters));
    }

    /** Logs in as {@link #logInHome} does and returns the intent of Home. */
    Intent logInIntent(String... parameters) throws Exception {
        serveUsernamePasswordLogin();
        StringBuilder extra = new StringBuilder();
        for (String parameter : parameters) extra.append(parameter).append(",");
        service.put("GET", "/consumer/startup", 200, "application/json", startupBundle("UsernamePassword")
                .replaceFirst("\"AnalyticsAllowed\"\\s*:\\s*false", "\"AnalyticsAllowed\": " + analyticsAllowed)
                .replaceFirst("\"Parameters\"\\s*:\\s*\\[", "\"Parameters\": [" + extra));
        LoginActivity login = launch();
        typeLogin(login, "pat", "secret");
        waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        return shadowOf(login).getNextStartedActivity();
    }

    static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView && view.isShown()) texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
        return texts;
    }

    static boolean shows(Activity activity, String text) {
        return texts(activity.getWindow().getDecorView()).contains(text);
    }

    static View viewWithText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = viewWithText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        return null;
    }

    /** Taps the row showing the text (the clickable view holding it). */
    static void tap(Activity activity, String text) {
        View view = viewWithText(activity.getWindow().getDecorView(), text);
        while (!view.hasOnClickListeners()) view = (View) view.getParent();
        view.performClick();
    }

    static Intent next(Activity activity) throws InterruptedException {
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    static List<CharSequence> navigation(Activity activity) {
        List<CharSequence> titles = new ArrayList<>();
        BottomNavigationView view = activity.findViewById(R.id.bottomnavigation_all);
        if (view != null && view.isShown())
            for (int i = 0; i < view.getMenu().size(); i++) titles.add(view.getMenu().getItem(i).getTitle());
        return titles;
    }

    static void select(Activity activity, int item) {
        ((BottomNavigationView) activity.findViewById(R.id.bottomnavigation_all)).setSelectedItemId(item);
    }

    static AlertDialog dialog(FragmentActivity activity) throws InterruptedException {
        waitUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("Dialog") != null);
        return (AlertDialog) ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("Dialog")).getDialog();
    }

    @Test
    public void homeShowsAccountsQuickLinksTasksAndOpensAQuickLink() throws Exception {
        serveHome(NAVIGATION, "\"HighlightsBundle\":{\"AnalyticsUrl\":\"" + SRV + "analytics\"}");
        service.put("GET", "/consumer/analytics", 200, "application/json",
                "{\"OptedIn\":true,\"AnalyticsPrivacyInfoScreenUrl\":\"" + SRV + "privacy\"}");
        analyticsAllowed = true;
        HomeActivity home = logInHome();
        waitUntil(() -> shows(home, "Upload a receipt"));
        assertTrue(shows(home, "Health Savings") && shows(home, "$1,234.56") && shows(home, "Action needed"));
        waitUntil(() -> AnalyticsTracker.getInstance().getPrivacyInfoUri() != null);
        assertEquals(SRV + "privacy", AnalyticsTracker.getInstance().getPrivacyInfoUri().toString());

        tap(home, "Reimburse Myself");
        Intent screen = next(home);
        assertEquals(ScreenActivity.class.getName(), screen.getComponent().getClassName());
        assertEquals(SRV + "reimburse", screen.getData().toString());
    }

    @Test
    public void highlightsShowOncePerLoginAndPostTheViewedOne() throws Exception {
        serveHome(NAVIGATION, "\"HighlightsBundle\":{\"HighlightsUrl\":\"" + SRV + "highlights\"}");
        service.put("GET", "/consumer/highlights", 200, "application/json", "{\"Highlights\":["
                + "{\"Title\":\"New: receipts\",\"Content\":\"Snap a receipt\",\"Url\":\"" + SRV + "highlights/1/viewed\"}]}");
        service.put("POST", "/consumer/highlights/1/viewed", 200, "application/json", "{\"Status\":2}");
        HomeActivity home = logInHome();
        Intent intent = next(home);
        assertEquals(HighlightsActivity.class.getName(), intent.getComponent().getClassName());

        HighlightsActivity highlights = start(intent);
        waitUntil(() -> shows(highlights, "New: receipts"));
        highlights.findViewById(R.id.button_highlight_next).performClick();
        waitUntil(() -> highlights.isFinishing());
        assertEquals("POST", service.lastRequest("/consumer/highlights/1/viewed").method());

        HomeActivity again = start(new Intent(home.getIntent()));
        waitUntil(() -> shows(again, "Upload a receipt"));
        assertNull(shadowOf(again).getNextStartedActivity());
        assertEquals(1, service.requests().stream().filter(r -> r.path().equals("/consumer/highlights")).count());
    }

    @Test
    public void chartOpensWithItsData() throws Exception {
        serveHome(NAVIGATION);
        service.put("GET", "/consumer/charts/1", 200, "application/json",
                "{\"Title\":\"Spending\",\"HtmlTemplate\":\"<script src='highcharts.js'></script><div>pie 42</div>\"}");
        HomeActivity home = logInHome("{\"Name\":\"CanViewQuickView\",\"Value\":\"true\"}");
        waitUntil(() -> shows(home, "Spending"));
        tap(home, "Spending");
        Intent intent = next(home);
        assertEquals(ChartActivity.class.getName(), intent.getComponent().getClassName());

        ChartActivity chart = start(intent);
        waitUntil(() -> chart.findViewById(R.id.webview_chart) != null);
        assertEquals("showTitle=false", service.lastRequest("/consumer/charts/1").query());
        String html = shadowOf((WebView) chart.findViewById(R.id.webview_chart)).getLastLoadDataWithBaseURL().data;
        assertTrue(html.contains("pie 42") && html.contains("file:///android_asset/highcharts.js"));
    }

    @Test
    public void bottomNavigationOpensHomeProfileExternalLinkAndResources() throws Exception {
        serveHome(NAVIGATION);
        service.put("GET", "/consumer/resources", 200, "application/json",
                "{\"Title\":\"Plan Resources\",\"Lists\":[{\"ListItems\":[{\"Lines\":[{\"Name\":\"Plan summary\"}]}]}]}");
        HomeActivity home = logInHome();
        waitUntil(() -> navigation(home).size() == 5);
        assertEquals(List.of("Home", "Profile", "Partner", "Resources", "Log Out"), navigation(home));

        select(home, 2);
        assertEquals(ProfileActivity.class.getName(), next(home).getComponent().getClassName());
        select(home, 1);
        Intent again = next(home);
        assertEquals(HomeActivity.class.getName(), again.getComponent().getClassName());
        assertEquals(SRV + "home", again.getData().toString());

        select(home, 3);
        dialog(home).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent view = next(home);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://partner.example/", view.getDataString());

        select(home, 4);
        Intent intent = next(home);
        assertEquals(PostLoginResourcesActivity.class.getName(), intent.getComponent().getClassName());
        PostLoginResourcesActivity resources = start(intent);
        waitUntil(() -> shows(resources, "Plan summary"));
    }

    @Test
    public void externalLinkOfTheLoginScreenOpensAfterConfirm() throws Exception {
        serveUsernamePasswordLogin();
        service.put("GET", "/consumer/startup", 200, "application/json", startupBundle("UsernamePassword").replaceFirst(
                "\"ExternalLinkBundle\"\\s*:\\s*\\{\\}", "\"ExternalLinkBundle\": {\"Url\": \"https://partner.example/\", \"Label\": \"Partner\"}"));
        LoginActivity login = launch();
        waitUntil(() -> shown(login, R.id.button_login_externallink));
        login.findViewById(R.id.button_login_externallink).performClick();
        dialog(login).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent view = next(login);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://partner.example/", view.getDataString());
    }

    @Test
    public void bottomNavigationHidesWhatTheBundleDisables() throws Exception {
        serveHome("\"NavigationBundle\":{\"LogoutEnabled\":false}");
        HomeActivity home = logInHome();
        waitUntil(() -> shows(home, "Upload a receipt") && !navigation(home).isEmpty());
        assertEquals(List.of("Home", "Profile"), navigation(home));
    }

    @Test
    public void logoutPostsTheFormAndReturnsToLoginWithTheSessionCleared() throws Exception {
        serveHome(NAVIGATION);
        service.put("POST", "/consumer/logout", 200, "application/json", "{}");
        HomeActivity home = logInHome();
        waitUntil(() -> navigation(home).size() == 5);
        select(home, 5);

        assertEquals(LoginActivity.class.getName(), next(home).getComponent().getClassName());
        waitUntil(() -> service.lastRequest("/consumer/logout") != null);
        assertTrue(service.lastRequest("/consumer/logout").bodyText().contains("consumer-token-1"));
        assertNull(SessionPreferences.getInstance(home).getPostLoginAccessToken());
        assertFalse(SessionPreferences.getInstance(home).isHighlightsFetched());
    }

    /** The scheduled alarm that broadcasts to the receiver. */
    static ShadowAlarmManager.ScheduledAlarm alarm(ShadowAlarmManager alarms, Class<?> receiver) {
        return alarms.getScheduledAlarms().stream().filter(a -> receiver.getName().equals(
                shadowOf(a.operation).getSavedIntent().getComponent().getClassName())).findFirst().orElse(null);
    }

    @Test
    public void timeoutAlarmsSendTheUserToLogin() throws Exception {
        Field scheduler = TimeoutAlarmScheduler.class.getDeclaredField("instance");
        scheduler.setAccessible(true);
        scheduler.set(null, null); // the singleton of an earlier test's application
        serveHome(NAVIGATION);
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class, logInIntent());
        HomeActivity home = controller.setup().get();
        waitUntil(() -> shows(home, "Upload a receipt"));
        ShadowAlarmManager alarms = shadowOf((AlarmManager) home.getSystemService(Context.ALARM_SERVICE));

        // internal: 10 minutes after the last use, all sessions are logged out
        ShadowAlarmManager.ScheduledAlarm internal = alarm(alarms, InternalAlarmBroadcastReceiver.class);
        assertEquals(SystemClock.elapsedRealtime() + 10 * 60 * 1000, internal.getTriggerAtMs(), 1000);
        alarms.fireAlarm(internal);
        Intent login = next(home);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());

        // external: 10 minutes in the background, then the app returns to the login
        controller.pause();
        alarms.fireAlarm(alarm(alarms, ExternalAlarmBroadcastReceiver.class));
        waitUntil(() -> SessionPreferences.getInstance(home).isExternalTimeoutElapsed());
        controller.resume();
        assertEquals(LoginActivity.class.getName(), next(home).getComponent().getClassName());
    }

    @Test
    public void failedHomeLoadShowsTheServiceMessage() throws Exception {
        service.put("GET", "/consumer/home", 500, "application/json",
                "{\"IsSuccessful\":false,\"Message\":\"Home is unavailable\"}");
        HomeActivity home = logInHome();
        AlertDialog dialog = dialog(home);
        assertTrue(texts(dialog.getWindow().getDecorView()).contains("Home is unavailable"));
    }
}
