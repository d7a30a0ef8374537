/*
 * Builds the percent-to-percent buy screen of an investment transfer, where each fund the money
 * can go to is shown as a row and the user assigns it a percentage. bindScreen stores the Screen,
 * colours the views, and rebuilds the rows, the total percent and the Next button state.
 * onCreateView installs an empty adapter before binding so the rebuild has somewhere to put the
 * rows. Row taps go to the listener given to setListener. A chosen percent comes back through
 * setInputTextFieldValueUsingBuyPercent, which writes it into the screen's text field and
 * refreshes everything. Next opens the summary activity and is enabled only when the percentages
 * add up to exactly 100.
 */
package com.belsavik.mobilebenefits.fragment;

import android.content.Intent;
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

import app.ui.adapters.PercentTransferBuyAdapter;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.belsavik.mobilebenefits.activity.InvestmentsTransferPercentToPercentTransactionSummaryActivity;
import com.belsavik.mobilebenefits.activity.ScreenActivity;
import com.belsavik.mobilebenefits.nba.R;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.ListItem;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.Screen;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.ScreenList;
import com.belsavik.mobilebenefits.webservice.datacontract.helper.ResourceQuery;

import java.util.List;

import app.format.HtmlLinks;
import app.format.NumberFormats;
import app.format.ScreenValues;

import app.core.IntentFactory;

public class InvestmentsTransferPercentToPercentBuyFragment extends ScreenBaseFragment {
    /**
     * Receives row taps and resume events. It must be set through setListener before the fragment
     * resumes or a row is tapped, because both call it directly.
     */
    private InvestmentsTransferPercentToPercentBuyListener mInvestmentsTransferPercentToPercentBuyListener;

    private void handleNextButtonClick(View view) {
        // Go to the InvestmentsTransferPercentToPercentTransactionSummaryActivity
        Intent intent = IntentFactory.createIntentWithScreen(getContext(), screen, InvestmentsTransferPercentToPercentTransactionSummaryActivity.class);
        startActivity(intent);
    }

