/*
 * Shows the transfer for confirmation before it is submitted. One list holds the funds being sold
 * and one the funds being bought, both read from the bound screen, and any fund whose entered
 * percent is zero is skipped. bindScreen stores the screen, styles both cards and the next button,
 * and refreshes the two adapters created in onCreateView. Pressing next encodes the whole screen
 * as form bytes and submits it to the URI of the screen's first submit action.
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

import app.format.HtmlLinks;
import app.format.ScreenValues;
import app.ui.adapters.PercentBuySummaryAdapter;
import app.ui.adapters.PercentToPercentSellAdapter;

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

import java.util.List;
import java.util.Objects;

public class InvestmentsTransferPercentToPercentTransactionSummaryFragment extends ScreenBaseFragment {

    private void handleNextButtonClick(View v) {
        Action action = ResourceHelper.getFirstSubmitAction(screen);
        // A screen without a submit action throws NullPointerException when next is tapped.
        Objects.requireNonNull(action);
        Uri uri = action.getUri();

        // The whole screen is encoded, so the percents entered on earlier steps travel with the
        // form.
        byte[] encodedScreen = screen.getScreenAsFormByteArray();
        submitForm(encodedScreen, uri, LoadingOperation.Loading);
    }

    private void refreshBuyRecyclerViewBasedOnScreen() {
        RecyclerView recyclerView = view.findViewById(R.id.recyclerview_investmentstransferpercenttopercenttransactionsummary_buy);
        PercentBuySummaryAdapter adapter = (PercentBuySummaryAdapter) recyclerView.getAdapter();
        if (adapter == null)
            return;

        // Cleared before refilling so repeated binds don't stack rows.
        adapter.clearItems();
        List<ScreenList> listList = ResourceQuery.getLists("InvestmentsTransferToFund", screen);

        for (ScreenList screenList : listList) {
            String name, ticker;
            int percent;
            ListItem listItem = ScreenValues.findListItem(screenList, "InvestmentsTransferToFundText");
            // A fund without a text item is not part of the summary.
            if (listItem == null)
                continue;
            percent = ScreenValues.getIntInput(listItem);
            // Zero means the fund is not in the transfer. For example, entries of 60, 0 and 40
            // produce two rows.
            if (percent == 0)
                continue;

            // The name comes from the first line's name, while the ticker and subtitle come from
            // first-line values of their items.
            name = ResourceQuery.getFirstListItemFirstLineName("InvestmentsTransferToFundName", screenList);
            ticker = ResourceQuery.getFirstListItemFirstLineValue("InvestmentsTransferToFundInputTicker", screenList);
            String contributionPercent = ResourceQuery.getFirstListItemFirstLineValue("InvestmentsTransferToFundSubtitle", screenList);

            adapter.addItem(new PercentBuySummaryAdapter.PercentBuySummaryItem(name, ticker, percent, contributionPercent));
        }
    }

    /**
     * Mirrors the buy refresh using the "From" keys and SellSummaryItem rows.
     */
    private void refreshSellRecyclerViewBasedOnScreen() {
        RecyclerView recyclerView = view.findViewById(R.id.recyclerview_investmentstransferpercenttopercenttransactionsummary_sell);
        // onCreateView must give this RecyclerView a PercentToPercentSellAdapter, or this cast
        // throws ClassCastException.
        PercentToPercentSellAdapter adapter = (PercentToPercentSellAdapter) recyclerView.getAdapter();
        if (adapter == null)
            return;

        adapter.clearItems();
        List<ScreenList> listList = ResourceQuery.getLists("InvestmentsTransferFromFund", screen);

        for (ScreenList screenList : listList) {
            String name, ticker;
            int percent;
            ListItem listItem = ScreenValues.findListItem(screenList, "InvestmentsTransferFromFundText");
            if (listItem == null)
                continue;
            percent = ScreenValues.getIntInput(listItem);
            if (percent == 0)
                continue;

            name = ResourceQuery.getFirstListItemFirstLineName("InvestmentsTransferFromFundName", screenList);
            ticker = ResourceQuery.getFirstListItemFirstLineValue("InvestmentsTransferFromFundInputTicker", screenList);
            String contributionPercent = ResourceQuery.getFirstListItemFirstLineValue("InvestmentsTransferFromFundSubtitle", screenList);

            adapter.addItem(new PercentToPercentSellAdapter.SellSummaryItem(name, ticker, percent, contributionPercent));
        }
    }

    /**
     * Reads the HTML from the first item of "InvestmentsCustodianDisclaimerText" and hides the
     * text when it is null or empty. Otherwise it shows it with tappable links, which needs a
     * ScreenActivity host.
     */
    private void setupCustodianDisclaimerText(Screen screen) {
        TextView textView = view.findViewById(R.id.textview_investmentstransferpercenttopercenttransactionsummary_custodiandisclaimer);
        String html = ResourceQuery.getFirstListItemFirstLineName("InvestmentsCustodianDisclaimerText", screen);

        if (TextUtils.isEmpty(html)) {
            textView.setVisibility(View.GONE);
        } else {
            ScreenActivity activity = (ScreenActivity) requireActivity();
            CharSequence spanned = HtmlLinks.linkifyHtml(html, activity);

            textView.setText(spanned);
            textView.setMovementMethod(LinkMovementMethod.getInstance());
            textView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public ListView getListView() {
        // Fund lists use RecyclerViews here, so there is no ListView.
        return null;
    }

    @Override
    BaseAdapter getNewBaseAdapter(List<ScreenList> lists) {
        // Rows are supplied by the RecyclerView adapters, so no BaseAdapter is built.
        return null;
    }

    @Override
    public void bindScreen(Screen screen) {
        // A null screen is ignored and the previous one kept.
        if (screen == null)
            return;

        // Stored before the view check so a bind that arrives before onCreateView is applied when
        // onCreateView binds.
        this.screen = screen;

        if (view == null)
            return;

        TextView transferFromTextView = view.findViewById(R.id.textview_investmentstransferpercenttopercenttransactionsummary_selltitle);
        colorManager.styleTitleTextView(transferFromTextView);

        MaterialCardView cardView = view.findViewById(R.id.cardview_investmentstransferpercenttopercenttransactionsummary_sell);
        colorManager.styleCardView(cardView);

        TextView transferToTextView = view.findViewById(R.id.textview_investmentstransferpercenttopercenttransactionsummary_buytitle);
        colorManager.styleTitleTextView(transferToTextView);

        // Reuses the local variable for the buy card.
        cardView = view.findViewById(R.id.cardview_investmentstransferpercenttopercenttransactionsummary_buy);
        colorManager.styleCardView(cardView);

        MaterialButton nextButton = view.findViewById(R.id.button_investmentstransferpercenttopercenttransactionsummary_next);
        colorManager.styleButton(nextButton);
        // Set on every bind, replacing rather than adding listeners.
        nextButton.setOnClickListener(v -> handleNextButtonClick(v));

        refreshSellRecyclerViewBasedOnScreen();
        refreshBuyRecyclerViewBasedOnScreen();
        setupCustodianDisclaimerText(screen);
        super.bindScreen(screen);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_investmentstransferpercenttopercenttransactionsummary, container, false);

        RecyclerView sellFundsRecyclerView = view.findViewById(R.id.recyclerview_investmentstransferpercenttopercenttransactionsummary_sell);
        sellFundsRecyclerView.addItemDecoration(new DividerItemDecoration(view.getContext(), LinearLayoutManager.VERTICAL));
        sellFundsRecyclerView.setLayoutManager(new LinearLayoutManager(view.getContext()));
        // The adapter type here must match the cast in refreshSellRecyclerViewBasedOnScreen.
        sellFundsRecyclerView.setAdapter(new PercentToPercentSellAdapter(colorManager));

        RecyclerView buyFundsRecyclerView = view.findViewById(R.id.recyclerview_investmentstransferpercenttopercenttransactionsummary_buy);
        buyFundsRecyclerView.addItemDecoration(new DividerItemDecoration(view.getContext(), LinearLayoutManager.VERTICAL));
        buyFundsRecyclerView.setLayoutManager(new LinearLayoutManager(view.getContext()));
        // The adapter type here must match the cast in refreshBuyRecyclerViewBasedOnScreen.
        buyFundsRecyclerView.setAdapter(new PercentBuySummaryAdapter(colorManager));

        // Runs after both adapters are attached; otherwise the refresh methods would return early
        // and leave both lists empty.
        bindScreen();
        return view;
    }
}
