package com.belsavik.mobilebenefits.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belsavik.mobilebenefits.nba.R;
import com.belsavik.mobilebenefits.testing.AppTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** Issue 5: the server-driven screens, reached from the app's start. */
public class ScreenTest extends AppTest {
    private String base() {
        return service.baseUri().toString();
    }

    @Test
    public void securityQuestionsChallengeLeadsOnToHome() throws Exception {
        serveUsernamePasswordLogin();
        service.put("GET", "/idp/login/username", 200, "application/json",
                "{\"IsSuccessful\":false,\"Status\":0,\"AuthInfoBundle\":{\"SecurityQuestionsBundle\":{\"Screen\":"
                        + "{\"Title\":\"Security questions\",\"Content\":\"SecurityQuestionsOptions\",\"Lists\":[{\"ListItems\":["
                        + "{\"Content\":\"Answer1\",\"Lines\":[{\"Name\":\"First pet?\"}],\"Input\":{\"Style\":\"TextField\",\"Required\":true,\"TextField\":{}}}]}],"
                        + "\"Actions\":[{\"Behavior\":\"Submit\",\"Name\":\"Continue\",\"Uri\":\"" + base() + "/consumer/securityquestions\"}]}}}}");
        service.put("POST", "/consumer/securityquestions", 200, "application/json", "{\"IsSuccessful\":true,\"Status\":2}");
        LoginActivity login = launch();
        typeLogin(login, "pat", "secret");
        waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        Intent challenge = shadowOf(login).getNextStartedActivity();
        ScreenActivity screen = start(challenge);
        waitUntil(() -> texts(screen).contains("First pet?"));

        click(screen, "Continue");
        waitUntil(() -> dialogTexts().contains(screen.getString(R.string.screen_validationnotspecified)));
        assertEquals(null, service.lastRequest("/consumer/securityquestions"));
        ShadowDialog.getLatestDialog().dismiss();

        ((EditText) find(screen.getWindow().getDecorView(), EditText.class)).setText("Rex");
        click(screen, "Continue");
        waitUntil(screen::isFinishing);
        assertTrue(service.lastRequest("/consumer/securityquestions").bodyText().contains("Rex"));
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());

