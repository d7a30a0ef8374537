/*
 * Shows a read-only summary of a dollar-to-dollar transfer as two lists, the funds sold from and
 * the funds bought into. Each list is built from the screen's matching fund lists and keeps only
 * funds with a non-zero entered amount. bindScreen colors the sections, fills both lists and sets
 * the disclaimer. Next posts the whole screen as a form to the URI of the first submit action.
 * onCreateView attaches both adapters before calling bindScreen(), so the refreshes have adapters
 * to fill.
 */
package com.belsavik.mobilebenefits.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.adapters.DollarBuySummaryAdapter;
import app.ui.adapters.DollarSellSummaryAdapter;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.belsavik.mobilebenefits.LoadingOperation;
import com.belsavik.mobilebenefits.activity.ScreenActivity;
import com.belsavik.mobilebenefits.nba.R;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.Action;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.ListItem;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.Screen;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.ScreenList;
import com.belsavik.mobilebenefits.webservice.datacontract.helper.ResourceHelper;
import com.belsavik.mobilebenefits.webservice.datacontract.helper.ResourceQuery;

import java.math.BigDecimal;
import java.util.List;
import java.util.Objects;

import app.format.DecimalUtils;
import app.format.HtmlLinks;
import app.format.ScreenValues;

public class InvestmentsTransferDollarToDollarTransactionSummaryFragment extends ScreenBaseFragment {

    // Namespace: Buy
    //
    private static final String _namespaceBuy = "InvestmentsTransferToFund";
    /**
     * Buy-side keys: _namespaceBuy selects one list per destination fund, and the others select
     * its name, ticker, amount and subtitle items.
     */
    private static final String _namespaceNameBuy = "InvestmentsTransferToFundName";
    private static final String _namespaceTickerBuy = "InvestmentsTransferToFundInputTicker";
    private static final String _namespaceTextBuy = "InvestmentsTransferToFundText";
    private static final String _namespaceSubtitleBuy = "InvestmentsTransferToFundSubtitle";

    // Namespace: Sell
    //
    private static final String _namespaceFirst = "InvestmentsTransferFromFund";
    /**
     * Sell-side keys mirror the buy side, using the FromFund prefix that the sell page also uses.
     */
    private static final String _namespaceName = "InvestmentsTransferFromFundName";
    private static final String _namespaceSubtitle = "InvestmentsTransferFromFundSubtitle";
    private static final String _namespaceText = "InvestmentsTransferFromFundText";
    private static final String _namespaceTicker = "InvestmentsTransferFromFundInputTicker";

    /**
     * Rebuilds the buy rows from scratch. A fund is skipped if it lacks the amount item or its
     * parsed amount is null or zero, so an entry of 0.00 never appears. The name comes from a name
     * line, while the ticker and subtitle come from value lines.
     */
    private void refreshBuyRecyclerViewBasedOnScreen() {
        RecyclerView recyclerView = view.findViewById(R.id.recyclerview_investmentstransferdollartodollartransactionsummary_buy);
        DollarBuySummaryAdapter dollarBuySummaryAdapter = (DollarBuySummaryAdapter) recyclerView.getAdapter();
        if (dollarBuySummaryAdapter == null) return;

        dollarBuySummaryAdapter.clearItems();

        List<ScreenList> fundLists = ResourceQuery.getLists(_namespaceBuy, screen);
        for (ScreenList fundList : fundLists) {
            ListItem listItem = ScreenValues.findListItem(fundList, _namespaceTextBuy);
            if (listItem == null) continue;
            BigDecimal amount = ScreenValues.parseDecimalInput(listItem);
            if (DecimalUtils.isNullOrZero(amount)) continue;

            String name = ResourceQuery.getFirstListItemFirstLineName(_namespaceNameBuy, fundList);
            String ticker = ResourceQuery.getFirstListItemFirstLineValue(_namespaceTickerBuy, fundList);
            String subtitle = ResourceQuery.getFirstListItemFirstLineValue(_namespaceSubtitleBuy, fundList);

            dollarBuySummaryAdapter.addItem(new DollarBuySummaryAdapter.DollarBuySummaryItem(name, ticker, amount, subtitle));
        }
    }

    /**
     * Follows the same rules as the buy list, reading the sell-side lists and items; returns early
     * if no adapter is attached yet.
     */
    private void refreshSellRecyclerViewBasedOnScreen() {
        RecyclerView recyclerView = view.findViewById(R.id.recyclerview_investmentstransferdollartodollartransactionsummary_sell);
        DollarSellSummaryAdapter dollarSellSummaryAdapter = (DollarSellSummaryAdapter) recyclerView.getAdapter();
        if (dollarSellSummaryAdapter == null) return;

        dollarSellSummaryAdapter.clearItems();

        List<ScreenList> fundLists = ResourceQuery.getLists(_namespaceFirst, screen);
        for (ScreenList fundList : fundLists) {
            ListItem listItem = ScreenValues.findListItem(fundList, _namespaceText);
            if (listItem == null) continue;
            BigDecimal amount = ScreenValues.parseDecimalInput(listItem);
            if (DecimalUtils.isNullOrZero(amount)) continue;

            String name = ResourceQuery.getFirstListItemFirstLineName(_namespaceName, fundList);
            String ticker = ResourceQuery.getFirstListItemFirstLineValue(_namespaceTicker, fundList);
            String subtitle = ResourceQuery.getFirstListItemFirstLineValue(_namespaceSubtitle, fundList);

            dollarSellSummaryAdapter.addItem(new DollarSellSummaryAdapter.DollarSellSummaryItem(name, ticker, amount, subtitle));
        }
    }

