package com.belsavik.mobilebenefits.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belsavik.mobilebenefits.nba.R;
import com.belsavik.mobilebenefits.testing.AppTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** Issue 5: the server-driven screens, reached from the app's start. */
public class ScreenTest extends AppTest {
    private static final String BASE = "https://localhost:43443";

    @Test
    public void securityQuestionsChallengeLeadsOnToHome() throws Exception {
        serveUsernamePasswordLogin();
        service.put("GET", "/idp/login/username", 200, "application/json",
                "{\"IsSuccessful\":false,\"Status\":0,\"AuthInfoBundle\":{\"SecurityQuestionsBundle\":{\"Screen\":"
                        + "{\"Title\":\"Security questions\",\"Content\":\"SecurityQuestionsOptions\",\"Lists\":[{\"ListItems\":["
                        + "{\"Content\":\"Answer1\",\"Lines\":[{\"Name\":\"First pet?\"}],\"Input\":{\"Style\":\"TextField\",\"Required\":true,\"TextField\":{}}}]}],"
                        + "\"Actions\":[{\"Behavior\":\"Submit\",\"Name\":\"Continue\",\"Uri\":\"" + BASE + "/consumer/securityquestions\"}]}}}}");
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