    /**
     * Rebuilds every row from the screen's "InvestmentsTransferToFund" lists and then shows either
     * the rows or the "none" text, depending on whether any rows were added.
     */
    private void refreshRecyclerViewBasedOnScreen() {
        // Get the recycler view
        RecyclerView recyclerView = view.findViewById(R.id.recyclerview_investmentstransferpercenttopercentbuy_availablefunds);
        PercentTransferBuyAdapter percentTransferBuyAdapter = (PercentTransferBuyAdapter) recyclerView.getAdapter();
        // The adapter is created in onCreateView, so before the view exists there is nothing to
        // fill.
        if (percentTransferBuyAdapter == null)
            return;

        // Clear the items
        percentTransferBuyAdapter.clear();

        // Add each list
        List<ScreenList> lists = ResourceQuery.getLists("InvestmentsTransferToFund", screen);
        for (ScreenList list : lists) {
            if (ScreenValues.hasMatchingFromFundAmount(list, screen)) // skip lists that match the fund being transferred from
                continue;

            // Add a name view and details view
            String name = ResourceQuery.getFirstLineName(ResourceQuery.getFirstListItem("InvestmentsTransferToFundName", list));
            ListItem detailsListItem = ResourceQuery.getFirstListItem("InvestmentsTransferToFundDetails", list);
            // These locals are captured by the click lambdas below, so each row reports its own
            // list's info rather than the last list's.
            String infoType = detailsListItem.uri;
            String infoTitle = detailsListItem.screenTitle;
            String infoText  = detailsListItem.content;
            String detailsTextViewText = ResourceQuery.getFirstLineName(detailsListItem);

            ListItem subtitleListItem = ResourceQuery.getFirstListItem("InvestmentsTransferToFundSubtitle", list);
            String subtitleTextViewText = ResourceQuery.getFirstLineName(subtitleListItem);
            // The subtitle item's value line is passed as the fourth argument of a normal
            // (non-blocked) row.
            String blockedTextViewText = ResourceQuery.getFirstLineValue(subtitleListItem);

            ListItem availableFundsTitleListItem = ResourceQuery.getFirstListItem("InvestmentsTransferToFundInputTitle", list);
            String inputTitleListItemName   = ResourceQuery.getFirstLineName(availableFundsTitleListItem);
            String inputTitleListItemValue  = ResourceQuery.getFirstLineValue(availableFundsTitleListItem);

            ListItem availableFundsBalanceListItem = ResourceQuery.getFirstListItem("InvestmentsTransferToFundInputBalance", list);
            String inputBalanceListItemName  = ResourceQuery.getFirstLineName(availableFundsBalanceListItem);
            String inputBalanceListItemValue = ResourceQuery.getFirstLineValue(availableFundsBalanceListItem);

            ListItem availableFundsTickerListItem = ResourceQuery.getFirstListItem("InvestmentsTransferToFundInputTicker", list);
            String inputTickerListItemName  = ResourceQuery.getFirstLineName(availableFundsTickerListItem);
            String inputTickerListItemValue = ResourceQuery.getFirstLineValue(availableFundsTickerListItem);

            ListItem blockedListItem = ResourceQuery.getFirstListItem("InvestmentsTransferToFundBlocked", list);
            // A blocked item takes precedence: the list gets a blocked row even if it also has a
            // text input, and tapping that row only passes on the info fields.
            if (blockedListItem != null) { // This list item is blocked and so not selectable
                String blockedListItemName  = ResourceQuery.getFirstLineName(blockedListItem);

                // Add a buy item to the adapter
                PercentTransferBuyAdapter.PercentBlockedBuyItem buyItem = new PercentTransferBuyAdapter.PercentBlockedBuyItem(name, subtitleTextViewText, blockedListItemName, clickedView -> {
                    mInvestmentsTransferPercentToPercentBuyListener.onInvestmentsTransferPercentToPercentBuyBlockedItemSelected(infoType, infoTitle, infoText);
                });
                percentTransferBuyAdapter.addBlockedItem(buyItem);
                continue;
            }

            // This isn't a blocked item
            ListItem textListItem = ScreenValues.findListItem(list, "InvestmentsTransferToFundText");

            // Only add an item when there is a text input
            if (textListItem != null) {
                String inputId = textListItem.content;
                String hint = textListItem.input.textField.hint;

                double minimum = textListItem.input.textField.minValue;
                double maximum = textListItem.input.textField.maxValue;
                int maxLength  = textListItem.input.textField.maxLength;
                // The percent already entered for this fund, read at build time. Rows are rebuilt
                // after every change, so this value stays current.
                int value = ScreenValues.getIntInput(textListItem);

                // Add a buy item to the adapter
                PercentTransferBuyAdapter.PercentBuyItem buyItem = new PercentTransferBuyAdapter.PercentBuyItem(name, subtitleTextViewText, value, blockedTextViewText, clickedView -> {
                    // The remaining percent is computed when the row is tapped, so it reflects the
                    // percentages entered in other rows since the last rebuild.
                    int remainingPercent = ScreenValues.getRemainingPercent(screen, "InvestmentsTransferToFund", "InvestmentsTransferToFundText");
                    // The argument order matters: inputTitleListItemName fills the listener's
                    // remainingText, remainingPercent fills available, and inputTitleListItemValue
                    // fills remainingTextViewValue.
                    mInvestmentsTransferPercentToPercentBuyListener.onInvestmentsTransferPercentToPercentBuyItemSelected(name, inputId, inputBalanceListItemName, inputBalanceListItemValue, inputTickerListItemName, inputTickerListItemValue, detailsTextViewText, infoType, infoTitle, infoText, inputTitleListItemName, remainingPercent, value, hint, inputTitleListItemValue, minimum, maximum, maxLength);
                });
                percentTransferBuyAdapter.addBuyItem(buyItem);
            }
        } // End for

        // Update the view based on if each list is empty
        RecyclerView list_investmentstransferpercenttopercentbuy_availablefunds = recyclerView;
        TextView textview_investmentstransferpercenttopercentbuy_availablefundsnone = view.findViewById(R.id.textview_investmentstransferpercenttopercentbuy_availablefundsnone);
        // This is zero when there are no lists, when every list is skipped, or when no list has a
        // blocked item or a text field.
        if (percentTransferBuyAdapter.getItemCount() == 0) {
            list_investmentstransferpercenttopercentbuy_availablefunds.setVisibility(View.GONE);
            textview_investmentstransferpercenttopercentbuy_availablefundsnone.setVisibility(View.VISIBLE);
        } else {
            list_investmentstransferpercenttopercentbuy_availablefunds.setVisibility(View.VISIBLE);
            textview_investmentstransferpercenttopercentbuy_availablefundsnone.setVisibility(View.GONE);
        }
    }

