/*
 * Shows a sell form built from the screen model: one row per fund list named
 * "InvestmentsOneTimeTransferSellFund", a running total and a Next button that is enabled only
 * while the total is positive. bindScreen stores the screen, styles and labels the static views,
 * then calls refreshViewBasedOnScreen, which rebuilds the adapter rows and recomputes the total.
 * setInputTextFieldValueUsingSellDollarAmount writes an amount into the screen model and runs the
 * same refresh. Row taps and onResume call the listener from setListener without a null check, so
 * it must be set first. The view, screen and colorManager fields are inherited from
 * ScreenBaseFragment.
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

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.belsavik.mobilebenefits.activity.InvestmentsOneTimeTransferSellCustomTransactionSummaryActivity;
import com.belsavik.mobilebenefits.activity.ScreenActivity;
import com.belsavik.mobilebenefits.nba.R;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.ListItem;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.Screen;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.ScreenList;
import com.belsavik.mobilebenefits.webservice.datacontract.helper.ResourceQuery;

import java.math.BigDecimal;
import java.util.List;
import java.util.Objects;

import app.ui.adapters.OneTimeSellAdapter;
import app.core.AnalyticsTracker;
import app.core.IntentFactory;
import app.format.DecimalUtils;
import app.format.HtmlLinks;
import app.format.NumberFormats;
import app.format.ScreenValues;

public class InvestmentsOneTimeTransferSellCustomFragment extends ScreenBaseFragment {

    /**
     * Receives row taps and resume events; stays null until setListener is called.
     */
    private InvestmentsOneTimeTransferSellCustomListener mInvestmentsOneTimeTransferSellCustomListener;

    /*
        Controller methods
     */

    private void handleNextButtonClick(final View v) {
        // The summary activity gets the current screen object, including any values written into
        // it by setInputTextFieldValueUsingSellDollarAmount.
        Intent intent = IntentFactory.createIntentWithScreen(getContext(), screen, InvestmentsOneTimeTransferSellCustomTransactionSummaryActivity.class);
        startActivity(intent);
    }

    /**
     * Rebuilds every adapter row from the screen: a fund becomes a blocked row if it has a blocked
     * item, otherwise a sell row if it has a text input item, otherwise no row at all.
     */
    private void refreshRecyclerViewBasedOnScreen() {

        RecyclerView recyclerViewCurrentFunds = view.findViewById(R.id.recyclerview_investmentsonetimetransfersellcustom_currentfunds);
        OneTimeSellAdapter adapter = (OneTimeSellAdapter) recyclerViewCurrentFunds.getAdapter();
        // Without an attached adapter there is nothing to fill, so the refresh stops quietly.
        if (adapter == null) { return; }

        // Clearing first lets this run on every refresh without duplicating rows.
        adapter.clearItems();
        List<ScreenList> screenListInvestmentsOneTimeTransferSellFunds = ResourceQuery.getLists("InvestmentsOneTimeTransferSellFund", screen);
        for (ScreenList screenListInvestmentsOneTimeTransferSellFund : screenListInvestmentsOneTimeTransferSellFunds) {

            String investmentsOneTimeTransferSellFundName = ResourceQuery.getFirstListItemFirstLineName("InvestmentsOneTimeTransferSellFundName", screenListInvestmentsOneTimeTransferSellFund);

            ListItem listItemInvestmentsOneTimeTransferSellFundInputDetails = ResourceQuery.getFirstListItem("InvestmentsOneTimeTransferSellFundInputDetails", screenListInvestmentsOneTimeTransferSellFund);
            // Throws NullPointerException when a fund list has no input-details item; this check
            // runs before the blocked test, so blocked funds need the item too.
            Objects.requireNonNull(listItemInvestmentsOneTimeTransferSellFundInputDetails);
            // These three values are captured by both kinds of click listener below.
            String uri = listItemInvestmentsOneTimeTransferSellFundInputDetails.uri;
            String screenTitle = listItemInvestmentsOneTimeTransferSellFundInputDetails.screenTitle;
            String content = listItemInvestmentsOneTimeTransferSellFundInputDetails.content;
            // This name is forwarded to the listener with the other row data.
            String investmentsOneTimeTransferSellDetailsName = ResourceQuery.getFirstLineName(listItemInvestmentsOneTimeTransferSellFundInputDetails);

            ListItem listItemSubtitle = ResourceQuery.getFirstListItem("InvestmentsOneTimeTransferSellFundSubtitle", screenListInvestmentsOneTimeTransferSellFund);
            String investmentsOneTimeTransferSellProgressName = ResourceQuery.getFirstLineName(listItemSubtitle);
            String investmentsOneTimeTransferSellProgressValue = ResourceQuery.getFirstLineValue(listItemSubtitle);

            ListItem listItemInvestmentsOneTimeTransferSellFundInputTitle = ResourceQuery.getFirstListItem("InvestmentsOneTimeTransferSellFundInputTitle", screenListInvestmentsOneTimeTransferSellFund);
            String investmentsOneTimeTransferSellInputTitleName = ResourceQuery.getFirstLineName(listItemInvestmentsOneTimeTransferSellFundInputTitle);
            String investmentsOneTimeTransferSellInputTitleValue = ResourceQuery.getFirstLineValue(listItemInvestmentsOneTimeTransferSellFundInputTitle);

            ListItem listItemInvestmentsOneTimeTransferSellFundInputBalance = ResourceQuery.getFirstListItem("InvestmentsOneTimeTransferSellFundInputBalance", screenListInvestmentsOneTimeTransferSellFund);
            String investmentsOneTimeTransferSellInputBalanceName = ResourceQuery.getFirstLineName(listItemInvestmentsOneTimeTransferSellFundInputBalance);
            String investmentsOneTimeTransferSellInputBalanceValue = ResourceQuery.getFirstLineValue(listItemInvestmentsOneTimeTransferSellFundInputBalance);

            ListItem listItemInvestmentsOneTimeTransferSellFundInputTicker = ResourceQuery.getFirstListItem("InvestmentsOneTimeTransferSellFundInputTicker", screenListInvestmentsOneTimeTransferSellFund);
            String investmentsOneTimeTransferSellInputTickerName = ResourceQuery.getFirstLineName(listItemInvestmentsOneTimeTransferSellFundInputTicker);
            String investmentsOneTimeTransferSellInputTickerValue = ResourceQuery.getFirstLineValue(listItemInvestmentsOneTimeTransferSellFundInputTicker);

            // The warning texts and the save label are used only by the sell-row listener.
            String investmentsOneTimeTransferSellExceedMaxWarning = ResourceQuery.getFirstListItemFirstLineName("InvestmentsOneTimeTransferSellFundInputWarningExceedMax", screenListInvestmentsOneTimeTransferSellFund);
            String investmentsOneTimeTransferSellBelowMinimumWarning = ResourceQuery.getFirstListItemFirstLineName("InvestmentsOneTimeTransferSellFundInputWarningBelowMinimum", screenListInvestmentsOneTimeTransferSellFund);
            String investmentsOneTimeTransferSellMustBeMonetaryWarning = ResourceQuery.getFirstListItemFirstLineName("InvestmentsOneTimeTransferSellFundInputWarningMustBeMonetary", screenListInvestmentsOneTimeTransferSellFund);
            String investmentsOneTimeTransferSellLiquidationWarning = ResourceQuery.getFirstListItemFirstLineName("InvestmentsOneTimeTransferSellFundInputWarningLiquidation", screenListInvestmentsOneTimeTransferSellFund);
            String investmentsOneTimeTransferSellSaveLabel = ResourceQuery.getFirstListItemFirstLineName("InvestmentsOneTimeTransferSellFundInputSave", screenListInvestmentsOneTimeTransferSellFund);

            // Blocked funds
            ListItem listItemInvestmentsOneTimeTransferSellFundBlocked = ResourceQuery.getFirstListItem("InvestmentsOneTimeTransferSellFundBlocked", screenListInvestmentsOneTimeTransferSellFund);
            // A blocked item takes priority: the row is added as blocked and the continue skips
            // the active-fund branch.
            if (listItemInvestmentsOneTimeTransferSellFundBlocked != null) {

                String investmentsOneTimeTransferSellBlockedName = ResourceQuery.getFirstLineName(listItemInvestmentsOneTimeTransferSellFundBlocked);

                // The lambda captures values from this refresh; the next refresh replaces the row
                // and its listener.
                View.OnClickListener onClickListener = clickView -> mInvestmentsOneTimeTransferSellCustomListener.onInvestmentsOneTimeTransferSellCustomBlockedItemSelected(uri, screenTitle, content);
                adapter.addBlockedItem(new OneTimeSellAdapter.BlockedSellItem(investmentsOneTimeTransferSellFundName, investmentsOneTimeTransferSellProgressName, investmentsOneTimeTransferSellBlockedName, onClickListener));
                continue;
            }

            // Active funds
            ListItem listItemInvestmentsOneTimeTransferSellFundText = ScreenValues.findListItem(screenListInvestmentsOneTimeTransferSellFund, "InvestmentsOneTimeTransferSellFundText");
            // Funds with neither a blocked item nor a text item produce no row.
            if (listItemInvestmentsOneTimeTransferSellFundText != null) {

                String investmentsOneTimeTransferSellFundTextContent = listItemInvestmentsOneTimeTransferSellFundText.content;
                // input and textField are dereferenced directly, so a text item without them
                // throws NullPointerException.
                BigDecimal investmentsOneTimeTransferSellMinValue = DecimalUtils.toBigDecimal(listItemInvestmentsOneTimeTransferSellFundText.input.textField.minValue);
                BigDecimal investmentsOneTimeTransferSellMaxValue = DecimalUtils.toBigDecimal(listItemInvestmentsOneTimeTransferSellFundText.input.textField.maxValue);
                int investmentsOneTimeTransferSellInputMaxLength = listItemInvestmentsOneTimeTransferSellFundText.input.textField.maxLength;
                // The amount already entered for this fund is shown in the row and also passed to
                // the listener as the starting value.
                BigDecimal investmentsOneTimeTransferSellSellDollarAmount = ScreenValues.parseDecimalInput(listItemInvestmentsOneTimeTransferSellFundText);
                String investmentsOneTimeTransferSellInputHint = listItemInvestmentsOneTimeTransferSellFundText.input.textField.hint;

                // Hands every per-fund value to the listener in the fixed order the interface
                // declares; swapping two Strings here would compile but send the wrong texts.
                View.OnClickListener onClickListener = clickView -> mInvestmentsOneTimeTransferSellCustomListener.onInvestmentsOneTimeTransferSellCustomItemSelected(
                    // Current fund
                    investmentsOneTimeTransferSellFundName,
                    investmentsOneTimeTransferSellFundTextContent,
                    // Balance change box
                    investmentsOneTimeTransferSellInputBalanceName,
                    investmentsOneTimeTransferSellInputBalanceValue,
                    // Ticker change box
                    investmentsOneTimeTransferSellInputTickerName,
                    investmentsOneTimeTransferSellInputTickerValue,
                    investmentsOneTimeTransferSellDetailsName,
                    // Util
                    uri,
                    screenTitle,
                    content,
                    // Input form
                    investmentsOneTimeTransferSellInputTitleName,
                    investmentsOneTimeTransferSellSellDollarAmount,
                    investmentsOneTimeTransferSellInputHint,
                    investmentsOneTimeTransferSellInputTitleValue,
                    investmentsOneTimeTransferSellMinValue,
                    investmentsOneTimeTransferSellMaxValue,
                    // Warnings
                    investmentsOneTimeTransferSellExceedMaxWarning,
                    investmentsOneTimeTransferSellInputMaxLength,
                    investmentsOneTimeTransferSellBelowMinimumWarning,
                    investmentsOneTimeTransferSellMustBeMonetaryWarning,
                    investmentsOneTimeTransferSellLiquidationWarning,
                    // Button labels
                    investmentsOneTimeTransferSellSaveLabel
                );
                // The row shows the fund name, the progress name and value from the subtitle item,
                // and the entered amount.
                OneTimeSellAdapter.SellItem sellItem = new OneTimeSellAdapter.SellItem(investmentsOneTimeTransferSellFundName, investmentsOneTimeTransferSellProgressName, investmentsOneTimeTransferSellSellDollarAmount, investmentsOneTimeTransferSellProgressValue, onClickListener);
                adapter.addSellItem(sellItem);
            }
        }
    }

    /**
     * Rows are rebuilt before the total is computed, so both reflect the same screen state.
     */
    private void refreshViewBasedOnScreen() {

        refreshRecyclerViewBasedOnScreen();

        // The total comes from the same fund lists and text item ids that supply the row amounts.
        BigDecimal totalDollarAmount = ScreenValues.sumDecimalAmounts(screen, "InvestmentsOneTimeTransferSellFund", "InvestmentsOneTimeTransferSellFundText");
        refreshViewBasedOnTotalDollarAmount(totalDollarAmount);
    }

    /**
     * Updates both the total text and the Next button, so the button state always matches the
     * displayed total.
     */
    private void refreshViewBasedOnTotalDollarAmount(BigDecimal totalDollarAmount) {

        TextView textViewTotalDollarAmount = view.findViewById(R.id.textview_investmentsonetimetransfersellcustom_totaldollaramount);
        textViewTotalDollarAmount.setText(NumberFormats.formatCurrency(totalDollarAmount));

        MaterialButton buttonNext = view.findViewById(R.id.button_investmentsonetimetransfersellcustom_next);
        // Next is enabled only for a positive total.
        buttonNext.setEnabled(DecimalUtils.isPositive(totalDollarAmount));
    }

    /**
     * Shows the disclaimer with clickable links, or hides the view when the text is absent.
     */
    private void setupCustodianDisclaimerText(Screen screen) {

        TextView textViewInvestmentsCustodianDisclaimerText = view.findViewById(R.id.textview_investmentsonetimetransfersellcustom_custodiandisclaimer);
        String custodianDisclaimerText = ResourceQuery.getFirstListItemFirstLineName("InvestmentsCustodianDisclaimerText", screen);
        // TextUtils.isEmpty is true for both null and "", and both hide the view.
        if (TextUtils.isEmpty(custodianDisclaimerText)) {

            textViewInvestmentsCustodianDisclaimerText.setVisibility(View.GONE);
            return;
        }
        // The cast throws ClassCastException if the hosting activity is not a ScreenActivity.
        textViewInvestmentsCustodianDisclaimerText.setText(HtmlLinks.linkifyHtml(custodianDisclaimerText, (ScreenActivity) requireActivity()));
        // LinkMovementMethod is needed for links in the text to react to taps.
        textViewInvestmentsCustodianDisclaimerText.setMovementMethod(LinkMovementMethod.getInstance());
        // Visibility is set explicitly because an earlier bind may have hidden the view.
        textViewInvestmentsCustodianDisclaimerText.setVisibility(View.VISIBLE);
    }

    @Override
    public void bindScreen(Screen targetScreen) {

        // A null screen is ignored, and the previously bound screen stays in place.
        if (targetScreen == null) { return; }
        // The screen is stored before the view check, so a bind that arrives before onCreateView
        // still keeps its data.
        screen = targetScreen;

        if (view == null) { return; }
        // Analytics is recorded on every bind once the view exists, not only the first time.
        AnalyticsTracker.getInstance().trackRawState(screen.analyticsScreenName);

        TextView textViewInvestmentsOneTimeTransferSellCustomFundsTitle = view.findViewById(R.id.textview_investmentsonetimetransfersellcustom_currentfundstitle);
        colorManager.applyTitleTextColor(textViewInvestmentsOneTimeTransferSellCustomFundsTitle);
        // getFirstList must find the form list here, because its title is read without a null
        // check.
        textViewInvestmentsOneTimeTransferSellCustomFundsTitle.setText(ResourceQuery.getFirstList("InvestmentsOneTimeTransferSellCustomForm", screen).title);

        MaterialCardView cardViewCurrentFunds = view.findViewById(R.id.cardview_investmentsonetimetransfersellcustom_currentfunds);
        colorManager.applyCardColors(cardViewCurrentFunds);
        TextView textViewInvestmentsOneTimeTransferSellCustomTotal = view.findViewById(R.id.textview_investmentsonetimetransfersellcustom_totallabel);
        textViewInvestmentsOneTimeTransferSellCustomTotal.setText(ResourceQuery.getFirstListItemFirstLineName("InvestmentsOneTimeTransferSellCustomTotal", screen));

        MaterialButton buttonNext = view.findViewById(R.id.button_investmentsonetimetransfersellcustom_next);
        colorManager.applyButtonColors(buttonNext);
        buttonNext.setText(ResourceQuery.getFirstListItemFirstLineName("InvestmentsOneTimeTransferSellCustomNext", screen));
        // Setting the listener on each bind replaces the previous one rather than stacking
        // handlers.
        buttonNext.setOnClickListener(v -> handleNextButtonClick(v));

        // The rows and total are filled before the disclaimer, and both come before the superclass
        // bind.
        refreshViewBasedOnScreen();
        // targetScreen is the same object now held in screen.
        setupCustodianDisclaimerText(targetScreen);

        // The superclass runs its own binding only after this class has filled its views.
        super.bindScreen(targetScreen);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The inflated view is stored in the inherited field before binding, so bindScreen passes
        // its view check.
        view = inflater.inflate(R.layout.fragment_investmentsonetimetransfersellcustom, container, false);

        RecyclerView recyclerViewCurrentFunds = view.findViewById(R.id.recyclerview_investmentsonetimetransfersellcustom_currentfunds);
        recyclerViewCurrentFunds.addItemDecoration(new DividerItemDecoration(view.getContext(), DividerItemDecoration.VERTICAL));
        recyclerViewCurrentFunds.setLayoutManager(new LinearLayoutManager(view.getContext()));
        // The adapter is created once here; each later refresh empties and refills it rather than
        // replacing it.
        OneTimeSellAdapter adapterCurrentFunds = new OneTimeSellAdapter(colorManager);
        recyclerViewCurrentFunds.setAdapter(adapterCurrentFunds);

        // Binding runs only after the adapter is attached, so the first refresh can fill the rows.
        bindScreen();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Throws NullPointerException if setListener was not called before the fragment resumed.
        mInvestmentsOneTimeTransferSellCustomListener.onInvestmentsOneTimeTransferSellCustomResume();
    }

    /*
        Public methods
     */

    public void setInputTextFieldValueUsingSellDollarAmount(String investmentsOneTimeTransferSellDetailsName, BigDecimal price) {

        // The item is looked up by the given name across the whole screen, not within a single
        // fund list.
        ListItem listItemInvestmentsOneTimeTransferSellFundInputDetails = ResourceQuery.getFirstListItem(investmentsOneTimeTransferSellDetailsName, screen);
        // An unknown name throws NullPointerException before any value is changed.
        Objects.requireNonNull(listItemInvestmentsOneTimeTransferSellFundInputDetails);

        // A null or zero price clears the field instead of storing a zero, for example 0.00 clears
        // it and 12.5 is stored as its formatted decimal text.
        if (DecimalUtils.isNullOrZero(price)) {

            listItemInvestmentsOneTimeTransferSellFundInputDetails.input.textField.setValue(null);
        } else {

            listItemInvestmentsOneTimeTransferSellFundInputDetails.input.textField.setValue(NumberFormats.formatDecimal(price));
        }

        // The refresh is needed because rows hold values captured when they were built and would
        // otherwise show the old amount.
        refreshViewBasedOnScreen();
    }

    /*
        Methods to support this.screen
     */

    @Override
    public ListView getListView() {
        return null;
    }

    /**
     * Returns no adapter either, since the rows come from OneTimeSellAdapter instead.
     */
    @Override
    BaseAdapter getNewBaseAdapter(List<ScreenList> screenListList) {
        return null;
    }

    /*
        Listener
     */

    public interface InvestmentsOneTimeTransferSellCustomListener {
        /**
         * Called when a blocked row is tapped, with the uri, title and content of that fund's
         * input-details item.
         */
        void onInvestmentsOneTimeTransferSellCustomBlockedItemSelected(
            // Util
            String uri,
            String screenTitle,
            String content);
        /**
         * Called when a sell row is tapped, with that fund's texts, current amount, limits and
         * warnings as captured at the last refresh.
         */
        void onInvestmentsOneTimeTransferSellCustomItemSelected(
                // Current fund
                String investmentsOneTimeTransferSellFundName,
                String investmentsOneTimeTransferSellFundTextContent,
                // Balance change box
                String investmentsOneTimeTransferSellInputBalanceName,
                String investmentsOneTimeTransferSellInputBalanceValue,
                // Ticker change box
                String investmentsOneTimeTransferSellInputTickerName,
                String investmentsOneTimeTransferSellInputTickerValue,
                String investmentsOneTimeTransferSellDetailsName,
                // Util
                String uri,
                String screenTitle,
                String content,
                // Input form
                String investmentsOneTimeTransferSellInputTitleName,
                BigDecimal investmentsOneTimeTransferSellSellDollarAmount,
                String investmentsOneTimeTransferSellInputHint,
                String investmentsOneTimeTransferSellInputTitleValue,
                BigDecimal investmentsOneTimeTransferSellMinValue,
                BigDecimal investmentsOneTimeTransferSellMaxValue,
                // Warnings
                String investmentsOneTimeTransferSellExceedMaxWarning,
                int investmentsOneTimeTransferSellInputMaxLength,
                String investmentsOneTimeTransferSellBelowMinimumWarning,
                String investmentsOneTimeTransferSellMustBeMonetaryWarning,
                String investmentsOneTimeTransferSellLiquidationWarning,
                // Button labels
                String investmentsOneTimeTransferSellSaveLabel);
        /**
         * Called from onResume after the superclass has resumed.
         */
        void onInvestmentsOneTimeTransferSellCustomResume();
    }

    /**
     * Must be called before the fragment resumes or any row is tapped; a later call replaces the
     * listener used by every row.
     */
    public void setListener(InvestmentsOneTimeTransferSellCustomListener investmentsOneTimeTransferSellCustomListener) {
        mInvestmentsOneTimeTransferSellCustomListener = investmentsOneTimeTransferSellCustomListener;
    }
}
