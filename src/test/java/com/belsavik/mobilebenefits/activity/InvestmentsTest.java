package com.belsavik.mobilebenefits.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belsavik.mobilebenefits.nba.R;
import com.belsavik.mobilebenefits.testing.AppTest;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.ListItem;
import com.google.android.material.textfield.TextInputLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.Locale;
import java.util.function.Predicate;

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
        serve("postlogin", "{\"InvestmentsBundle\":{\"LandingUrl\":" + q(uri("investments")) + "},\"ScreensBundle\":{\"InvestmentsUrl\":" + q(uri("investments")) + "},\"HsaInvestmentsBundle\":{\"InvestmentsUrl\":" + q(uri("investments")) + "}}");
        serve("investments", dashboard());
        HomeActivity home = start(homeIntent);
        waitUntil(() -> rowView(home, R.id.recyclerview_home_quicklinks, "Investments") != null);
        rowView(home, R.id.recyclerview_home_quicklinks, "Investments").performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(InvestmentsDashboardActivity.class.getName(), next.getComponent().getClassName());
        InvestmentsDashboardActivity dashboard = start(next);
        waitUntil(() -> shown(dashboard, R.id.textview_investmentsdashboard_investmentsbalance));
        return dashboard;
    }

    private String dashboard() {
        return screen("Investments", null,
                list("InvestmentsDashboardInvestments", "Investments",
                        item("InvestmentsDashboardInvestmentBalance", null, line("Balance", "$3,000.00")),
                        item("InvestmentsDashboardInvestmentBalanceAsOfDate", null, line("As of", "01/02/2026")),
                        item("InvestmentsManage", uri("manage"), line("Manage investments", null))),
                list("InvestmentsDashboardCash", "Cash",
                        item("InvestmentsDashboardCashBalance", null, line("Cash", "$500.00")),
                        item("InvestmentsDashboardAutoTransferAmount", null, line("Auto-invest above", "$200.00")),
                        item("InvestmentsAutoInvest", uri("autoinvest"), line("Auto-invest", null))),
                list("InvestmentsDashboardElections", "Elections",
                        item("InvestmentsDashboardElection", uri("elections"), line("Details", null), line("Fund A", "60%")),
                        item("InvestmentsDashboardElection", uri("elections"), line("Details", null), line("Fund B", "40%"))),
                list("InvestmentsDashboardPortfolio", "Portfolio",
                        item("InvestmentsDashboardPortfolioItem", uri("fundA"), line("$1,800.00", null), line("Fund A", "5%")),
                        item("InvestmentsDashboardPortfolioItem", uri("fundB"), line("$1,200.00", null), line("Fund B", "3%"))));
    }

    /** Taps Manage investments on the dashboard, then the row of the served manage screen with the given content. */
    private <T extends Activity> T openFromManage(InvestmentsDashboardActivity dashboard, String content, String path, String json) throws Exception {
        String link = ",\"UriContentTypes\":[{\"MediaType\":\"application/vnd.lh1.screen+json\"}]";
        serve("manage", screen("Manage", null, list("InvestmentsManageActions", "Manage",
                item(content, uri(path), line("Go", null)).replaceFirst("\\{", "{\"ScreenTitle\":\"Go\"" + link + ","))));
        serve(path, json);
        dashboard.findViewById(R.id.button_investmentsdashboard_investmentsmanageinvestments).performClick();
        ScreenActivity manage = start(shadowOf(dashboard).getNextStartedActivity());
        waitUntil(() -> row(manage, content) >= 0);
        ((ListView) find(manage.getWindow().getDecorView(), v -> v instanceof ListView)).performItemClick(null, row(manage, content), 0);
        return start(shadowOf(manage).getNextStartedActivity());
    }

    private static int row(Activity activity, String content) {
        ListView rows = (ListView) find(activity.getWindow().getDecorView(), v -> v instanceof ListView);
        for (int i = 0; rows != null && rows.getAdapter() != null && i < rows.getAdapter().getCount(); i++) {
            Object o = rows.getAdapter().getItem(i);
            if (o instanceof ListItem && content.equals(((ListItem) o).content)) return i;
        }
        return -1;
    }

    /** The first view of the tree that matches. */
    private static View find(View view, Predicate<View> match) {
        if (match.test(view)) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), match);
            if (found != null) return found;
        }
        return null;
    }

    /** A fund list of a transfer screen: name, details, subtitle, balance, ticker and its amount input. */
    private String fund(String p, String name, String id, String balance, double max) {
        return fund(p, name, id, balance, max, null);
    }

    /** A fund list: name, details, subtitle, balance, ticker and its amount input (with a default value or none). */
    private String fund(String p, String name, String id, String balance, double max, String defaultValue) {
        return list(p, name,
                item(p + "Name", null, line(name, null)),
                item(p + "Cusip", null, line(name, null)),
                item(p + "Details", uri("fund" + id), line("Details", null)),
                item(p + "InputDetails", uri("fund" + id), line("Details", null)),
                item(p + "Subtitle", null, line(balance, "Amount")),
                item(p + "InputTitle", null, line(name, "USD")),
                item(p + "InputBalance", null, line("Balance", balance)),
                item(p + "InputAvailable", null, line("available", null)),
                item(p + "InputTicker", null, line("Ticker", "T" + id)),
                item(p + "InputBalanceOverErrorText", null, line("More than the balance", null)),
                item(p + "InputWarningExceedMax", null, line("More than the balance", null)),
                item(p + "InputWarningBelowMinimum", null, line("Too little", null)),
                "{\"Content\":\"" + p + "Text" + id + "\",\"Lines\":[],\"Input\":{\"Style\":\"TextField\",\"TextField\":{\"Hint\":\"Amount\",\"MaxLength\":10,\"MinValue\":0,\"MaxValue\":" + max + (defaultValue == null ? "" : ",\"DefaultValue\":" + q(defaultValue)) + "}}}");
    }

    private static final String FROM = "InvestmentsTransferFromFund", TO = "InvestmentsTransferToFund";

    /** A screen with the given content, lists and a submit action to the given path. */
    private String form(String content, String submitPath, String... lists) {
        String json = screen(content, null, lists);
        return "{\"Content\":" + q(content) + "," + submit(submitPath) + "," + json.substring(1);
    }

    private String submit(String path) {
        return "\"Actions\":[{\"Behavior\":\"Submit\",\"Name\":\"Submit\",\"Uri\":" + q(uri(path)) + "}]";
    }

    private static <T extends View> T view(Activity activity, int id) {
        return activity.findViewById(id);
    }

    /** Clicks the row of a RecyclerView whose text views show the given text. */
    private static void clickRow(Activity activity, int recycler, String text) throws Exception {
        waitUntil(() -> rowView(activity, recycler, text) != null);
        rowView(activity, recycler, text).performClick();
    }

    private static View rowView(Activity activity, int recycler, String text) {
        RecyclerView list = activity.findViewById(recycler);
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            if (find(list.getChildAt(i), v -> v instanceof TextView && text.contentEquals(((TextView) v).getText())) != null) return list.getChildAt(i);
        }
        return null;
    }

    /** Types into the edit text of the entry fragment now shown and taps its save button. */
    private static void enter(Activity activity, int editText, int save, String value) throws Exception {
        waitUntil(() -> shown(activity, editText));
        ((TextView) activity.findViewById(editText)).setText(value);
        activity.findViewById(save).performClick();
    }

    @Test
    public void dollarToPercentTransferSellsAnAmountAndBuysPercentsTotalling100() throws Exception {
        String transfer = form("InvestmentsTransferDollarToPercentForm", "transfer/submit",
                fund(FROM, "Fund A", "A", "$1,800.00", 1800), fund(FROM, "Fund B", "B", "$1,200.00", 1200),
                fund(TO, "Fund A", "A", "$1,800.00", 100), fund(TO, "Fund B", "B", "$1,200.00", 100), fund(TO, "Fund C", "C", "$0.00", 100));
        InvestmentsTransferDollarToPercentSellActivity sell = openFromManage(openDashboard(),
                "InvestmentsManageTransferActionTransferDollarToPercent", "transfer", transfer);

        clickRow(sell, R.id.recyclerview_investmentstransferdollartopercentsell_currentfunds, "Fund A");
        waitUntil(() -> shown(sell, R.id.button_investmentstransferdollartopercentsellenterdollaramount_save));
        assertEquals("Save", text(sell, R.id.button_investmentstransferdollartopercentsellenterdollaramount_save));
        enter(sell, R.id.textinputedittext_investmentstransferdollartopercentsellenterdollaramount_selldollaramount,
                R.id.button_investmentstransferdollartopercentsellenterdollaramount_save, "250.50");
        waitUntil(() -> shown(sell, R.id.textview_investmentstransferdollartopercentsell_totaldollaramount));
        assertEquals("$250.50", text(sell, R.id.textview_investmentstransferdollartopercentsell_totaldollaramount));
        view(sell, R.id.button_investmentstransferdollartopercentsell_next).performClick();

        InvestmentsTransferDollarToPercentBuyActivity buy = start(shadowOf(sell).getNextStartedActivity());
        clickRow(buy, R.id.recyclerview_investmentstransferdollartopercentbuy_availablefunds, "Fund B");
        enter(buy, R.id.textinputedittext_investmentstransferdollartopercentbuyenterpercent_buypercent,
                R.id.button_investmentstransferdollartopercentbuyenterpercent_save, "50");
        clickRow(buy, R.id.recyclerview_investmentstransferdollartopercentbuy_availablefunds, "Fund C");
        enter(buy, R.id.textinputedittext_investmentstransferdollartopercentbuyenterpercent_buypercent,
                R.id.button_investmentstransferdollartopercentbuyenterpercent_save, "40");
        waitUntil(() -> shown(buy, R.id.button_investmentstransferdollartopercentbuy_next));
        assertEquals(false, view(buy, R.id.button_investmentstransferdollartopercentbuy_next).isEnabled());
        clickRow(buy, R.id.recyclerview_investmentstransferdollartopercentbuy_availablefunds, "Fund C");
        enter(buy, R.id.textinputedittext_investmentstransferdollartopercentbuyenterpercent_buypercent,
                R.id.button_investmentstransferdollartopercentbuyenterpercent_save, "50");
        waitUntil(() -> shown(buy, R.id.button_investmentstransferdollartopercentbuy_next));
        assertEquals(true, view(buy, R.id.button_investmentstransferdollartopercentbuy_next).isEnabled());
        view(buy, R.id.button_investmentstransferdollartopercentbuy_next).performClick();

        InvestmentsTransferDollarToPercentTransactionSummaryActivity summary = start(shadowOf(buy).getNextStartedActivity());
        waitUntil(() -> shown(summary, R.id.button_investmentstransferdollartopercenttransactionsummary_next));
        assertTrue(find(rowView(summary, R.id.recyclerview_investmentstransferdollartopercenttransactionsummary_sell, "Fund A"),
                v -> v instanceof TextView && "$250.50".contentEquals(((TextView) v).getText())) != null);
        assertTrue(find(rowView(summary, R.id.recyclerview_investmentstransferdollartopercenttransactionsummary_buy, "Fund C"),
                v -> v instanceof TextView && "50%".contentEquals(((TextView) v).getText())) != null);
        assertEquals(null, rowView(summary, R.id.recyclerview_investmentstransferdollartopercenttransactionsummary_buy, "Fund A"));
        Intent disclaimer = submitAndFollow(summary, R.id.button_investmentstransferdollartopercenttransactionsummary_next, "transfer/submit");
        assertEquals(AcceptDocumentActivity.class.getName(), disclaimer.getComponent().getClassName());
        assertEquals("{\"KeyValuePairs\":[{\"Key\":\"InvestmentsTransferFromFundTextA\",\"Value\":\"250.5\"},"
                        + "{\"Key\":\"InvestmentsTransferToFundTextB\",\"Value\":\"50\"},{\"Key\":\"InvestmentsTransferToFundTextC\",\"Value\":\"50\"}]}",
                new String(service.lastRequest("/consumer/transfer/submit").body()));
    }

    @Test
    public void realignPostsTheNewPercentsAndShowsTheRemainingPercent() throws Exception {
        String realign = form("InvestmentsRealignForm", "realign/submit",
                fund("InvestmentsRealignBalance", "Fund A", "A", "$1,800.00", 100, "60"),
                fund("InvestmentsRealignBalance", "Fund B", "B", "$1,200.00", 100, "40"));
        InvestmentsDashboardActivity dashboard = openDashboard();
        InvestmentsRealignActivity activity = openFromManage(dashboard, "InvestmentsManageActionRealign", "realign", realign);

        clickRow(activity, R.id.recyclerview_investmentsrealign_availablefunds, "Fund A");
        enter(activity, R.id.textinputedittext_investmentsrealignenterpercent_newpercent, R.id.button_investmentsrealignenterpercent_save, "30");
        waitUntil(() -> shown(activity, R.id.button_investmentsrealign_next));
        assertEquals("70%", text(activity, R.id.textview_investmentsrealign_totalpercent));
        assertEquals(false, view(activity, R.id.button_investmentsrealign_next).isEnabled());
        clickRow(activity, R.id.recyclerview_investmentsrealign_availablefunds, "Fund B");
        waitUntil(() -> shown(activity, R.id.textview_investmentsrealignenterpercent_remainingpercent));
        assertTrue(text(activity, R.id.textview_investmentsrealignenterpercent_remainingpercent).contains("30%"));
        enter(activity, R.id.textinputedittext_investmentsrealignenterpercent_newpercent, R.id.button_investmentsrealignenterpercent_save, "70");
        waitUntil(() -> shown(activity, R.id.button_investmentsrealign_next) && view(activity, R.id.button_investmentsrealign_next).isEnabled());

        Intent disclaimer = submitAndFollow(activity, R.id.button_investmentsrealign_next, "realign/submit");
        assertEquals(AcceptDocumentActivity.class.getName(), disclaimer.getComponent().getClassName());
        assertEquals("{\"KeyValuePairs\":[{\"Key\":\"InvestmentsRealignBalanceTextA\",\"Value\":\"30\"},{\"Key\":\"InvestmentsRealignBalanceTextB\",\"Value\":\"70\"}]}",
                new String(service.lastRequest("/consumer/realign/submit").body()));

        // E3: realign and update the elections, the same rule on the elections
        String update = form("InvestmentsRealignAndUpdateForm", "update/submit",
                fund("InvestmentsRealignAndUpdateElection", "Fund A", "A", "$1,800.00", 100, "60"),
                fund("InvestmentsRealignAndUpdateElection", "Fund B", "B", "$1,200.00", 100, "40"));
        InvestmentsRealignAndUpdateActivity updating = openFromManage(dashboard, "InvestmentsManageActionRealignAndUpdate", "update", update);
        int list = R.id.recyclerview_investmentsrealignandupdate_availablefunds, next = R.id.button_investmentsrealignandupdate_next;
        clickRow(updating, list, "Fund B");
        enter(updating, R.id.textinputedittext_investmentsrealignandupdateenterpercent_newpercent, R.id.button_investmentsrealignandupdateenterpercent_save, "50");
        waitUntil(() -> shown(updating, next));
        assertEquals("110%", text(updating, R.id.textview_investmentsrealignandupdate_totalpercent));
        assertEquals(false, view(updating, next).isEnabled());
        clickRow(updating, list, "Fund A");
        enter(updating, R.id.textinputedittext_investmentsrealignandupdateenterpercent_newpercent, R.id.button_investmentsrealignandupdateenterpercent_save, "50");
        waitUntil(() -> shown(updating, next) && view(updating, next).isEnabled());
        assertEquals(AcceptDocumentActivity.class.getName(), submitAndFollow(updating, next, "update/submit").getComponent().getClassName());
        assertEquals("{\"KeyValuePairs\":[{\"Key\":\"InvestmentsRealignAndUpdateElectionTextA\",\"Value\":\"50\"},{\"Key\":\"InvestmentsRealignAndUpdateElectionTextB\",\"Value\":\"50\"}]}",
                new String(service.lastRequest("/consumer/update/submit").body()));
    }

    @Test
    public void oneTimeCustomBuyRefusesMoreThanTheCashAboveTheThresholdAndNotesWithSpecialChars() throws Exception {
        String p = "InvestmentsOneTimeTransferBuyFund";
        String buy = form("InvestmentsOneTimeTransferBuyCustomForm", "buy/submit",
                list("InvestmentsOneTimeTransferBuyCustomFundSection", "Funds",
                        item("InvestmentsOneTimeTransferBuyCustomBalance", null, line("Cash", "$500.00")),
                        item("InvestmentsOneTimeTransferBuyCustomTotalBuy", null, line("Total", null)),
                        item("InvestmentsOneTimeTransferBuyCustomNext", null, line("Next", null)),
                        item(p + "InputThresholdAmount", null, line("50", null)),
                        item(p + "InputWarningBelowThreshold", null, line("Leave $50 in cash", null))),
                fund(p, "Fund A", "A", "$1,800.00", 500), fund(p, "Fund B", "B", "$1,200.00", 500),
                list("InvestmentsOneTimeTransferBuyCustomSummaryScreen", "Review"),
                list("InvestmentsOneTimeTransferBuyCustomSummaryScreenFrom", "From",
                        item("InvestmentsOneTimeTransferBuyCustomSummaryScreenFromAccountName", null, line("HSA cash", null))),
                list("InvestmentsOneTimeTransferBuyCustomSummaryScreenTo", "To"),
                list("InvestmentsOneTimeTransferBuyCustomSummaryScreenNotes", "Notes",
                        "{\"Content\":\"InvestmentsOneTimeTransferBuyCustomNotes\",\"Lines\":[],\"Input\":{\"Style\":\"TextField\",\"TextField\":{\"Hint\":\"Notes\",\"MaxLength\":40}}}",
                        item("InvestmentsOneTimeTransferBuyCustomNotesSpecialChars", null, line("<>", null)),
                        item("InvestmentsOneTimeTransferBuyCustomNotesWarningSpecialChars", null, line("No < or >", null)),
                        item("InvestmentsOneTimeTransferBuyCustomSummaryScreenNextStep", null, line("Submit", null))));
        InvestmentsDashboardActivity dashboard = openDashboard();
        // E9, the sell branch: no more than the fund's balance
        String sellCustom = form("InvestmentsOneTimeTransferSellCustomForm", "sell/submit",
                list("InvestmentsOneTimeTransferSellCustomForm", "Funds",
                        item("InvestmentsOneTimeTransferSellCustomTotal", null, line("Total", null)),
                        item("InvestmentsOneTimeTransferSellCustomNext", null, line("Next", null))),
                fund("InvestmentsOneTimeTransferSellFund", "Fund A", "A", "$1,800.00", 1800));
        InvestmentsOneTimeTransferSellCustomActivity sell = openFromManage(dashboard, "InvestmentsManageOneTimeSellCustom", "sell", sellCustom);
        int sellAmount = R.id.textinputedittext_investmentsonetimetransfersellcustomenterdollaramount_selldollaramount;
        clickRow(sell, R.id.recyclerview_investmentsonetimetransfersellcustom_currentfunds, "Fund A");
        enter(sell, sellAmount, R.id.button_investmentsonetimetransfersellcustomenterdollaramount_save, "1800.01");
        assertEquals("More than the balance", error(sell, R.id.textinputlayout_investmentsonetimetransfersellcustomenterdollaramount_selldollaramount));
        enter(sell, sellAmount, R.id.button_investmentsonetimetransfersellcustomenterdollaramount_save, "1800");
        waitUntil(() -> shown(sell, R.id.button_investmentsonetimetransfersellcustom_next));
        assertEquals("$1,800.00", text(sell, R.id.textview_investmentsonetimetransfersellcustom_totaldollaramount));
        assertEquals(true, view(sell, R.id.button_investmentsonetimetransfersellcustom_next).isEnabled());

        // E10, the buy branch through to the posted form
        InvestmentsOneTimeTransferBuyCustomActivity activity = openFromManage(dashboard, "InvestmentsManageOneTimeBuyCustom", "buy", buy);
        int list = R.id.recyclerview_investmentsonetimetransferbuycustom_currentfunds, next = R.id.button_investmentsonetimetransferbuycustom_next;
        int amount = R.id.textinputedittext_investmentsonetimetransferbuycustomenterdollaramount_buydollaramount;
        int save = R.id.button_investmentsonetimetransferbuycustomenterdollaramount_save;

        clickRow(activity, list, "Fund A");
        waitUntil(() -> shown(activity, amount));
        assertEquals("$450.00 available", text(activity, R.id.textview_investmentsonetimetransferbuycustomenterdollaramount_remainingdollaramount));
        enter(activity, amount, save, "480");
        waitUntil(() -> shown(activity, next));
        assertEquals("$480.00", text(activity, R.id.textview_investmentsonetimetransferbuycustom_totaldollaramount));
        assertEquals("Leave $50 in cash", text(activity, R.id.textview_investmentsonetimetransferbuycustom_error));
        assertEquals(false, view(activity, next).isEnabled());
        clickRow(activity, list, "Fund A");
        enter(activity, amount, save, "400.25");
        waitUntil(() -> shown(activity, next) && view(activity, next).isEnabled());
        assertEquals(false, shown(activity, R.id.textview_investmentsonetimetransferbuycustom_error));
        view(activity, next).performClick();

        InvestmentsOneTimeTransferBuyCustomTransactionSummaryActivity summary = start(shadowOf(activity).getNextStartedActivity());
        int notes = R.id.textinputedittext_investmentsonetimetransferbuycustomtransactionsummary_notes;
        int submit = R.id.button_investmentsonetimetransferbuycustomtransactionsummary_next;
        waitUntil(() -> shown(summary, notes));
        ((TextView) view(summary, notes)).setText("for <b>");
        assertEquals(false, view(summary, submit).isEnabled());
        ((TextView) view(summary, notes)).setText("for later");
        Intent disclaimer = submitAndFollow(summary, submit, "buy/submit");
        assertEquals(AcceptDocumentActivity.class.getName(), disclaimer.getComponent().getClassName());
        assertEquals("{\"KeyValuePairs\":[{\"Key\":\"InvestmentsOneTimeTransferBuyFundTextA\",\"Value\":\"400.25\"},{\"Key\":\"InvestmentsOneTimeTransferBuyCustomNotes\",\"Value\":\"for later\"}]}",
                new String(service.lastRequest("/consumer/buy/submit").body()));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Taps the submit button; the service answers with a link to the disclaimer, whose intent the app makes is returned. */
    private Intent submitAndFollow(Activity activity, int button, String path) throws Exception {
        service.put("POST", "/consumer/" + path, 200, "application/json",
                "{\"IsSuccessful\":true,\"Status\":2,\"Link\":{\"Uri\":" + q(uri("disclaimer")) + ",\"ScreenTitle\":\"Disclaimer\",\"Content\":\"Disclaimer\"}}");
        view(activity, button).performClick();
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(uri("disclaimer"), next.getData().toString());
        return next;
    }

    /** The auto-invest settings screen; suspended until the given date when it is not null. */
    private String autoInvestSettings(String suspendedUntil) {
        String p = "InvestmentsAutoInvestSettings";
        String suspended = suspendedUntil == null ? item("Nothing", null, line("", null)) : String.join(",",
                "{\"Content\":\"" + p + "IsSuspendedCheckbox\",\"Lines\":[],\"Input\":{\"Style\":\"Checkbox\",\"Checkbox\":{\"Checked\":true}}}",
                "{\"Content\":\"" + p + "SuspendEndDate\",\"Lines\":[],\"Input\":{\"Style\":\"DatePicker\",\"DatePicker\":{\"DefaultValue\":" + q(suspendedUntil) + "}}}",
                item(p + "SuspendedUntil", null, line("Suspended until ", null)),
                item(p + "EditSuspendEndDateLink", null, line("Edit", null)),
                item(p + "WarningSuspendEndDateMustBeInFuture", null, line("Must be in the future", null)),
                item(p + "WarningSuspendEndDateMustBeNotLonger", null, line("At most %d days", null)),
                item(p + "MaxSuspensionPeriodValue", null, line("90", null)));
        return form(p, "autoinvest/submit", list(p, "Settings",
                item(p + "Threshold", null, line("200", null)),
                item(p + "WarningMustBeGreater", null, line("At least $200", null)),
                item(p + "WarningMustBeIncrement", null, line("Whole hundreds only", null)),
                "{\"Content\":\"" + p + "CashBalance\",\"Lines\":[" + line("Keep in cash", null) + "," + line("Whole hundreds", null)
                        + "],\"Input\":{\"Style\":\"TextField\",\"TextField\":{\"DefaultValue\":\"0\",\"Increment\":100,\"MaxLength\":10}}}",
                "{\"Content\":\"" + p + "EnableAutoInvestCheckbox\",\"Lines\":[],\"Input\":{\"Style\":\"Checkbox\",\"Title\":\"Auto-invest\",\"Checkbox\":{\"Checked\":false}}}",
                item(p + "Text", null, line("How much cash to keep?", null)),
                item("InvestmentsAutoInvestMoreInfoLink", uri("learnmore"), line("Info", "Learn more")),
                suspended));
    }

    /** Opens the auto-invest overview from the dashboard's cash card, then its settings. */
    private InvestmentsAutoInvestSettingsActivity openAutoInvestSettings(InvestmentsDashboardActivity dashboard, String settings, boolean learnMore) throws Exception {
        serve("autoinvest", screen("Auto-invest", null, list("InvestmentsAutoInvest", "Auto-invest",
                item("InvestmentsAutoInvestHeaderText", null, line("Invest your cash", null)),
                item("InvestmentsAutoInvestPrimaryText", null, line("Cash above a threshold is invested", null)),
                item("InvestmentsAutoInvestAdditionalText", null, line("By your elections", null)),
                item("InvestmentsAutoInvestMoreInfoLink", uri("learnmore"), line("Info", "Learn more")),
                item("InvestmentsAutoInvestSettingsLink", uri("autoinvest/settings"), line("Settings", null)))));
        serve("autoinvest/settings", settings);
        dashboard.findViewById(R.id.button_investmentsdashboard_cashautotransfer).performClick();
        InvestmentsAutoInvestActivity overview = start(shadowOf(dashboard).getNextStartedActivity());
        waitUntil(() -> shown(overview, R.id.button_investmentsautoinvest_submit));
        if (learnMore) {
            serve("learnmore", screen("How it works", null, list("InvestmentsAutoInvestMoreInfo", "How",
                    item("InvestmentsAutoInvestMoreInfoText", null, line("Cash above your threshold is invested daily.", null)))));
            overview.findViewById(R.id.button_investmentsautoinvest_learnmore).performClick();
            InvestmentsAutoInvestLearnMoreActivity info = start(shadowOf(overview).getNextStartedActivity());
            waitUntil(() -> shown(info, R.id.textview_investmentsautoinvest_screentext));
            assertEquals("Cash above your threshold is invested daily.", text(info, R.id.textview_investmentsautoinvest_screentext));
        }
        overview.findViewById(R.id.button_investmentsautoinvest_submit).performClick();
        InvestmentsAutoInvestSettingsActivity activity = start(shadowOf(overview).getNextStartedActivity());
        waitUntil(() -> shown(activity, R.id.button_investmentsautoinvest_submit));
        return activity;
    }

    @Test
    public void autoInvestSettingsSaveAThresholdOrANewSuspendDateAndReturnToInvestments() throws Exception {
        service.put("POST", "/consumer/autoinvest/submit", 200, "application/json", "{\"IsSuccessful\":true,\"Status\":2}");
        InvestmentsDashboardActivity dashboard = openDashboard();
        InvestmentsAutoInvestSettingsActivity settings = openAutoInvestSettings(dashboard, autoInvestSettings(null), true);
        TextView amount = view(settings, R.id.textinput_investmentsautoinvest_cashBalance);
        TextInputLayout layout = view(settings, R.id.textinputlayout_investmentsautoinvest_cashBalance);
        ((CompoundButton) view(settings, R.id.switch_investmentsautoinvest_enablesuspend)).setChecked(true);
        amount.setText("$1.5");
        assertEquals("$15", amount.getText().toString());
        amount.setText("$150");
        view(settings, R.id.button_investmentsautoinvest_submit).performClick();
        assertEquals("At least $200", String.valueOf(layout.getError()));
        amount.setText("$250");
        view(settings, R.id.button_investmentsautoinvest_submit).performClick();
        assertEquals("Whole hundreds only", String.valueOf(layout.getError()));
        amount.setText("$300");
        view(settings, R.id.button_investmentsautoinvest_submit).performClick();
        waitUntil(() -> shadowOf(settings).peekNextStartedActivity() != null);
        Intent back = shadowOf(settings).getNextStartedActivity();
        assertEquals(InvestmentsDashboardActivity.class.getName(), back.getComponent().getClassName());
        assertEquals(uri("investments"), back.getData().toString());
        assertEquals("{\"KeyValuePairs\":[{\"Key\":\"InvestmentsAutoInvestSettingsCashBalance\",\"Value\":\"300\"},"
                        + "{\"Key\":\"InvestmentsAutoInvestSettingsEnableAutoInvestCheckbox\",\"Value\":\"true\"}]}",
                new String(service.lastRequest("/consumer/autoinvest/submit").body()));

        Calendar in5 = Calendar.getInstance(), in30 = Calendar.getInstance();
        in5.add(Calendar.DAY_OF_MONTH, 5);
        in30.add(Calendar.DAY_OF_MONTH, 30);
        InvestmentsAutoInvestSettingsActivity suspended = openAutoInvestSettings(dashboard,
                autoInvestSettings(String.format(Locale.US, "%tF", in5)), false);
        view(suspended, R.id.button_investmentsautoinvest_editbutton).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(in30.get(Calendar.YEAR), in30.get(Calendar.MONTH), in30.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        String until = String.format(Locale.US, "Suspended until %1$tm/%1$te/%1$tY", in30).replaceFirst("until 0", "until ");
        waitUntil(() -> until.equals(text(suspended, R.id.textview_investmentsautoinvest_suspendedtext)));
        view(suspended, R.id.button_investmentsautoinvest_submit).performClick();
        waitUntil(() -> shadowOf(suspended).peekNextStartedActivity() != null);
        assertTrue(new String(service.lastRequest("/consumer/autoinvest/submit").body()).endsWith(
                String.format(Locale.US, "{\"Key\":\"InvestmentsAutoInvestSettingsIsSuspendedCheckbox\",\"Value\":\"true\"},"
                        + "{\"Key\":\"InvestmentsAutoInvestSettingsSuspendEndDate\",\"Value\":\"%tF\"}]}", in30)));
    }

    /** The screen of a one-time sell or buy by the current elections, with its summary lists. */
    private String currentElections(String side, double max) {
        String p = "InvestmentsOneTimeTransfer" + side + "CurrentElections";
        return form(p + "Form", side + "/submit",
                list(p + "BalanceDetails", "HSA", item(p + "BalanceDetails", null, line("Balance", "$3,000.00"))),
                list(p + "TransactionDetails", "Amount",
                        item(p + "Desc", null, line("Spread by your elections", null)),
                        item(p + "TransactionDesc", null, line("Spread by your elections", null)),
                        "{\"Content\":\"" + p + "Amount\",\"Lines\":[],\"Input\":{\"Style\":\"TextField\",\"TextField\":{\"Hint\":\"Amount\",\"MaxLength\":10,\"MinValue\":10,\"MaxValue\":" + max + "}}}",
                        item(p + "Next", null, line("Next", null)),
                        item(p + "ThresholdAmount", null, line("50", null)),
                        item(p + "WarningMustBeMonetary", null, line("Dollars and cents", null)),
                        item(p + "WarningMustBeGreater", null, line("At least $10", null)),
                        item(p + "WarningBelowThreshold", null, line("Leave $50 in cash", null)),
                        item(p + "WarningExceedMax", null, line("More than the balance", null)),
                        item(p + "WarningLiquidation", null, line("Sell all", null)),
                        item(p + "WarningBelowMinimum", null, line("At least $10", null))),
                list(p + "SummaryScreen", "Review"),
                list(p + "SummaryScreenFrom", "From", item(p + "SummaryScreenFromAccount", null, line("HSA", null)),
                        item(p + "SummaryScreenFromElectionNote", null, line("By elections", "Amount"))),
                list(p + "SummaryScreenTo", "To", item(p + "SummaryScreenToAccount", null, line("HSA", null)),
                        item(p + "SummaryScreenToElectionNote", null, line("By elections", "Amount"))),
                list(p + "SummaryScreenNotes", "Notes",
                        "{\"Content\":\"" + p + "Notes\",\"Lines\":[],\"Input\":{\"Style\":\"TextField\",\"TextField\":{\"Hint\":\"Notes\",\"MaxLength\":40}}}",
                        item(p + "NotesSpecialChars", null, line("<>", null)),
                        item(p + "NotesWarningSpecialChars", null, line("No < or >", null)),
                        item(p + "SummaryScreenNextStep", null, line("Submit", null))));
    }

    @Test
    public void oneTimeTransferByCurrentElectionsThenDisclaimerAndSuccessBackToTheLandingPage() throws Exception {
        InvestmentsDashboardActivity dashboard = openDashboard();
        // E7, the sell branch: no more than the balance
        InvestmentsOneTimeTransferSellCurrentElectionsActivity sell = openFromManage(dashboard,
                "InvestmentsOneTimeTransferSellCurrentElections", "sell", currentElections("Sell", 3000));
        int sellAmount = R.id.textinputedittext_investmentsonetimetransfersellcurrentelections_selldollaramount;
        waitUntil(() -> shown(sell, sellAmount));
        ((TextView) view(sell, sellAmount)).setText("3000.01");
        assertEquals("More than the balance", String.valueOf(((TextInputLayout)
                view(sell, R.id.textinputlayout_investmentsonetimetransfersellcurrentelections_selldollaramount)).getError()));
        assertEquals(false, view(sell, R.id.button_investmentsonetimetransfersellcurrentelections_next).isEnabled());
        // a balance below the least sale can be sold only whole
        InvestmentsOneTimeTransferSellCurrentElectionsActivity rest = openFromManage(dashboard,
                "InvestmentsOneTimeTransferSellCurrentElections", "sell", currentElections("Sell", 5));
        waitUntil(() -> shown(rest, sellAmount));
        ((TextView) view(rest, sellAmount)).setText("4");
        assertEquals("Sell all", String.valueOf(((TextInputLayout)
                view(rest, R.id.textinputlayout_investmentsonetimetransfersellcurrentelections_selldollaramount)).getError()));
        ((TextView) view(rest, sellAmount)).setText("5");
        assertEquals(true, view(rest, R.id.button_investmentsonetimetransfersellcurrentelections_next).isEnabled());

        // E8, the buy branch: the cash above the threshold, then the shared summary, submit, disclaimer and success
        InvestmentsOneTimeTransferBuyCurrentElectionsActivity buy = openFromManage(dashboard,
                "InvestmentsOneTimeTransferBuyCurrentElections", "buy", currentElections("Buy", 500));
        int amount = R.id.textinputedittext_investmentsonetimetransferbuycurrentelections_buydollaramount;
        int next = R.id.button_investmentsonetimetransferbuycurrentelections_next;
        waitUntil(() -> shown(buy, amount));
        ((TextView) view(buy, amount)).setText("470");
        assertEquals(false, view(buy, next).isEnabled());
        ((TextView) view(buy, amount)).setText("450");
        view(buy, next).performClick();
        InvestmentsOneTimeTransferBuyCurrentElectionsTransactionSummaryActivity summary = start(shadowOf(buy).getNextStartedActivity());
        int submit = R.id.button_investmentsonetimetransferbuycurrentelectionstransactionsummary_next;
        waitUntil(() -> shown(summary, submit));
        service.put("GET", "/consumer/disclaimer", 200, "application/json",
                "{\"Header\":\"Terms\",\"Text\":\"I accept the terms.\",\"SubmitUri\":" + q(uri("Buy/accept")) + "}");
        service.put("POST", "/consumer/Buy/accept", 200, "application/json", "{\"IsSuccessful\":true,\"Status\":2}");
        AcceptDocumentActivity disclaimer = start(submitAndFollow(summary, submit, "Buy/submit"));
        assertEquals("{\"KeyValuePairs\":[{\"Key\":\"InvestmentsOneTimeTransferBuyCurrentElectionsAmount\",\"Value\":\"450\"},"
                        + "{\"Key\":\"InvestmentsOneTimeTransferBuyCurrentElectionsNotes\",\"Value\":\"\"}]}",
                new String(service.lastRequest("/consumer/Buy/submit").body()));

        waitUntil(() -> shown(disclaimer, R.id.button_acceptdocument_submit));
        ((CompoundButton) view(disclaimer, R.id.checkbox_acceptdocument_accept)).setChecked(true);
        view(disclaimer, R.id.button_acceptdocument_submit).performClick();
        waitUntil(() -> shadowOf(disclaimer).peekNextStartedActivity() != null);
        assertEquals(new String(service.lastRequest("/consumer/Buy/submit").body()), new String(service.lastRequest("/consumer/Buy/accept").body()));

        // E16: the success screen's dismiss opens the landing page of the post-login bundle
        InvestmentsSuccessActivity success = start(shadowOf(disclaimer).getNextStartedActivity());
        waitUntil(() -> shown(success, R.id.button_investmentssuccess_dismiss) && view(success, R.id.button_investmentssuccess_dismiss).hasOnClickListeners());
        view(success, R.id.button_investmentssuccess_dismiss).performClick();
        Intent landing = shadowOf(success).getNextStartedActivity();
        assertEquals(InvestmentsDashboardActivity.class.getName(), landing.getComponent().getClassName());
        assertEquals(uri("investments"), landing.getData().toString());
    }

    /** The form of a one-time change (or suspend, with a resume date) of the auto-invest threshold; the threshold is now $200. */
    private String autoInvestForm(String p, boolean resumeDate) {
        Calendar max = Calendar.getInstance();
        max.add(Calendar.DAY_OF_MONTH, 60);
        String date = !resumeDate ? item("Nothing", null, line("", null)) : String.join(",",
                "{\"Content\":\"" + p + "FormResumeDate\",\"Lines\":[" + line("Resume on", null) + "],\"Input\":{\"Style\":\"DatePicker\",\"DatePicker\":{}}}",
                item(p + "FormResumeDateMinValue", null, line(String.format(Locale.US, "%1$tm/%1$td/%1$tY", Calendar.getInstance()), null)),
                item(p + "FormResumeDateMaxValue", null, line(String.format(Locale.US, "%1$tm/%1$td/%1$tY", max), null)));
        return form(p, "autoinvest/" + p, list(p + "Form", "Auto-invest",
                item(p + "FormDesc", null, line("Cash above the threshold is invested", null)),
                item(p + "FormHelpExample", null, line("For example $500", null)),
                "{\"Content\":\"" + p + "FormThresholdAmount\",\"Lines\":[" + line("Whole hundreds", null)
                        + "],\"Input\":{\"Style\":\"TextField\",\"TextField\":{\"Hint\":\"Threshold\",\"DefaultValue\":\"200\",\"MinValue\":200,\"Increment\":100,\"MaxLength\":6}}}",
                item(p + "FormThresholdAmountWarningMustBeGreater", null, line("At least $200", null)),
                item(p + "FormThresholdAmountWarningBelowMinimum", null, line("At least $200", null)),
                item(p + "FormThresholdAmountWarningMustBeIncrement", null, line("Whole hundreds only", null)),
                item(p + "FormThresholdAmountWarningMustChange", null, line("That is the current threshold", null)),
                item("InvestmentsOneTimeTransferAutoInvestHowItWorksLink", uri("learnmore"), line("How", "How it works")),
                date));
    }

    private static String error(Activity activity, int layout) {
        return String.valueOf(((TextInputLayout) activity.findViewById(layout)).getError());
    }

    @Test
    public void oneTimeAutoInvestChangeNeedsANewThresholdAndSuspendNeedsAResumeDate() throws Exception {
        InvestmentsDashboardActivity dashboard = openDashboard();
        // E11/E12 change: the sell branch refuses the current threshold
        String change = "InvestmentsOneTimeTransferSellAutoInvestChange";
        service.put("POST", "/consumer/autoinvest/" + change, 200, "application/json", "{\"IsSuccessful\":true,\"Status\":2}");
        InvestmentsOneTimeTransferSellAutoInvestChangeActivity activity = openFromManage(dashboard, change, "change", autoInvestForm(change, false));
        int threshold = R.id.textinputedittext_investmentsonetimetransfersellautoinvestchange_thresholddollaramount;
        int layout = R.id.textinputlayout_investmentsonetimetransfersellautoinvestchange_thresholddollaramount;
        int next = R.id.button_investmentsonetimetransfersellautoinvestchange_next;
        waitUntil(() -> shown(activity, threshold));
        ((TextView) view(activity, threshold)).setText("200");
        view(activity, next).performClick();
        assertEquals("That is the current threshold", error(activity, layout));
        ((TextView) view(activity, threshold)).setText("350");
        view(activity, next).performClick();
        assertEquals("Whole hundreds only", error(activity, layout));
        ((TextView) view(activity, threshold)).setText("300");
        view(activity, next).performClick();
        waitUntil(() -> service.lastRequest("/consumer/autoinvest/" + change) != null);
        assertEquals("{\"KeyValuePairs\":[{\"Key\":\"" + change + "FormThresholdAmount\",\"Value\":\"300\"}]}",
                new String(service.lastRequest("/consumer/autoinvest/" + change).body()));

        // E13/E14 suspend: the buy branch needs a resume date as well
        String suspend = "InvestmentsOneTimeTransferBuyAutoInvestSuspend";
        service.put("POST", "/consumer/autoinvest/" + suspend, 200, "application/json", "{\"IsSuccessful\":true,\"Status\":2}");
        InvestmentsOneTimeTransferBuyAutoInvestSuspendActivity suspendActivity = openFromManage(dashboard, suspend, "suspend", autoInvestForm(suspend, true));
        int amount = R.id.textinputedittext_investmentsonetimetransferbuyautoinvestsuspend_thresholddollaramount;
        int date = R.id.textinputedittext_investmentsonetimetransferbuyautoinvestsuspend_resumedate;
        int submit = R.id.button_investmentsonetimetransferbuyautoinvestsuspend_next;
        waitUntil(() -> shown(suspendActivity, amount));
        ((TextView) view(suspendActivity, amount)).setText("150");
        view(suspendActivity, submit).performClick();
        assertEquals(suspendActivity.getString(R.string.investmentsonetimetransferbuyautoinvestsuspend_resumedateerrorrequired),
                error(suspendActivity, R.id.textinputlayout_investmentsonetimetransferbuyautoinvestsuspend_resumedate));
        assertEquals("At least $200", error(suspendActivity, R.id.textinputlayout_investmentsonetimetransferbuyautoinvestsuspend_thresholddollaramount));
        Calendar in20 = Calendar.getInstance();
        in20.add(Calendar.DAY_OF_MONTH, 20);
        view(suspendActivity, date).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(in20.get(Calendar.YEAR), in20.get(Calendar.MONTH), in20.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> text(suspendActivity, date).length() > 0);
        ((TextView) view(suspendActivity, amount)).setText("400");
        view(suspendActivity, submit).performClick();
        waitUntil(() -> service.lastRequest("/consumer/autoinvest/" + suspend) != null);
        assertEquals(String.format(Locale.US, "{\"KeyValuePairs\":[{\"Key\":\"" + suspend + "FormThresholdAmount\",\"Value\":\"400\"},"
                        + "{\"Key\":\"" + suspend + "FormResumeDate\",\"Value\":\"%tF\"}]}", in20),
                new String(service.lastRequest("/consumer/autoinvest/" + suspend).body()));
    }

    @Test
    public void dollarToDollarAndPercentToPercentTransfersPostWhenTheSoldAmountIsFullyBought() throws Exception {
        InvestmentsDashboardActivity dashboard = openDashboard();
        // E4: the dollars bought must use up the dollars sold
        String dollars = form("InvestmentsTransferDollarToDollarForm", "dollars/submit",
                fund(FROM, "Fund A", "A", "$1,800.00", 1800), fund(TO, "Fund B", "B", "$1,200.00", 1800), fund(TO, "Fund C", "C", "$0.00", 1800));
        InvestmentsTransferDollarToDollarSellActivity sell = openFromManage(dashboard, "InvestmentsManageTransferActionTransferDollarToDollar", "dollars", dollars);
        clickRow(sell, R.id.recyclerview_investmentstransferdollartodollarsell_currentfunds, "Fund A");
        enter(sell, R.id.textinputedittext_investmentstransferdollartodollarsellenterdollaramount_selldollaramount,
                R.id.button_investmentstransferdollartodollarsellenterdollaramount_save, "300");
        waitUntil(() -> shown(sell, R.id.button_investmentstransferdollartodollarsell_next));
        view(sell, R.id.button_investmentstransferdollartodollarsell_next).performClick();
        InvestmentsTransferDollarToDollarBuyActivity buy = start(shadowOf(sell).getNextStartedActivity());
        int buyList = R.id.recyclerview_investmentstransferdollartodollarbuy_availablefunds, next = R.id.button_investmentstransferdollartodollarbuy_next;
        int amount = R.id.textinputedittext_investmentstransferdollartodollarbuyenterdollaramount_buydollaramount;
        int save = R.id.button_investmentstransferdollartodollarbuyenterdollaramount_save;
        clickRow(buy, buyList, "Fund B");
        enter(buy, amount, save, "200");
        waitUntil(() -> shown(buy, next));
        assertEquals("$100.00", text(buy, R.id.textview_investmentstransferdollartodollarbuy_remainingdollaramount));
        assertEquals(false, view(buy, next).isEnabled());
        clickRow(buy, buyList, "Fund C");
        waitUntil(() -> shown(buy, amount));
        assertTrue(text(buy, R.id.textview_investmentstransferdollartodollarbuyenterdollaramount_remainingdollaramount).contains("$100.00"));
        enter(buy, amount, save, "100");
        waitUntil(() -> shown(buy, next));
        assertEquals("$0.00", text(buy, R.id.textview_investmentstransferdollartodollarbuy_remainingdollaramount));
        assertEquals(true, view(buy, next).isEnabled());
        view(buy, next).performClick();
        InvestmentsTransferDollarToDollarTransactionSummaryActivity summary = start(shadowOf(buy).getNextStartedActivity());
        waitUntil(() -> shown(summary, R.id.button_investmentstransferdollartodollartransactionsummary_next));
        submitAndFollow(summary, R.id.button_investmentstransferdollartodollartransactionsummary_next, "dollars/submit");
        assertEquals("{\"KeyValuePairs\":[{\"Key\":\"InvestmentsTransferFromFundTextA\",\"Value\":\"300\"},"
                        + "{\"Key\":\"InvestmentsTransferToFundTextB\",\"Value\":\"200\"},{\"Key\":\"InvestmentsTransferToFundTextC\",\"Value\":\"100\"}]}",
                new String(service.lastRequest("/consumer/dollars/submit").body()));

        // E6: a percent of a fund sold, percents bought totalling 100
        String percents = form("InvestmentsTransferPercentToPercentForm", "percents/submit",
                fund(FROM, "Fund A", "A", "$1,800.00", 100), fund(TO, "Fund B", "B", "$1,200.00", 100), fund(TO, "Fund C", "C", "$0.00", 100));
        InvestmentsTransferPercentToPercentSellActivity sellPercent = openFromManage(dashboard, "InvestmentsManageTransferActionTransferPercentToPercent", "percents", percents);
        clickRow(sellPercent, R.id.recyclerview_investmentstransferpercenttopercentsell_currentfunds, "Fund A");
        enter(sellPercent, R.id.textinputedittext_investmentstransferpercenttopercentsellenterpercent_sellpercent,
                R.id.button_investmentstransferpercenttopercentsellenterpercent_save, "25");
        waitUntil(() -> shown(sellPercent, R.id.button_investmentstransferpercenttopercentsell_next));
        view(sellPercent, R.id.button_investmentstransferpercenttopercentsell_next).performClick();
        InvestmentsTransferPercentToPercentBuyActivity buyPercent = start(shadowOf(sellPercent).getNextStartedActivity());
        int percentList = R.id.recyclerview_investmentstransferpercenttopercentbuy_availablefunds;
        int percent = R.id.textinputedittext_investmentstransferpercenttopercentbuyenterpercent_buypercent;
        int savePercent = R.id.button_investmentstransferpercenttopercentbuyenterpercent_save;
        clickRow(buyPercent, percentList, "Fund B");
        enter(buyPercent, percent, savePercent, "60");
        clickRow(buyPercent, percentList, "Fund C");
        enter(buyPercent, percent, savePercent, "40");
        waitUntil(() -> shown(buyPercent, R.id.button_investmentstransferpercenttopercentbuy_next));
        assertEquals("100%", text(buyPercent, R.id.textview_investmentstransferpercenttopercentbuy_totalpercent));
        view(buyPercent, R.id.button_investmentstransferpercenttopercentbuy_next).performClick();
        InvestmentsTransferPercentToPercentTransactionSummaryActivity percentSummary = start(shadowOf(buyPercent).getNextStartedActivity());
        waitUntil(() -> shown(percentSummary, R.id.button_investmentstransferpercenttopercenttransactionsummary_next));
        submitAndFollow(percentSummary, R.id.button_investmentstransferpercenttopercenttransactionsummary_next, "percents/submit");
        assertEquals("{\"KeyValuePairs\":[{\"Key\":\"InvestmentsTransferFromFundTextA\",\"Value\":\"25\"},"
                        + "{\"Key\":\"InvestmentsTransferToFundTextB\",\"Value\":\"60\"},{\"Key\":\"InvestmentsTransferToFundTextC\",\"Value\":\"40\"}]}",
                new String(service.lastRequest("/consumer/percents/submit").body()));
    }

    @Test
    public void dashboardShowsBalanceCashElectionsAndPortfolio() throws Exception {
        InvestmentsDashboardActivity dashboard = openDashboard();
        assertEquals("$3,000.00", text(dashboard, R.id.textview_investmentsdashboard_investmentsbalance));
        assertEquals("$500.00", text(dashboard, R.id.textview_investmentsdashboard_cashbalance));
        waitUntil(() -> rowView(dashboard, R.id.recyclerview_investmentsdashboard_elections, "60%") != null
                && rowView(dashboard, R.id.recyclerview_investmentsdashboard_portfolio, "$1,200.00") != null);
        assertTrue(shown(dashboard, R.id.button_investmentsdashboard_investmentsmanageinvestments));
        assertTrue(!shown(dashboard, R.id.button_investmentsdashboard_investmentsdetails));

        // recreated, as on a rotation, it shows one dashboard
        ActivityController<InvestmentsDashboardActivity> again = Robolectric.buildActivity(InvestmentsDashboardActivity.class, dashboard.getIntent()).setup();
        waitUntil(() -> again.get().getScreen() != null);
        again.recreate();
        assertEquals(1, again.get().getSupportFragmentManager().getFragments().size());
    }
}