    private void refreshViewBasedOnScreen() {
        refreshRecyclerViewBasedOnScreen();
        // The total is the sum of the integer values in every text field of the fund lists. For
        // example, 60 and 40 give 100.
        refreshViewBasedOnTotalPercent(ScreenValues.sumIntAmounts(screen, "InvestmentsTransferToFund", "InvestmentsTransferToFundText"));
    }

    private void refreshViewBasedOnTotalPercent(int totalPercent) {
        TextView textview_investmentstransferpercenttopercentbuy_totalpercent = view.findViewById(R.id.textview_investmentstransferpercenttopercentbuy_totalpercent);
        textview_investmentstransferpercenttopercentbuy_totalpercent.setText(NumberFormats.formatPercent(totalPercent));

        MaterialButton button_investmentstransferpercenttopercentbuy_next = view.findViewById(R.id.button_investmentstransferpercenttopercentbuy_next);
        // Only exactly 100 enables Next, so totals of 99 or 101 both leave it disabled.
        button_investmentstransferpercenttopercentbuy_next.setEnabled(totalPercent == 100);
    }

    /**
     * Reads the disclaimer from the given screen rather than from the stored field, although
     * bindScreen passes the same object.
     */
    private void setupCustodianDisclaimerText(Screen mScreen) {
        // Setup a link to the given text in the disclaimer text view
        TextView custodianDisclaimerTextView = view.findViewById(R.id.textview_investmentstransferpercenttopercentbuy_custodiandisclaimer);
        String custodianDisclaimerText = ResourceQuery.getFirstListItemFirstLineName("InvestmentsCustodianDisclaimerText", mScreen);

        // A null or empty disclaimer hides the view, so no blank space is left in its place.
        if(TextUtils.isEmpty(custodianDisclaimerText)) {
            // Hide the disclaimer
            custodianDisclaimerTextView.setVisibility(View.GONE);
            return;
        }

        // Format the text as a link
        custodianDisclaimerTextView.setText(HtmlLinks.linkifyHtml(custodianDisclaimerText, (ScreenActivity) requireActivity()));
        // Without LinkMovementMethod the linkified spans would be shown but taps on them would do
        // nothing.
        custodianDisclaimerTextView.setMovementMethod(LinkMovementMethod.getInstance());

        // Show the disclaimer
        custodianDisclaimerTextView.setVisibility(View.VISIBLE);
    }

