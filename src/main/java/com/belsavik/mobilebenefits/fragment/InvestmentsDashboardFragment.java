/*
 * Shows an investments dashboard as five Material cards (investments, cash, elections, portfolio
 * and a disclaimer), filled from named lists and list items that ResourceQuery looks up in a
 * Screen. onCreateView inflates the layout and gives the elections and portfolio RecyclerViews
 * their dividers, layout managers and adapters once. bindScreen(Screen) then reads the stored view
 * and those adapters, clearing and refilling the adapters on each bind. Cards whose data is absent
 * or empty are hidden, except where the code reads data without a check and so requires it. Every
 * button and row click goes back to the host activity, cast to InvestmentsDashboardActivity, to
 * open a screen or list item.
 */
package com.belsavik.mobilebenefits.fragment;

import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.adapters.DashboardElectionsAdapter;
import app.ui.adapters.DashboardPortfolioAdapter;
import app.core.AnalyticsTracker;
import app.format.HtmlLinks;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.belsavik.mobilebenefits.activity.BenefitsBaseActivity;
import com.belsavik.mobilebenefits.activity.InvestmentsDashboardActivity;
import com.belsavik.mobilebenefits.activity.ScreenActivity;
import com.belsavik.mobilebenefits.ScreenType;
import com.belsavik.mobilebenefits.nba.R;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.ListItem;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.Screen;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.ScreenList;
import com.belsavik.mobilebenefits.webservice.datacontract.helper.ResourceQuery;

import java.util.List;
import java.util.Objects;

/**
 * Uses the inherited view, screen and colorManager fields. Content is rendered through cards and
 * RecyclerViews rather than a ListView, so the adapter and list-view hooks return null.
 */
public class InvestmentsDashboardFragment extends ScreenBaseFragment {
    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        // The inflated root is stored in the shared view field. Every setup method finds its
        // widgets through it, and bindScreen(Screen) draws nothing while it is still null.
        view = layoutInflater.inflate(R.layout.fragment_investmentsdashboard, viewGroup, false);

        RecyclerView recyclerview_investmentsdashboard_elections = view.findViewById(R.id.recyclerview_investmentsdashboard_elections);

        // Adapters are attached here once per created view, so the setup methods later fetch them
        // with getAdapter() and only clear and refill their items.
        recyclerview_investmentsdashboard_elections.addItemDecoration(
                new DividerItemDecoration(
                        view.getContext(),
                        DividerItemDecoration.VERTICAL));

        recyclerview_investmentsdashboard_elections.setLayoutManager(
                new LinearLayoutManager(
                        view.getContext()));

        // The adapter gets the same colorManager that styles the cards.
        recyclerview_investmentsdashboard_elections.setAdapter(new DashboardElectionsAdapter(
                colorManager));

        RecyclerView recyclerview_investmentsdashboard_portfolio = view.findViewById(R.id.recyclerview_investmentsdashboard_portfolio);

        recyclerview_investmentsdashboard_portfolio.addItemDecoration(
                new DividerItemDecoration(
                        view.getContext(),
                        DividerItemDecoration.VERTICAL));

        recyclerview_investmentsdashboard_portfolio.setLayoutManager(
                new LinearLayoutManager(
                        view.getContext()));

        recyclerview_investmentsdashboard_portfolio.setAdapter(new DashboardPortfolioAdapter(
                colorManager));

