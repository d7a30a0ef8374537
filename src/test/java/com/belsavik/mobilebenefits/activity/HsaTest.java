package com.belsavik.mobilebenefits.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TextView;

import com.belsavik.mobilebenefits.nba.R;
import com.belsavik.mobilebenefits.testing.AppTest;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.ListItem;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Collections;
import java.util.Map;

/** Issue 10: HSA contribute/distribute and the HSA investments portal (jobs D7, D8), from the app's start. */
@Config(shadows = {HsaTest.RealTabHost.class, HsaTest.RealTabSpec.class})
public class HsaTest extends AppTest {
    private String BASE;

    @Before
    public void readBase() {
        BASE = ProfileTest.base();
    }

    /** Logs in and shows Home with the given lists and post-login bundle. */
    private HomeActivity openHome(String lists, String postLoginBundle) throws Exception {
        service.put("GET", "/consumer/home", 200, "application/json", "{\"Content\":\"Home\",\"Lists\":" + lists + ",\"Actions\":[],"
                + "\"MenuItems\":[{\"Behavior\":\"PostLoginStartupBundle\",\"Uri\":\"" + BASE + "postlogin\"}]}");
        service.put("GET", "/consumer/postlogin", 200, "application/json", postLoginBundle);
        HomeActivity home = start(logIn());
        waitUntil(() -> shown(home, R.id.bottomnavigation_all));
        return home;
    }

    /** Home opens the HSA accounts item of a payment screen (its "DashboardExpensePayFromAccountGoToHsa" list item). */
    private HsaTransactionAccountsActivity openAccounts(String accounts) throws Exception {
        service.put("GET", "/consumer/hsaaccounts", 200, "application/json", accounts);
        HomeActivity home = openHome("[]", "{}");
        ListItem item = new ListItem();
        item.content = "DashboardExpensePayFromAccountGoToHsa";
        item.uri = BASE + "hsaaccounts";
        home.openListItem(item);
        HsaTransactionAccountsActivity hsa = ProfileTest.startNext(home, HsaTransactionAccountsActivity.class);
        waitUntil(() -> hsa.findViewById(R.id.tabhost_hsatransactionaccounts) != null && shown(hsa, R.id.tabhost_hsatransactionaccounts));
        return hsa;
    }

    private String funded() {
        return "\"FundedAccounts\":[{\"AccountId\":\"h1\",\"AccountType\":\"Hsa\",\"Name\":\"My HSA\","
            + "\"IsHSAContributionAllowed\":true,\"IsHSADistributionAllowed\":true,"
            + "\"ContributionFormUrl\":\"" + BASE + "contribute\",\"DistributionFormUrl\":\"" + BASE + "distribute\"}]";
    }

    @Test
    public void contributionBuildsTheFormUrlFromTheChosenAccounts() throws Exception {
        HsaTransactionAccountsActivity hsa = openAccounts("{\"ScreenTitle\":\"Move money\",\"IsHSAContributionAllowed\":true," + funded() + ","
                + "\"ContributionFromAccounts\":[{\"AccountId\":\"b0\",\"AccountType\":\"Bank\",\"Name\":\"Choose\"},"
                + "{\"AccountId\":\"b1\",\"AccountType\":\"Bank\",\"Name\":\"Checking\",\"IsUsable\":true,\"SuccessMessage\":\"Ready\"}]}");
        assertEquals(1, ((TabHost) hsa.findViewById(R.id.tabhost_hsatransactionaccounts)).getCurrentTab());
        assertEquals("My HSA", ((TextView) hsa.findViewById(R.id.textview_hsatransactionaccounts_contributiontoaccount)).getText().toString());
        assertEquals("Checking", ((Spinner) hsa.findViewById(R.id.spinner_hsatransactionaccounts_contributionfromaccount)).getSelectedItem().toString());
        waitUntil(() -> hsa.findViewById(R.id.button_hsatransactionaccounts_next).isEnabled());

        hsa.findViewById(R.id.button_hsatransactionaccounts_next).performClick();
        Intent form = shadowOf(hsa).getNextStartedActivity();
        assertEquals(BASE + "contribute?fromAccountType=Bank&fromAccountId=b1&toAccountType=Hsa&toAccountId=h1", form.getData().toString());
    }

