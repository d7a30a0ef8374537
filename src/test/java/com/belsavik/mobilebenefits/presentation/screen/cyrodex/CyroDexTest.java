package com.belsavik.mobilebenefits.presentation.screen.cyrodex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.belsavik.mobilebenefits.activity.HomeActivity;
import com.belsavik.mobilebenefits.activity.LoginActivity;
import com.belsavik.mobilebenefits.nba.R;
import com.belsavik.mobilebenefits.presentation.base.activity.SimpleWebViewActivity;
import com.belsavik.mobilebenefits.testing.AppTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import app.core.AppConfig;

/** Job A12: the login asks for a verification method (CyroDex), then a one-time passcode. */
public class CyroDexTest extends AppTest {

    @Test
    public void chosenMethodThenPasscodeGoesOnToHome() throws Exception {
        String consumer = AppConfig.getInstance().getParameter(AppConfig.consumerServiceUriKey);
        serveUsernamePasswordLogin();
        service.put("GET", "/idp/login/username", 200, "application/json", "{\"IsSuccessful\":false,\"Status\":0,"
                + "\"AuthInfoBundle\":{\"RsaSecurityChallengeBundle\":{\"Screen\":{\"Content\":\"CyroDexOptions\",\"Title\":\"Verify it's you\",\"Lists\":["
                + "{\"Content\":\"CyroDexOptionsSelectVerificationMethodNotice\",\"Title\":\"Choose how to get a code\",\"ListItems\":["
                + "{\"Content\":\"CyroDexOptionsPrivacyNotice\",\"Lines\":[{\"Name\":\"Rates may apply.\"}]}]},"
                + "{\"Content\":\"CyroDexOptionsList\",\"ListItems\":["
                + "{\"Content\":\"CyroDexOptionsSmsOneTimePasscode\",\"Uri\":\"" + consumer + "/cyrodex/sms\",\"ScreenTitle\":\"Text\","
                + "\"Lines\":[{\"Name\":\"Text message\"},{\"Name\":\"***-1234\"}]},"
                + "{\"Content\":\"CyroDexOptionsEmailOneTimePasscode\",\"Uri\":\"" + consumer + "/cyrodex/email\",\"ScreenTitle\":\"E-mail\","
                + "\"Lines\":[{\"Name\":\"E-mail\"},{\"Name\":\"p***@example.com\"}]}]},"
                + "{\"Content\":\"CyroDexOptionsTermsOfServiceAndPrivacyPolicy\",\"ListItems\":["
                + "{\"Content\":\"CyroDexOptionsTermsOfServiceTitle\",\"Lines\":[{\"Name\":\"Terms of service\"}]},"
                + "{\"Content\":\"CyroDexOptionsTermsOfService\",\"HtmlContent\":\"<p>Terms</p>\"}]}]}}}}");
        service.put("GET", "/consumer/cyrodex/email", 200, "application/json", "{\"Content\":\"RsaSecurityChallengeOptionsLogin\","
                + "\"Title\":\"Enter the code\",\"Lists\":[{\"ListItems\":["
                + "{\"Content\":\"CodeSent\",\"Lines\":[{\"Name\":\"We sent a code to p***@example.com\"}]},"
                + "{\"Content\":\"OneTimePasscode\",\"Input\":{\"Style\":\"TextField\",\"Required\":true,\"TextField\":{\"Hint\":\"Code\"}}}]}],"
                + "\"Actions\":[{\"Behavior\":\"Submit\",\"Name\":\"Verify\",\"Uri\":\"" + consumer + "/cyrodex/verify\"}]}");
        LoginActivity login = launch();
        typeLogin(login, "pat", "secret");

        CyroDexOptionsActivity options = start(startedForResult(login, CyroDexOptionsActivity.class, 130));
        RecyclerView methods = options.findViewById(R.id.recyclerview_rsachallengeoptions_methods);
        waitUntil(() -> methods.getChildCount() == 2);
        assertEquals("Choose how to get a code", text(options, R.id.textview_rsachallengeoptions_title));
        assertEquals("Rates may apply.", text(options, R.id.textview_rsachallengeoptions_subtitle));
        assertEquals("Text message", text(methods.getChildAt(0), R.id.textview_rsachallengeoption_title));
        assertEquals("p***@example.com", text(methods.getChildAt(1), R.id.textview_rsachallengeoption_subtitle));
        TextView terms = options.findViewById(R.id.textview_rsachallengeoptions_privacypolicyandtermsofservice);
        Spanned links = (Spanned) terms.getText();
        links.getSpans(0, links.length(), ClickableSpan.class)[1].onClick(terms);
        Intent termsPage = startedForResult(options, SimpleWebViewActivity.class, -2);
        assertEquals("Terms of service", termsPage.getStringExtra("ScreenTitle"));
        assertEquals("<p>Terms</p>", termsPage.getStringExtra("EXTRA_HTML"));
        methods.getChildAt(1).performClick();

        RsaOtpChallengeActivity otp = start(startedForResult(options, RsaOtpChallengeActivity.class, -2));
        waitUntil(() -> shown(otp, R.id.edittext_rsaotpchallenge_passcode));
        assertEquals("We sent a code to p***@example.com", text(otp, R.id.textview_rsaotpchallenge_message));
        submit(otp, "");
        waitUntil(() -> ("Code\n" + otp.getString(R.string.screen_validationnotspecified)).equals(dialogMessage(otp)));
        assertNull(service.lastRequest("/consumer/cyrodex/verify"));

        service.put("POST", "/consumer/cyrodex/verify", 200, "application/json",
                "{\"IsSuccessful\":false,\"Status\":61,\"Message\":\"That code is not right.\"}");
        submit(otp, "000000");
        waitUntil(() -> "That code is not right.".equals(dialogMessage(otp)));
        assertTrue(service.lastRequest("/consumer/cyrodex/verify").bodyText().contains("\"OneTimePasscode\",\"Value\":\"000000\""));

        service.put("POST", "/consumer/cyrodex/verify", 200, "application/json",
                "{\"IsSuccessful\":true,\"Status\":2,\"IdpToken\":\"idp-token-1\"}");
        submit(otp, "123456");
        startedForResult(otp, HomeActivity.class, -2);
        assertEquals("Bearer idp-token-1", service.lastRequest("/authorization/tokens").header("Authorization"));
        assertTrue(otp.isFinishing());
    }