        // The no-argument bindScreen is called only after both adapters are set, because the
        // elections and portfolio setup read them back from the RecyclerViews.
        bindScreen();
        return view;
    }

    /**
     * No BaseAdapter is built for the screen's lists; bindScreen(Screen) puts their contents into
     * the cards directly.
     */
    @Override
    BaseAdapter getNewBaseAdapter(List<ScreenList> activeScreenLists) {
        return null;
    }

    @Override
    public ListView getListView() { return null; }
    @Override
    public void bindScreen(Screen screen) {
        // A null screen leaves the stored screen and the views unchanged.
        if (screen == null) return;
        // The screen is stored before the view check, so a call that arrives before onCreateView
        // still keeps it in the field while drawing nothing.
        this.screen = screen;
        if (view == null) return;
        // Analytics are tracked only once a view exists, after both early returns.
        AnalyticsTracker.getInstance().trackRawState(screen.analyticsScreenName);

        // The five card setups run in layout order. Any of them can throw when data it requires is
        // missing, which stops the remaining cards and the base-class call.
        setupInvestmentsCard(screen);
        setupCashCard(screen);
        setupElectionsCard(screen);
        setupPortfolioCard(screen);
        setupDisclaimerCard(screen);

        // The base-class binding runs last, after every card is filled.
        super.bindScreen(screen);
    }

    /**
     * The title comes from the InvestmentsDashboardInvestments list, the balance and as-of date
     * from their list items, and two buttons appear only when their items exist.
     */
    private void setupInvestmentsCard(Screen screen) {
        MaterialCardView cardview_investmentsdashboard_investments = (MaterialCardView) view.findViewById(R.id.cardview_investmentsdashboard_investments);
        colorManager.styleCard(cardview_investmentsdashboard_investments);

        TextView textview_investmentsdashboard_investmentstitle = (TextView) view.findViewById(R.id.textview_investmentsdashboard_investmentstitle);
        colorManager.styleTitle(textview_investmentsdashboard_investmentstitle);
        // If getFirstList returns null here, reading .title throws a NullPointerException, so the
        // screen must contain this list.
        textview_investmentsdashboard_investmentstitle.setText(
                ResourceQuery.getFirstList(
                        "InvestmentsDashboardInvestments",
                        screen).title);
        TextView textview_investmentsdashboard_investmentsbalance = (TextView) view.findViewById(R.id.textview_investmentsdashboard_investmentsbalance);
        textview_investmentsdashboard_investmentsbalance.setText(
                ResourceQuery.getFirstLineValue(
                        ResourceQuery.getFirstListItem(
                                "InvestmentsDashboardInvestmentBalance",
                                screen)));
        TextView textview_investmentsdashboard_investmentsbalanceasofdate = (TextView) view.findViewById(R.id.textview_investmentsdashboard_investmentsbalanceasofdate);
        textview_investmentsdashboard_investmentsbalanceasofdate.setText(
                ResourceQuery.getFirstLineValue(
                        ResourceQuery.getFirstListItem(
                                "InvestmentsDashboardInvestmentBalanceAsOfDate",
                                screen)));

        MaterialButton button_investmentsdashboard_investmentsdetails = (MaterialButton) view.findViewById(R.id.button_investmentsdashboard_investmentsdetails);
        // This item only decides whether the button shows and supplies its label; the click opens
        // the HsaInvestments screen type, not this item.
        ListItem investmentsDetailsListItem = ResourceQuery.getFirstListItem("InvestmentPortal", screen);
        if (investmentsDetailsListItem == null) {
            button_investmentsdashboard_investmentsdetails.setVisibility(View.GONE);
        } else {
            colorManager.stylePrimaryButton(button_investmentsdashboard_investmentsdetails);
            button_investmentsdashboard_investmentsdetails.setText(ResourceQuery.getFirstLineName(investmentsDetailsListItem));
            // getActivity() is null once the fragment is detached, so a late click does nothing.
            // While attached, the host must be an InvestmentsDashboardActivity or the cast throws
            // ClassCastException.
            button_investmentsdashboard_investmentsdetails.setOnClickListener(v -> {
                BenefitsBaseActivity benefitsBaseActivity;
                if ((benefitsBaseActivity = (InvestmentsDashboardActivity) getActivity()) != null) {
                    benefitsBaseActivity.openScreen(null, null, ScreenType.HsaInvestments);
                }
            });
        }

        MaterialButton button_investmentsdashboard_investmentsmanageinvestments = (MaterialButton) view.findViewById(R.id.button_investmentsdashboard_investmentsmanageinvestments);
        // Unlike the details button, this one hands its list item itself to openListItem.
        ListItem investmentsManageListItem = ResourceQuery.getFirstListItem("InvestmentsManage", screen);
        if (investmentsManageListItem == null) {
            button_investmentsdashboard_investmentsmanageinvestments.setVisibility(View.GONE);
        } else {
            colorManager.styleSecondaryButton(button_investmentsdashboard_investmentsmanageinvestments);
            button_investmentsdashboard_investmentsmanageinvestments.setText(ResourceQuery.getFirstLineName(investmentsManageListItem));
            button_investmentsdashboard_investmentsmanageinvestments.setOnClickListener(v -> {
                BenefitsBaseActivity benefitsBaseActivity;
                if ((benefitsBaseActivity = (InvestmentsDashboardActivity) getActivity()) != null) {
                    benefitsBaseActivity.openListItem(investmentsManageListItem);
                }
            });
        }
    }

    /**
     * The cash title list is read without a null check, as in the investments card, while the
     * auto-transfer row is optional.
     */
    private void setupCashCard(Screen screen) {
        MaterialCardView cardview_investmentsdashboard_cash = view.findViewById(R.id.cardview_investmentsdashboard_cash);
        colorManager.styleCard(cardview_investmentsdashboard_cash);

        TextView textview_investmentsdashboard_cashtitle = view.findViewById(R.id.textview_investmentsdashboard_cashtitle);
        colorManager.styleTitle(textview_investmentsdashboard_cashtitle);
        textview_investmentsdashboard_cashtitle.setText(
                ResourceQuery.getFirstList(
                        "InvestmentsDashboardCash",
                        screen).title);
        TextView textview_investmentsdashboard_cashbalance = view.findViewById(R.id.textview_investmentsdashboard_cashbalance);
        textview_investmentsdashboard_cashbalance.setText(
                ResourceQuery.getFirstLineValue(
                        ResourceQuery.getFirstListItem(
                                "InvestmentsDashboardCashBalance",
                                screen)));

        ListItem autoTransferAmountListItem = ResourceQuery.getFirstListItem("InvestmentsDashboardAutoTransferAmount", screen);
        // Without an auto-transfer amount the row is hidden and InvestmentsAutoInvest is never
        // looked up.
        if (autoTransferAmountListItem == null) {
            LinearLayout linearlayout_investmentsdashboard_cashautotransferrow = view.findViewById(R.id.linearlayout_investmentsdashboard_cashautotransferrow);
            linearlayout_investmentsdashboard_cashautotransferrow.setVisibility(View.GONE);
        } else {
            TextView textview_investmentsdashboard_cashautotransfer = view.findViewById(R.id.textview_investmentsdashboard_cashautotransfer);
            textview_investmentsdashboard_cashautotransfer.setText(
                    ResourceQuery.getFirstLineValue(autoTransferAmountListItem));

            MaterialButton materialbutton_investmentsdashboard_cashautotransfer = view.findViewById(R.id.button_investmentsdashboard_cashautotransfer);
            colorManager.stylePrimaryButton(materialbutton_investmentsdashboard_cashautotransfer);

            ListItem autoInvestListItem = ResourceQuery.getFirstListItem("InvestmentsAutoInvest", screen);
            // When an auto-transfer amount exists, the InvestmentsAutoInvest item is mandatory. If
            // it is absent, requireNonNull throws a NullPointerException here, and binding stops
            // before the elections, portfolio and disclaimer cards.
            Objects.requireNonNull(autoInvestListItem);
            materialbutton_investmentsdashboard_cashautotransfer.setText(ResourceQuery.getFirstLineName(autoInvestListItem));

            // The lambda captures the item found at bind time, so each click opens that item.
            materialbutton_investmentsdashboard_cashautotransfer.setOnClickListener(v -> {
                InvestmentsDashboardActivity investmentsDashboardActivity;
                if ((investmentsDashboardActivity = (InvestmentsDashboardActivity) getActivity()) != null) {
                    investmentsDashboardActivity.openListItem(autoInvestListItem);
                }
            });
        }
    }

    /**
     * The InvestmentsDashboardElections list and its listItems are dereferenced without null
     * checks, so both must be present.
     */
    private void setupElectionsCard(Screen screen) {
        ScreenList screenList = ResourceQuery.getFirstList("InvestmentsDashboardElections", screen);
        List<ListItem> listItems = screenList.listItems;

        MaterialCardView cardview_investmentsdashboard_elections = view.findViewById(R.id.cardview_investmentsdashboard_elections);

        // An empty list hides the card and returns before the adapter is touched, so any rows from
        // an earlier bind stay in the adapter.
        if (listItems.isEmpty()) {
            cardview_investmentsdashboard_elections.setVisibility(View.GONE);
            return;
        }

        colorManager.styleCard(cardview_investmentsdashboard_elections);

        TextView textview_investmentsdashboard_electionstitle = (TextView) view.findViewById(R.id.textview_investmentsdashboard_electionstitle);
        colorManager.styleTitle(textview_investmentsdashboard_electionstitle);
        textview_investmentsdashboard_electionstitle.setText(
                screenList.title);

        RecyclerView recyclerview_investmentsdashboard_elections = (RecyclerView) view.findViewById(R.id.recyclerview_investmentsdashboard_elections);
        DashboardElectionsAdapter dashboardElectionsAdapter =
                (DashboardElectionsAdapter) recyclerview_investmentsdashboard_elections.getAdapter();

        // The adapter is null only if onCreateView has not set it. In that case the card is still
        // styled and titled, but no rows are added.
        if (dashboardElectionsAdapter != null) {
            // Clearing first keeps a rebind from appending duplicate rows.
            dashboardElectionsAdapter.clear();

            for (ListItem item : listItems) {
                // Each item needs at least two lines, because index 1 supplies the header as its
                // name and the amount as its value. A second line with name "Growth Fund" and
                // value "120.00" gives header "Growth Fund" and amount "120.00", while a one-line
                // item throws IndexOutOfBoundsException.
                String headerText = item.lines.get(1).name;
                String amountText = item.lines.get(1).value;
                // The details text comes from ResourceQuery.getFirstLineName, not from the second
                // line.
                String detailsText = ResourceQuery.getFirstLineName(item);
                // Each listener captures its own loop item, so tapping a row opens the matching
                // election.
                OnClickListener detailsOnClickListener = v -> {
                    BenefitsBaseActivity benefitsBaseActivity;
                    if ((benefitsBaseActivity = (InvestmentsDashboardActivity) getActivity()) != null) {
                        benefitsBaseActivity.openListItem(item);
                    }
                };
                dashboardElectionsAdapter.addItem(new DashboardElectionsAdapter.ElectionItem(
                        headerText,
                        amountText,
                        detailsText,
                        detailsOnClickListener));
            }
        }
    }

    /**
     * The portfolio card is built the same way as the elections card, from the
     * InvestmentsDashboardPortfolio list, which is also read without null checks.
     */
    private void setupPortfolioCard(Screen screen) {
        ScreenList screenList = ResourceQuery.getFirstList("InvestmentsDashboardPortfolio", screen);
        List<ListItem> listItems = screenList.listItems;

        MaterialCardView cardview_investmentsdashboard_portfolio = view.findViewById(R.id.cardview_investmentsdashboard_portfolio);

        // As with elections, an empty list hides the card and leaves the adapter's earlier rows
        // untouched.
        if (listItems.isEmpty()) {
            cardview_investmentsdashboard_portfolio.setVisibility(View.GONE);
            return;
        }

        colorManager.styleCard(cardview_investmentsdashboard_portfolio);

        TextView textview_investmentsdashboard_portfoliotitle = (TextView) view.findViewById(R.id.textview_investmentsdashboard_portfoliotitle);
        colorManager.styleTitle(textview_investmentsdashboard_portfoliotitle);
        textview_investmentsdashboard_portfoliotitle.setText(
                screenList.title);

        RecyclerView recyclerview_investmentsdashboard_portfolio = (RecyclerView) view.findViewById(R.id.recyclerview_investmentsdashboard_portfolio);
        DashboardPortfolioAdapter portfolioItemAdapter = (DashboardPortfolioAdapter) recyclerview_investmentsdashboard_portfolio.getAdapter();
        // A null adapter leaves the styled card without rows; otherwise clearing first prevents
        // duplicates on rebind.
        if (portfolioItemAdapter != null) {
            portfolioItemAdapter.clear();

            for (ListItem item : listItems) {
                // The second line's name and value become the fund name and return text, so name
                // "Index Fund" with value "4.2%" shows those two strings unchanged. Items with
                // fewer than two lines throw IndexOutOfBoundsException.
                String fundNameText = item.lines.get(1).name;
                String returnPercentText = item.lines.get(1).value;
                // The account-balance text comes from getFirstLineName, and the row's click
                // listener opens the whole item.
                String accountBalanceText = ResourceQuery.getFirstLineName(item);
                OnClickListener accountBalanceOnclickListener = v -> {
                    BenefitsBaseActivity benefitsBaseActivity;
                    if ((benefitsBaseActivity = (InvestmentsDashboardActivity) getActivity()) != null) {
                        benefitsBaseActivity.openListItem(item);
                    }
                };
                portfolioItemAdapter.addItem(new DashboardPortfolioAdapter.PortfolioItem(
                        fundNameText,
                        returnPercentText,
                        accountBalanceText,
                        accountBalanceOnclickListener));
            }
        }
    }

    /**
     * Unlike the other cards, a missing disclaimer list is checked here, and it only hides this
     * card.
     */
    private void setupDisclaimerCard(Screen screen) {
        ScreenList screenList = ResourceQuery.getFirstList("InvestmentsCustodianDisclaimer", screen);

        MaterialCardView cardview_investmentsdashboard_disclaimer = view.findViewById(R.id.cardview_investmentsdashboard_disclaimer);

        if (screenList == null) {
            cardview_investmentsdashboard_disclaimer.setVisibility(View.GONE);
            return;
        }

        colorManager.styleCard(cardview_investmentsdashboard_disclaimer);

        TextView textview_investmentsdashboard_disclaimertitle = (TextView) view.findViewById(R.id.textview_investmentsdashboard_disclaimertitle);
        colorManager.styleTitle(textview_investmentsdashboard_disclaimertitle);
        textview_investmentsdashboard_disclaimertitle.setText(
                screenList.title);

        TextView textview_investmentsdashboard_disclaimer = (TextView) view.findViewById(R.id.textview_investmentsdashboard_disclaimer);
        // The text item is looked up under its own name, separately from its list, and is passed
        // on without a null check.
        ListItem disclaimerListItem = ResourceQuery.getFirstListItem("InvestmentsCustodianDisclaimerText", screen);
        // The line name is passed through HtmlLinks.linkifyHtml with the host cast to
        // ScreenActivity. requireActivity throws IllegalStateException if the fragment is not
        // attached.
        textview_investmentsdashboard_disclaimer.setText(
                HtmlLinks.linkifyHtml(
                        ResourceQuery.getFirstLineName(disclaimerListItem),
                        (ScreenActivity) requireActivity()));
        // LinkMovementMethod makes link spans in the text respond to taps; without it the links
        // would show but not be clickable.
        textview_investmentsdashboard_disclaimer.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