    @Test
    public void distributionUsesTheAccountsOwnFormAndBlocksUnusableAccounts() throws Exception {
        HsaTransactionAccountsActivity hsa = openAccounts("{\"IsHSADistributionAllowed\":true," + funded() + ","
                + "\"DistributionToAccounts\":[{\"AccountId\":\"b0\",\"AccountType\":\"Bank\",\"Name\":\"Closed\",\"ErrorMessage\":\"Closed account\",\"ErrorMessageType\":\"ERROR\"},"
                + "{\"AccountId\":\"b2\",\"AccountType\":\"Bank\",\"Name\":\"Savings\",\"IsUsable\":true,\"FormUrl\":\"" + BASE + "tosavings\"}]}");
        assertEquals(0, ((TabHost) hsa.findViewById(R.id.tabhost_hsatransactionaccounts)).getCurrentTab());
        Spinner to = hsa.findViewById(R.id.spinner_hsatransactionaccounts_distributiontoaccount);
        waitUntil(() -> hsa.findViewById(R.id.button_hsatransactionaccounts_next).isEnabled());
        hsa.findViewById(R.id.button_hsatransactionaccounts_next).performClick();
        assertEquals(BASE + "tosavings?fromAccountType=Hsa&fromAccountId=h1&toAccountType=Bank&toAccountId=b2",
                shadowOf(hsa).getNextStartedActivity().getData().toString());

        to.setSelection(0);
        waitUntil(() -> !hsa.findViewById(R.id.button_hsatransactionaccounts_next).isEnabled());
        assertEquals("Closed account", ((TextView) hsa.findViewById(R.id.textview_hsatransactionaccounts_errormessage)).getText().toString());
    }

    @Test
    public void investmentsPortalLoadsWithTheBearerToken() throws Exception {
        HomeActivity home = openHome("[{\"Content\":\"QuickLinks\",\"ListItems\":[{\"Content\":\"HsaInvestmentUrl\",\"Lines\":[{\"Name\":\"Invest\"}]}]}]",
                "{\"HsaInvestmentsBundle\":{\"InvestmentsUrl\":\"" + BASE + "invest\"}}");
        RecyclerView links = home.findViewById(R.id.recyclerview_home_quicklinks);
        waitUntil(() -> links.getAdapter().getItemCount() == 1);
        links.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        links.layout(0, 0, 480, 800);
        links.findViewHolderForAdapterPosition(0).itemView.performClick();
        HsaInvestmentsActivity portal = ProfileTest.startNext(home, HsaInvestmentsActivity.class);
        waitUntil(() -> portal.findViewById(R.id.webview_hsainvestments) != null
                && shadowOf((WebView) portal.findViewById(R.id.webview_hsainvestments)).getLastLoadedUrl() != null);
        WebView web = portal.findViewById(R.id.webview_hsainvestments);
        assertEquals(BASE + "invest", shadowOf(web).getLastLoadedUrl());
        assertEquals("Bearer consumer-token-1", shadowOf(web).getLastAdditionalHttpHeaders().get("Authorization"));
        // The portal's own links stay in the view; another site's open outside the app
        WebViewClient client = shadowOf(web).getWebViewClient();
        assertFalse(client.shouldOverrideUrlLoading(web, link(BASE + "invest/funds")));
        assertTrue(client.shouldOverrideUrlLoading(web, link("https://example.org/prospectus")));
    }

    private static WebResourceRequest link(String url) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
    }

    /** Robolectric's TabHost shadow keeps tabs to itself (no TabWidget children): these run the real TabHost. */
    @Implements(TabHost.class)
    public static class RealTabHost extends org.robolectric.shadows.ShadowViewGroup {
    }

    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }
}
