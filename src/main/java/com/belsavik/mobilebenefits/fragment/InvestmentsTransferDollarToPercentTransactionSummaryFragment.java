/*
 * Shows a confirmation of the transfer in two lists, one for funds being sold and one for funds
 * being bought, and submits the whole screen as a form. Sell rows come from the
 * "InvestmentsTransferFromFund" lists whose decimal dollar input is set and not zero. Buy rows
 * come from the "InvestmentsTransferToFund" lists whose integer input is not zero. Both adapters
 * are created once in onCreateView and refilled on each bindScreen. The next button posts the
 * serialized screen to the URI of the screen's first submit action.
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

import app.ui.adapters.DollarToPercentSellSummaryAdapter;
import app.ui.adapters.TransferDollarToPercentTransactionSummaryBuyRecyclerAdapter;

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

public class InvestmentsTransferDollarToPercentTransactionSummaryFragment extends ScreenBaseFragment {

    /**
     * A screen without a submit action throws NullPointerException here. The form body is the
     * entire screen as a byte array, so every amount entered on earlier steps travels with it.
     */
    private void handleNextButtonClick(View view) {
        // Submit the form
	    Action action = ResourceHelper.getFirstSubmitAction(screen);
        Objects.requireNonNull(action);
        Uri uri = action.getUri();
        byte[] json = screen.getScreenAsFormByteArray();
	    submitForm(json, uri, LoadingOperation.Loading);
    }

    /**
     * Buy rows are rebuilt from scratch. A fund with no text item, or with an amount of 0, is left
     * out. For example, funds with 40 and 0 produce a single row showing 40.
     */
    private void refreshBuyRecyclerViewBasedOnScreen() {
        RecyclerView recyclerView = view.findViewById(R.id.recyclerview_investmentstransferdollartopercenttransactionsummary_buy);
        TransferDollarToPercentTransactionSummaryBuyRecyclerAdapter adapter = (TransferDollarToPercentTransactionSummaryBuyRecyclerAdapter) recyclerView.getAdapter();
        if (adapter == null) {
            return;
        }
        // Clearing first keeps rows from duplicating when the screen is bound again.
        adapter.clearItems();
        List<ScreenList> fundScreenLists = ResourceQuery.getLists("InvestmentsTransferToFund", screen);
        for (ScreenList screenList : fundScreenLists) {
            ListItem itemText = ScreenValues.findListItem(screenList, "InvestmentsTransferToFundText");
            if (itemText == null) {
                continue;
            }
            // Buy amounts are read as int, unlike the sell side, which reads BigDecimal.
            int amount = ScreenValues.getIntInput(itemText);
            if (amount == 0) {
                continue;
            }
            String fundName = ResourceQuery.getFirstListItemFirstLineName("InvestmentsTransferToFundName", screenList);
            String fundInputTickerValue = ResourceQuery.getFirstListItemFirstLineValue("InvestmentsTransferToFundInputTicker", screenList);
            String fundSubtitle = ResourceQuery.getFirstListItemFirstLineValue("InvestmentsTransferToFundSubtitle", screenList);
            TransferDollarToPercentTransactionSummaryBuyRecyclerAdapter.TransactionSummaryItem item =
                    new TransferDollarToPercentTransactionSummaryBuyRecyclerAdapter.TransactionSummaryItem(fundName, fundInputTickerValue, amount, fundSubtitle);
            adapter.addItem(item);
        }
    }

    /**
     * Sell rows use the decimal dollar input. A null or zero value is skipped, so a fund left
     * empty on the sell step does not appear here.
     */
    private void refreshSellRecyclerViewBasedOnScreen() {
        RecyclerView recyclerView = view.findViewById(R.id.recyclerview_investmentstransferdollartopercenttransactionsummary_sell);
        DollarToPercentSellSummaryAdapter adapter = (DollarToPercentSellSummaryAdapter) recyclerView.getAdapter();
        if (adapter == null) {
            return;
        }
        adapter.clear();
        List<ScreenList> fundScreenLists = ResourceQuery.getLists("InvestmentsTransferFromFund", screen);
        for (ScreenList screenList : fundScreenLists) {
            ListItem itemText = ScreenValues.findListItem(screenList, "InvestmentsTransferFromFundText");
            if (itemText == null) {
                continue;
            }
            // The amount is parsed from the text item each time, so the list reflects whatever the
            // sell step last wrote into the screen.
            BigDecimal dollarValue = ScreenValues.parseDecimalInput(itemText);
            if (DecimalUtils.isNullOrZero(dollarValue)) {
                continue;
            }
            String fundName = ResourceQuery.getFirstListItemFirstLineName("InvestmentsTransferFromFundName", screenList);
            String fundInputTickerValue = ResourceQuery.getFirstListItemFirstLineValue("InvestmentsTransferFromFundInputTicker", screenList);
            String fundSubtitle = ResourceQuery.getFirstListItemFirstLineValue("InvestmentsTransferFromFundSubtitle", screenList);
            DollarToPercentSellSummaryAdapter.SellSummaryItem item =
                    new DollarToPercentSellSummaryAdapter.SellSummaryItem(fundName, fundInputTickerValue, dollarValue, fundSubtitle);
            adapter.addItem(item);
        }
    }

    private void setupCustodianDisclaimerText(Screen screen) {
        // The local name hides the fragment's view field, so the root view has to be reached
        // through this.view.
        TextView view = this.view.findViewById(R.id.textview_investmentstransferdollartopercenttransactionsummary_custodiandisclaimer);
        String custodianDisclaimerText = ResourceQuery.getFirstListItemFirstLineName("InvestmentsCustodianDisclaimerText", screen);
        // TextUtils.isEmpty also treats null as empty, so a missing disclaimer item hides the text
        // view.
        if (TextUtils.isEmpty(custodianDisclaimerText)) {
            view.setVisibility(View.GONE);
        } else {
            // The cast requires the host activity to be a ScreenActivity; any other host throws
            // ClassCastException. The movement method that follows makes the generated links
            // respond to taps.
            CharSequence htmlText = HtmlLinks.linkifyHtml(custodianDisclaimerText, (ScreenActivity) requireActivity());
            view.setText(htmlText);
            view.setMovementMethod(LinkMovementMethod.getInstance());
            view.setVisibility(View.VISIBLE);
        }
    }

    // override
    @Override
    public void bindScreen(Screen screen) {
        // A null screen is ignored and the previously bound one is kept.
        if (screen == null) {
            return;
        }
        // The screen is stored before the view check, so it is kept even when bindScreen runs
        // before the view is inflated.
        this.screen = screen;
        if (view == null) {
            return;
        }

        // colors
        TextView textView1 = view.findViewById(R.id.textview_investmentstransferdollartopercenttransactionsummary_selltitle);
        colorManager.applyTitleColor(textView1);

        MaterialCardView cardView1 = view.findViewById(R.id.cardview_investmentstransferdollartopercenttransactionsummary_sell);
        colorManager.applyCardColor(cardView1);

        TextView textView2 = view.findViewById(R.id.textview_investmentstransferdollartopercenttransactionsummary_buytitle);
        colorManager.applyTitleColor(textView2);

        MaterialCardView cardView2 = view.findViewById(R.id.cardview_investmentstransferdollartopercenttransactionsummary_buy);
        colorManager.applyCardColor(cardView2);

        // setup the next button listener
        MaterialButton button = view.findViewById(R.id.button_investmentstransferdollartopercenttransactionsummary_next);
        colorManager.applyButtonColor(button);
        // The click listener is replaced, not added to, on every bind, so one tap submits the form
        // only once.
        button.setOnClickListener(this::handleNextButtonClick);

        // refresh values
        refreshSellRecyclerViewBasedOnScreen();
        refreshBuyRecyclerViewBasedOnScreen();
        setupCustodianDisclaimerText(screen);

        super.bindScreen(screen);
    }

    // override
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
	    // Both RecyclerViews get their adapters here, before any bind, so the refresh methods find
	    // them instead of returning early.
	    view = inflater.inflate(R.layout.fragment_investmentstransferdollartopercenttransactionsummary, container, false);

        RecyclerView recyclerView1 = view.findViewById(R.id.recyclerview_investmentstransferdollartopercenttransactionsummary_sell);
        recyclerView1.addItemDecoration(new DividerItemDecoration(view.getContext(), DividerItemDecoration.VERTICAL));
        recyclerView1.setLayoutManager(new LinearLayoutManager(view.getContext()));
        DollarToPercentSellSummaryAdapter adapter1 = new DollarToPercentSellSummaryAdapter(colorManager);
        recyclerView1.setAdapter(adapter1);

        RecyclerView recyclerView2 = view.findViewById(R.id.recyclerview_investmentstransferdollartopercenttransactionsummary_buy);
        recyclerView2.addItemDecoration(new DividerItemDecoration(view.getContext(), DividerItemDecoration.VERTICAL));
        recyclerView2.setLayoutManager(new LinearLayoutManager(view.getContext()));
        TransferDollarToPercentTransactionSummaryBuyRecyclerAdapter adapter2 = new TransferDollarToPercentTransactionSummaryBuyRecyclerAdapter(colorManager);
        recyclerView2.setAdapter(adapter2);

        // This runs only after both adapters are attached.
        bindScreen();

	    return view;
    }

    @Override
    public ListView getListView() {
        // No ListView is supplied; both lists are shown through the RecyclerViews set up in
        // onCreateView.
        return null;
    }

    @Override
    BaseAdapter getNewBaseAdapter(List<ScreenList> screenLists) {
        return null;
    }

} // end of class