    @Override
    public void bindScreen(Screen mScreen) {
        // A null screen is ignored and the previously bound screen is kept.
        if (mScreen == null)
            return;
        // The screen is stored even when there is no view yet, because the refresh methods and
        // setInputTextFieldValueUsingBuyPercent read this field.
        this.screen = mScreen;

        // Return if there's no view to update
        if (view == null)
            return;

        // Update the color elements
        colorManager.applyTitleTextColor((TextView) view.findViewById(R.id.textview_investmentstransferpercenttopercentbuy_availablefundstitle));
        colorManager.applyCardViewColor((MaterialCardView) view.findViewById(R.id.cardview_investmentstransferpercenttopercentbuy_availablefunds));
        MaterialButton button_investmentstransferpercenttopercentbuy_next = view.findViewById(R.id.button_investmentstransferpercenttopercentbuy_next);
        colorManager.applyPrimaryButtonColors(button_investmentstransferpercenttopercentbuy_next);
        // Setting the click listener on each bind replaces the earlier one rather than adding
        // another.
        button_investmentstransferpercenttopercentbuy_next.setOnClickListener(view -> {
            handleNextButtonClick(view);
        });
        refreshViewBasedOnScreen();
        setupCustodianDisclaimerText(mScreen);
        // The base class is bound last, after this fragment's own views are updated.
        super.bindScreen(mScreen);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout
        view = inflater.inflate(R.layout.fragment_investmentstransferpercenttopercentbuy, container, false);

        // Make the adapter for the recycler view
        RecyclerView recyclerView = view.findViewById(R.id.recyclerview_investmentstransferpercenttopercentbuy_availablefunds);

        // Add a divider
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(view.getContext(), DividerItemDecoration.VERTICAL);
        recyclerView.addItemDecoration(dividerItemDecoration);

        recyclerView.setLayoutManager(new LinearLayoutManager(view.getContext()));
        // The adapter has to be attached before bindScreen runs, because
        // refreshRecyclerViewBasedOnScreen returns early when it finds no adapter.
        PercentTransferBuyAdapter percentTransferBuyAdapter = new PercentTransferBuyAdapter(colorManager);
        recyclerView.setAdapter(percentTransferBuyAdapter);

        // Update the view based on screen
        bindScreen();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Notify the listener
        mInvestmentsTransferPercentToPercentBuyListener.onInvestmentsTransferPercentToPercentBuyResume();
    }

    /**
     * Writes a percent chosen elsewhere into the named list's text field and redraws. A percent of
     * 0 clears the field to null instead of storing "0", while 25 is stored as the formatted
     * integer. The refresh then rebuilds the rows and recomputes the total and the Next button
     * state.
     */
    public void setInputTextFieldValueUsingBuyPercent(String listName, int buyPercent) {
        ListItem listItem = ResourceQuery.getFirstListItem(listName, screen);
        if (buyPercent == 0)
            listItem.input.textField.setValue(null);
        else
            listItem.input.textField.setValue(NumberFormats.formatInteger(buyPercent));
        refreshViewBasedOnScreen();
    }

    public void setListener(InvestmentsTransferPercentToPercentBuyListener mInvestmentsTransferPercentToPercentBuyListener) {
        this.mInvestmentsTransferPercentToPercentBuyListener = mInvestmentsTransferPercentToPercentBuyListener;
    }

    /**
     * This fragment shows its rows in a RecyclerView, so it supplies no ListView to the base
     * class.
     */
    @Override
    public ListView getListView() {
        return null;
    }

    @Override
    BaseAdapter getNewBaseAdapter(List<ScreenList> screenLists) {
        // No list adapter is supplied here, because the rows come from the
        // PercentTransferBuyAdapter set up in onCreateView.
        return null;
    }

    /**
     * These are the callbacks the host uses to react to row taps and to this fragment resuming.
     */
    public interface InvestmentsTransferPercentToPercentBuyListener {
        void onInvestmentsTransferPercentToPercentBuyBlockedItemSelected(String infoType, String infoTitle, String infoText);
        /**
         * The item callback receives each row's captured text values, the percent left to assign,
         * the row's current percent, and the text field's hint, range and maximum length.
         */
        void onInvestmentsTransferPercentToPercentBuyItemSelected(String buyName, String buyInputId, String balanceTextViewText, String balanceTextViewValue, String tickerTextViewText, String tickerTextViewValue, String buyInfoText, String infoType, String infoTitle, String infoText, String remainingText, int available, int value, String hint, String remainingTextViewValue, double minimum, double maximum, int maxLength);
        void onInvestmentsTransferPercentToPercentBuyResume();
    }
}
