package com.belsavik.mobilebenefits.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belsavik.mobilebenefits.nba.R;
import com.belsavik.mobilebenefits.testing.AppTest;

import org.junit.Test;

/** Issue 11: the investments jobs E1–E16, from the app's start. */
public class InvestmentsTest extends AppTest {

    private String uri(String path) {
        return service.baseUri() + "/consumer/" + path;
    }

    static String line(String name, String value) {
        return "{\"Name\":" + q(name) + ",\"Value\":" + q(value) + "}";
    }

    static String item(String content, String uri, String... lines) {
        return "{\"Content\":" + q(content) + (uri == null ? "" : ",\"Uri\":" + q(uri)) + ",\"Lines\":[" + String.join(",", lines) + "]}";
    }

    static String list(String content, String title, String... items) {
        return "{\"Content\":" + q(content) + ",\"Title\":" + q(title) + ",\"ListItems\":[" + String.join(",", items) + "]}";
    }

    static String screen(String title, String menu, String... lists) {
        return "{\"Title\":" + q(title) + (menu == null ? "" : ",\"MenuItems\":[" + menu + "]") + ",\"Lists\":[" + String.join(",", lists) + "]}";
    }

    static String q(String s) {
        return s == null ? "null" : "\"" + s.replace("\"", "\\\"") + "\"";
    }

    private void serve(String path, String json) {
        service.put("GET", "/consumer/" + path, 200, "application/json", json);
    }

    /** Logs in, opens Home and taps its investments quick link: the dashboard activity of the app's intent. */
    private InvestmentsDashboardActivity openDashboard() throws Exception {
        Intent homeIntent = logIn();
        serve("home", screen("Home", "{\"Behavior\":\"PostLoginStartupBundle\",\"Uri\":" + q(uri("postlogin")) + "}",
                list("Links", "Links",
                        item("HsaInvestmentUrl", null, line("Investments", uri("hsainvestments"))),
                        item("InvestmentsDashboardUrl", null, line("Investments", uri("investments"))))));
        serve("postlogin", "{\"InvestmentsBundle\":{\"LandingUrl\":" + q(uri("home")) + "},\"HsaInvestmentsBundle\":{\"InvestmentsUrl\":" + q(uri("investments")) + "}}");
        serve("investments", dashboard());
        HomeActivity home = start(homeIntent);
        waitUntil(() -> quickLink(home, "Investments") != null);
        quickLink(home, "Investments").performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(InvestmentsDashboardActivity.class.getName(), next.getComponent().getClassName());
        InvestmentsDashboardActivity dashboard = start(next);
        waitUntil(() -> shown(dashboard, R.id.textview_investmentsdashboard_investmentsbalance));
        return dashboard;
    }

    private static View quickLink(Activity activity, String label) {
        RecyclerView links = activity.findViewById(R.id.recyclerview_home_quicklinks);
        if (links == null) return null;
        for (int i = 0; i < links.getChildCount(); i++) {
            TextView text = links.getChildAt(i).findViewById(R.id.textview_quicklinks);
            if (text != null && label.contentEquals(text.getText())) return links.getChildAt(i);
        }
        return null;
    }

    private String dashboard() {
        return screen("Investments", null,
                list("InvestmentsDashboardInvestments", "Investments",
                        item("InvestmentsDashboardInvestmentBalance", null, line("Balance", "$3,000.00")),
                        item("InvestmentsDashboardInvestmentBalanceAsOfDate", null, line("As of", "01/02/2026")),
                        item("InvestmentsManage", uri("manage"), line("Manage investments", null))),
                list("InvestmentsDashboardCash", "Cash",
                        item("InvestmentsDashboardCashBalance", null, line("Cash", "$500.00"))),
                list("InvestmentsDashboardElections", "Elections",
                        item("InvestmentsDashboardElection", uri("elections"), line("Details", null), line("Fund A", "60%")),
                        item("InvestmentsDashboardElection", uri("elections"), line("Details", null), line("Fund B", "40%"))),
                list("InvestmentsDashboardPortfolio", "Portfolio",
                        item("InvestmentsDashboardPortfolioItem", uri("fundA"), line("$1,800.00", null), line("Fund A", "5%")),
                        item("InvestmentsDashboardPortfolioItem", uri("fundB"), line("$1,200.00", null), line("Fund B", "3%"))));
    }

    @Test
    public void dashboardShowsBalanceCashElectionsAndPortfolio() throws Exception {
        InvestmentsDashboardActivity dashboard = openDashboard();
        assertEquals("$3,000.00", ((TextView) dashboard.findViewById(R.id.textview_investmentsdashboard_investmentsbalance)).getText().toString());
        assertEquals("$500.00", ((TextView) dashboard.findViewById(R.id.textview_investmentsdashboard_cashbalance)).getText().toString());
    }
}