    /**
     * Hides the disclaimer when its HTML is empty; otherwise it makes the links tappable, which
     * requires the activity to be a ScreenActivity.
     */
    private void setupCustodianDisclaimerText(Screen screen) {
        TextView investmentsCustodianDisclaimerTextView = view.findViewById(R.id.textview_investmentstransferdollartodollartransactionsummary_custodiandisclaimer);
        String html = ResourceQuery.getFirstListItemFirstLineName("InvestmentsCustodianDisclaimerText", screen);
        if (TextUtils.isEmpty(html)) {
            investmentsCustodianDisclaimerTextView.setVisibility(View.GONE);
        } else {
            investmentsCustodianDisclaimerTextView.setText(HtmlLinks.linkifyHtml(html, (ScreenActivity) requireActivity()));
            investmentsCustodianDisclaimerTextView.setMovementMethod(LinkMovementMethod.getInstance());
            investmentsCustodianDisclaimerTextView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The screen must contain a submit action, or requireNonNull throws; the whole screen is
     * serialized as form bytes and posted with the Loading operation.
     */
    private void handleNextButtonClick(View view) {
        Action nextAction = ResourceHelper.getFirstSubmitAction(screen);
        Objects.requireNonNull(nextAction);
        Uri uri = nextAction.getUri();
        submitForm(screen.getScreenAsFormByteArray(), uri, LoadingOperation.Loading);
    }

    /**
     * Keeps a non-null screen even before the view exists so that onCreateView's bindScreen() can
     * bind it; each bind fully rebuilds both lists.
     */
    @Override
    public void bindScreen(Screen screen) {
        if (screen == null) return;
        this.screen = screen;
        if (view == null) return;

        TextView sellTitle = view.findViewById(R.id.textview_investmentstransferdollartodollartransactionsummary_selltitle);
        colorManager.colorSectionTitle(sellTitle);
        MaterialCardView buySellCardView = view.findViewById(R.id.cardview_investmentstransferdollartodollartransactionsummary_sell);
        colorManager.colorCardView(buySellCardView);
        TextView buyTitle = view.findViewById(R.id.textview_investmentstransferdollartodollartransactionsummary_buytitle);
        colorManager.colorSectionTitle(buyTitle);
        MaterialCardView buyCardView = view.findViewById(R.id.cardview_investmentstransferdollartodollartransactionsummary_buy);
        colorManager.colorCardView(buyCardView);

        MaterialButton materialButton = view.findViewById(R.id.button_investmentstransferdollartodollartransactionsummary_next);
        colorManager.colorButton(materialButton);

        materialButton.setOnClickListener(this::handleNextButtonClick);

        refreshSellRecyclerViewBasedOnScreen();
        refreshBuyRecyclerViewBasedOnScreen();
        setupCustodianDisclaimerText(screen);
        super.bindScreen(screen);
    }

    /**
     * Both summaries use RecyclerViews, so no BaseAdapter or ListView is provided.
     */
    @Override
    BaseAdapter getNewBaseAdapter(List<ScreenList> lists) {
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Each RecyclerView gets its own divider, layout manager and adapter here, before
        // bindScreen() fills them.
        view = inflater.inflate(R.layout.fragment_investmentstransferdollartodollartransactionsummary, container, false);

        RecyclerView recyclerViewSell = view.findViewById(R.id.recyclerview_investmentstransferdollartodollartransactionsummary_sell);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(view.getContext(), DividerItemDecoration.VERTICAL);
        recyclerViewSell.addItemDecoration(dividerItemDecoration);
        recyclerViewSell.setLayoutManager(new LinearLayoutManager(view.getContext()));
        recyclerViewSell.setAdapter(new DollarSellSummaryAdapter(colorManager));

        RecyclerView recyclerViewBuy = view.findViewById(R.id.recyclerview_investmentstransferdollartodollartransactionsummary_buy);
        recyclerViewBuy.addItemDecoration(new DividerItemDecoration(view.getContext(), DividerItemDecoration.VERTICAL));
        recyclerViewBuy.setLayoutManager(new LinearLayoutManager(view.getContext()));
        recyclerViewBuy.setAdapter(new DollarBuySummaryAdapter(colorManager));

        bindScreen();
        return view;
    }

    @Override
    public ListView getListView() {
        return null;
    }
}