        service.put("GET", "/idp/login/username", 200, "application/json",
                "{\"IsSuccessful\":true,\"Status\":2,\"IdpToken\":\"idp-token-1\"}");
        shadowOf(login).receiveResult(challenge, Activity.RESULT_OK, null);
        waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(HomeActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void resourcesScreenRendersAndRoutesEachItemToItsScreen() throws Exception {
        service.put("GET", "/consumer/dashboard", 200, "application/json", "{\"Title\":\"Dashboard\",\"Lists\":[{\"Content\":\"DashboardExpenses\",\"ListItems\":[" + item("Claims paid", "") + "]}]}");
        service.put("GET", "/consumer/fees", 200, "application/json", "{\"Title\":\"Fees\",\"Lists\":[{\"ListItems\":[{\"HtmlContent\":\"<p>No fees</p>\"}]}]}");
        ScreenActivity screen = openResources("{\"Title\":\"Resources\",\"Lists\":[{\"ListItems\":["
                + item("Checking", "\"Content\":\"Account\",\"Uri\":\"" + base() + "/consumer/account\",\"UriContentTypes\":[{\"MediaType\":\"" + SCREEN + "\"}]") + ","
                + item("Dashboard", "\"Content\":\"Dashboard\",\"Uri\":\"" + base() + "/consumer/dashboard\",\"UriContentTypes\":[{\"MediaType\":\"" + SCREEN + "\"}]") + ","
                + item("Fee schedule", "\"Content\":\"AgreementsFeeSchedule\",\"Uri\":\"" + base() + "/consumer/fees\",\"UriContentTypes\":[{\"MediaType\":\"" + SCREEN + "\"}]") + ","
                + item("Call us", "\"Uri\":\"tel:5551234\"") + ","
                + item("Write to us", "\"Uri\":\"mailto:help@example.com\"") + ","
                + item("About fees", "\"OnClick\":\"ShowMessage\",\"Message\":{\"Title\":\"Fees\",\"Text\":\"No fees apply\"}")
                + "]}]}");

        tap(screen, "Checking");
        Intent account = shadowOf(screen).getNextStartedActivity();
        assertEquals(ScreenActivity.class.getName(), account.getComponent().getClassName());
        assertEquals(base() + "/consumer/account", account.getData().toString());
        tap(screen, "Dashboard");
        Intent dashboard = shadowOf(screen).getNextStartedActivity();
        assertEquals(ResourceDetailActivity.class.getName(), dashboard.getComponent().getClassName());
        Activity detail = start(dashboard);
        waitUntil(() -> texts(detail).contains("Claims paid"));
        tap(screen, "Fee schedule");
        Intent fees = shadowOf(screen).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), fees.getComponent().getClassName());
        Activity page = start(fees);
        waitUntil(() -> find(page.getWindow().getDecorView(), WebView.class) != null
                && "<p>No fees</p>".equals(shadowOf((WebView) find(page.getWindow().getDecorView(), WebView.class)).getLastLoadDataWithBaseURL().data));
        tap(screen, "Call us");
        Intent call = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW + " tel:5551234", call.getAction() + " " + call.getData());
        tap(screen, "Write to us");
        Intent mail = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("help@example.com", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        tap(screen, "About fees");
        waitUntil(() -> dialogTexts().contains("No fees apply"));
    }

    @Test
    public void nextPageAppendsItsItems() throws Exception {
        service.put("GET", "/consumer/claims/page2", 200, "application/json", "{\"ListItems\":[" + item("Claim 2", "") + "]}");
        ScreenActivity screen = openResources("{\"Title\":\"Claims\",\"Lists\":[{\"ListItems\":["
                + item("Claim 1", "") + "," + item("More", "\"Style\":\"NextPage\",\"Uri\":\"" + base() + "/consumer/claims/page2\"") + "]}]}");

        // the NextPage row loads the next page by itself once it shows at the list's end
        waitUntil(() -> texts(screen).contains("Claim 2"));
        assertTrue(texts(screen).contains("Claim 1"));
        assertEquals(false, texts(screen).contains("More"));
    }

    @Test
    public void submittedFormIsPostedAndTheReturnedScreenShown() throws Exception {
        service.put("POST", "/consumer/contact", 200, "application/json",
                "{\"IsSuccessful\":true,\"Status\":2,\"Link\":{\"Uri\":\"" + base() + "/consumer/thanks\",\"ScreenTitle\":\"Thanks\"}}");
        service.put("GET", "/consumer/thanks", 200, "application/json",
                "{\"Title\":\"Thanks\",\"Lists\":[{\"ListItems\":[" + item("We will write back", "") + "]}]}");
        ScreenActivity screen = openResources("{\"Title\":\"Contact\",\"Content\":\"ContactUsForm\",\"Lists\":[{\"ListItems\":["
                + item("Your question", "\"Content\":\"ContactUsQuestion\",\"Input\":{\"Style\":\"TextField\",\"Required\":true,\"TextField\":{}}") + "]}],"
                + "\"Actions\":[{\"Behavior\":\"Submit\",\"Name\":\"Send\",\"Uri\":\"" + base() + "/consumer/contact\"}]}");

        ((EditText) find(screen.getWindow().getDecorView(), EditText.class)).setText("Is my card free?");
        click(screen, "Send");
        waitUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);
        String body = service.lastRequest("/consumer/contact").bodyText();
        assertTrue(body, body.contains("ContactUsQuestion") && body.contains("Is my card free?"));
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(base() + "/consumer/thanks", next.getData().toString());
        ScreenActivity thanks = start(next);
        waitUntil(() -> texts(thanks).contains("We will write back"));
    }

    @Test
    public void stepUpChallengeResubmitsTheFormWithTheAnswer() throws Exception {
        service.put("POST", "/consumer/contact", 200, "application/json",
                "{\"IsSuccessful\":false,\"Status\":97,\"Link\":{\"Uri\":\"" + base() + "/consumer/stepup\",\"ScreenTitle\":\"Verify\"}}");
        service.put("GET", "/consumer/stepup", 200, "application/json", "{\"Title\":\"Verify\",\"Content\":\"RsaSecurityChallengeOptionsTransactionMonitoring\","
                + "\"Lists\":[{\"ListItems\":[" + item("Code", "\"Content\":\"OneTimeCode\",\"Input\":{\"Style\":\"TextField\",\"Required\":true,\"TextField\":{}}") + "]}],"
                + "\"Actions\":[{\"Behavior\":\"Submit\",\"Name\":\"Verify code\",\"Uri\":\"" + base() + "/consumer/stepup\"}]}");
        ScreenActivity screen = openResources("{\"Title\":\"Contact\",\"Content\":\"ContactUsForm\",\"Lists\":[{\"ListItems\":["
                + item("Your question", "\"Content\":\"ContactUsQuestion\",\"Input\":{\"Style\":\"TextField\",\"Required\":true,\"TextField\":{}}") + "]}],"
                + "\"Actions\":[{\"Behavior\":\"Submit\",\"Name\":\"Send\",\"Uri\":\"" + base() + "/consumer/contact\"}]}");
        ((EditText) find(screen.getWindow().getDecorView(), EditText.class)).setText("Is my card free?");
        click(screen, "Send");
        waitUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent stepUp = shadowOf(screen).getNextStartedActivity();
        assertEquals(base() + "/consumer/contact", stepUp.getStringExtra("extras:transactionMonitoringUrl"));

        ScreenActivity verify = start(stepUp);
        waitUntil(() -> find(verify.getWindow().getDecorView(), EditText.class) != null);
        service.put("POST", "/consumer/contact", 200, "application/json",
                "{\"IsSuccessful\":true,\"Status\":2,\"Link\":{\"Uri\":\"" + base() + "/consumer/thanks\",\"ScreenTitle\":\"Thanks\"}}");
        ((EditText) find(verify.getWindow().getDecorView(), EditText.class)).setText("654321");
        click(verify, "Verify code");
        waitUntil(() -> shadowOf(verify).peekNextStartedActivity() != null);
        String body = service.lastRequest("/consumer/contact").bodyText();
        assertTrue(body, body.contains("Is my card free?") && body.contains("654321"));
        assertEquals(base() + "/consumer/thanks", shadowOf(verify).getNextStartedActivity().getData().toString());
    }

    @Test
    public void pdfServedAsBytesIsHandedToPdfActivity() throws Exception {
        byte[] pdf = "%PDF-1.4\n%%EOF\n".getBytes(java.nio.charset.StandardCharsets.US_ASCII);
        service.put("GET", "/consumer/documents/plan", 200, "application/pdf", pdf);
        ScreenActivity screen = openResources("{\"Title\":\"Documents\",\"Lists\":[{\"ListItems\":["
                + item("Plan document", "\"Uri\":\"" + base() + "/consumer/documents/plan\",\"UriContentTypes\":[{\"MediaType\":\"application/pdf\"}]") + "]}]}");

        tap(screen, "Plan document");
        waitUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent intent = shadowOf(screen).getNextStartedActivity();
        assertEquals(PdfActivity.class.getName(), intent.getComponent().getClassName());
        // PdfActivity renders with android.graphics.pdf.PdfRenderer, whose native part Robolectric lacks: the job is followed up to its intent
        assertTrue(java.util.Arrays.equals(pdf, java.nio.file.Files.readAllBytes(java.nio.file.Paths.get(intent.getStringExtra("FilePath")))));
    }

    @Test
    public void deleteExpensePostsToTheItemUriOnlyOnceConfirmed() throws Exception {
        service.put("POST", "/consumer/expenses/7/delete", 200, "application/json", "{\"IsSuccessful\":true,\"Status\":2,\"Message\":\"Expense deleted\"}");
        ScreenActivity screen = openResources("{\"Title\":\"Expense\",\"Lists\":[{\"ListItems\":["
                + item("Stop reminders", "\"OnClick\":\"PostToUriWithConfirm\",\"Uri\":\"" + base() + "/consumer/reminders/stop\",\"Message\":{\"Title\":\"Reminders\",\"Text\":\"Stop all reminders?\"}") + ","
                + item("Delete expense", "\"OnClick\":\"PostToUri\",\"Uri\":\"" + base() + "/consumer/expenses/7/delete\"") + "]}]}");

        tap(screen, "Stop reminders");
        waitUntil(() -> dialogTexts().contains("Stop all reminders?"));
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick();
        waitUntil(() -> dialogTexts().isEmpty());
        assertEquals(null, service.lastRequest("/consumer/reminders/stop"));
        tap(screen, "Delete expense");
        waitUntil(() -> dialogTexts().contains(screen.getString(R.string.deleteexpense_confirmationmessage)));
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(screen::isFinishing);
        assertEquals(0, service.lastRequest("/consumer/expenses/7/delete").body().length);
        assertEquals("POST", service.lastRequest("/consumer/expenses/7/delete").method());
    }

    @Test
    public void permissionsRequiredElevatesThenReloadsTheScreen() throws Exception {
        service.put("GET", "/consumer/account", 500, "application/json", "{\"IsSuccessful\":false,\"Status\":109}");
        service.put("GET", "/consumer/elevate-permissions", 200, "application/json", "{\"Title\":\"Confirm\",\"Content\":\"ElevatePermissionsOptions\","
                + "\"Lists\":[{\"ListItems\":[" + item("Password", "\"Content\":\"Password\",\"Input\":{\"Style\":\"TextField\",\"Required\":true,\"TextField\":{}}") + "]}],"
                + "\"Actions\":[{\"Behavior\":\"Submit\",\"Name\":\"Continue\",\"Uri\":\"" + base() + "/consumer/elevate\"}]}");
        service.put("POST", "/consumer/elevate", 200, "application/json", "{\"IsSuccessful\":true,\"Status\":2,\"IdpToken\":\"idp-token-2\"}");
        service.put("GET", "/authorization/tokens", 200, "application/json", "\"consumer-token-2\"");
        ScreenActivity resources = openResources("{\"Title\":\"Resources\",\"Lists\":[{\"ListItems\":["
                + item("Checking", "\"Content\":\"Account\",\"Uri\":\"" + base() + "/consumer/account\",\"UriContentTypes\":[{\"MediaType\":\"" + SCREEN + "\"}]") + "]}]}");
        tap(resources, "Checking");
        ScreenActivity account = start(shadowOf(resources).getNextStartedActivity());

        waitUntil(() -> shadowOf(account).peekNextStartedActivity() != null);
        ShadowActivity.IntentForResult elevate = shadowOf(account).getNextStartedActivityForResult();
        assertEquals(base() + "/consumer/elevate-permissions?status=SecurityQuestionsPermissionsRequired", elevate.intent.getData().toString());
        ScreenActivity confirm = start(elevate.intent);
        waitUntil(() -> find(confirm.getWindow().getDecorView(), EditText.class) != null);
        ((EditText) find(confirm.getWindow().getDecorView(), EditText.class)).setText("secret");
        click(confirm, "Continue");
        waitUntil(confirm::isFinishing);
        assertEquals("Bearer idp-token-2", service.lastRequest("/authorization/tokens").header("Authorization"));
        assertEquals(Activity.RESULT_OK, shadowOf(confirm).getResultCode());

        service.put("GET", "/consumer/account", 200, "application/json", "{\"Title\":\"Checking\",\"Lists\":[{\"ListItems\":[" + item("Balance 10.00", "") + "]}]}");
        shadowOf(account).receiveResult(elevate.intent, Activity.RESULT_OK, null);
        waitUntil(() -> texts(account).contains("Balance 10.00"));
    }

    private static final String SCREEN = "application/vnd.lh1.screen+json";

    private static String item(String name, String fields) {
        return "{" + fields + (fields.isEmpty() ? "" : ",") + "\"Lines\":[{\"Name\":\"" + name + "\"}]}";
    }

    /** Starts the app, taps the pre-login resources button and returns the ScreenActivity it opens on the document. */
    private ScreenActivity openResources(String screenJson) throws Exception {
        service.put("GET", "/consumer/startup", 200, "application/json", startupBundle("UsernamePassword").replace(
                "\"PreLoginResourcesBundle\": {}",
                "\"PreLoginResourcesBundle\": {\"Label\":\"Resources\",\"ResourcesScreenUrl\":\"" + base() + "/consumer/resources\"}"));
        service.put("GET", "/consumer/resources", 200, "application/json", screenJson);
        LoginActivity login = launch();
        waitUntil(() -> shown(login, R.id.button_login_preloginresources));
        login.findViewById(R.id.button_login_preloginresources).performClick();
        waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        ScreenActivity screen = start(shadowOf(login).getNextStartedActivity());
        waitUntil(() -> find(screen.getWindow().getDecorView(), ListView.class) != null);
        return screen;
    }

    /** Taps the row of the screen's list that shows the text. */
    private static void tap(Activity activity, String text) throws InterruptedException {
        ListView list = (ListView) activity.findViewById(R.id.listview_screen);
        waitUntil(() -> findText(list, text) != null);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (findText(row, text) != null) {
                int position = list.getFirstVisiblePosition() + i;
                list.performItemClick(row, position, list.getItemIdAtPosition(position));
                return;
            }
        }
    }

    /** Clicks the view showing the text. */
    private static void click(Activity activity, String text) {
        View view = findText(activity.getWindow().getDecorView(), text);
        assertTrue(text, view != null);
        view.performClick();
    }

    private static View findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static View find(View view, Class<?> type) {
        if (type.isInstance(view)) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static List<String> dialogTexts() {
        List<String> texts = new ArrayList<>();
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) collect(dialog.getWindow().getDecorView(), texts);
        return texts;
    }

    private static List<String> texts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view instanceof TextView) texts.add(String.valueOf(((TextView) view).getText()));
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), texts);
        }
    }
}