    private static void submit(RsaOtpChallengeActivity otp, String passcode) {
        ((EditText) otp.findViewById(R.id.edittext_rsaotpchallenge_passcode)).setText(passcode);
        otp.findViewById(R.id.button_rsaotpchallenge_submit).performClick();
    }

    private static String dialogMessage(Activity activity) {
        DialogFragment dialog = (DialogFragment) ((androidx.fragment.app.FragmentActivity) activity)
                .getSupportFragmentManager().findFragmentByTag("Dialog");
        if (dialog == null || dialog.getDialog() == null) return null;
        TextView message = dialog.getDialog().findViewById(android.R.id.message);
        return message == null ? null : message.getText().toString();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(android.view.View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Waits for the caller to start an activity of the class (for a result with the code, unless -2), and returns its intent. */
    private static Intent startedForResult(Activity caller, Class<?> type, int requestCode) throws Exception {
        // started activities are recorded for the whole application, the last one first
        waitUntil(() -> {
            Intent started = shadowOf(caller).peekNextStartedActivity();
            return started != null && started.getComponent() != null
                    && type.getName().equals(started.getComponent().getClassName());
        });
        if (requestCode != -2) {
            ShadowActivity.IntentForResult started = shadowOf(caller).peekNextStartedActivityForResult();
            assertEquals(requestCode, started.requestCode);
        }
        return shadowOf(caller).peekNextStartedActivity();
    }
}
