package com.belsavik.mobilebenefits.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;

import com.belsavik.mobilebenefits.nba.R;
import com.belsavik.mobilebenefits.testing.AppTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import stubs.server.StandInService;

/** Issue 9: job D2, accepting a disclaimer, here the repayment disclaimer a Home task leads to. */
public class AcceptDocumentTest extends AppTest {

    static void click(Activity activity, String text) throws InterruptedException {
        waitUntil(() -> SmartScanTest.find(activity.getWindow().getDecorView(), text) != null);
        View view = SmartScanTest.find(activity.getWindow().getDecorView(), text);
        while (!view.hasOnClickListeners()) view = (View) view.getParent();
        view.performClick();
    }

    @Test
    public void acceptingTheDisclaimerPostsTheRepaymentForm() throws Exception {
        String base = service.baseUri().toString();
        service.put("GET", "/consumer/home", 200, "application/json", """
                {"Title":"Home","MenuItems":[{"Behavior":"PostLoginStartupBundle","Uri":"%1$s/consumer/bundle"}],
                 "Lists":[{"Content":"MessageCenterMessageList","ListItems":[{"Content":"MessageCenterRepayment",
                  "Uri":"%1$s/consumer/repayment","Lines":[{"Name":"Repayment"},{"Name":"A repayment is due"}]}]}]}""".formatted(base));
        service.put("GET", "/consumer/bundle", 200, "application/json", "{\"ScreensBundle\":{}}");
        service.put("GET", "/consumer/repayment", 200, "application/json", """
                {"Title":"Repayment","Content":"RepaymentOptions","Lists":[{"ListItems":[{"Content":"RepayFullAmount",
                  "Lines":[{"Name":"Repay in full"}],"Input":{"Style":"Checkbox","Checkbox":{"Checked":true}}}]}],
                 "Actions":[{"Behavior":"Submit","Name":"Continue","Uri":"%s/consumer/repayment/options"}]}""".formatted(base));
        service.put("POST", "/consumer/repayment/options", 200, "application/json", """
                {"IsSuccessful":true,"Status":2,"Link":{"Uri":"%s/consumer/RepaymentDisclaimer","ScreenTitle":"Disclaimer"}}""".formatted(base));
        service.put("GET", "/consumer/RepaymentDisclaimer", 200, "application/json", """
                {"Header":"Repayment terms","Text":"I agree to repay.","SubmitUri":"%s/consumer/repayment/submit"}""".formatted(base));
        service.put("POST", "/consumer/repayment/submit", 200, "application/json", "{\"IsSuccessful\":true,\"Status\":2}");

        HomeActivity home = start(logIn());
        click(home, "A repayment is due");
        ScreenActivity options = start(shadowOf(home).getNextStartedActivity());
        click(options, "Continue");
        waitUntil(() -> shadowOf(options).peekNextStartedActivity() != null);
        AcceptDocumentActivity disclaimer = start(shadowOf(options).getNextStartedActivity());
        waitUntil(() -> shown(disclaimer, R.id.button_acceptdocument_submit));

        // not ticked: refused
        disclaimer.findViewById(R.id.button_acceptdocument_submit).performClick();
        assertEquals(disclaimer.getString(R.string.acceptdocument_reminderviewentireagreement), ShadowToast.getTextOfLatestToast());

        ((CheckBox) disclaimer.findViewById(R.id.checkbox_acceptdocument_accept)).setChecked(true);
        disclaimer.findViewById(R.id.button_acceptdocument_submit).performClick();
        waitUntil(() -> disclaimer.isFinishing());

        StandInService.Request form = service.lastRequest("/consumer/repayment/options");
        StandInService.Request accept = service.lastRequest("/consumer/repayment/submit");
        assertEquals(1, service.requests().stream().filter(r -> r.path().equals("/consumer/repayment/submit")).count());
        assertTrue(new String(accept.body()).contains("RepayFullAmount"));
        assertArrayEquals(form.body(), accept.body());
        assertEquals(Activity.RESULT_OK, shadowOf(disclaimer).getResultCode());
    }
}
