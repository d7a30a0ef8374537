/*
 * Lets the user pick dollar amounts to sell from each fund and then moves on to the buy step. Each
 * list named "InvestmentsTransferFromFund" in the screen becomes one row: a blocked row when the
 * fund has a blocked-status item, otherwise a sell row built from its text input item. Clicking a
 * row hands the fund's input settings, details and current amount to the registered listener. The
 * listener later writes the chosen amount back into the screen model through
 * setInputTextFieldValueUsingSellDollarAmount, which rebuilds the rows and the total. The total
 * sets the next button's state, and the next button passes the updated screen on to the buy
 * activity.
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

import app.ui.adapters.TransferDollarToPercentSellRecyclerAdapter;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.belsavik.mobilebenefits.activity.InvestmentsTransferDollarToPercentBuyActivity;
import com.belsavik.mobilebenefits.activity.ScreenActivity;
import com.belsavik.mobilebenefits.nba.R;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.ListItem;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.Screen;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.ScreenList;
import com.belsavik.mobilebenefits.webservice.datacontract.helper.ResourceQuery;

import java.math.BigDecimal;
import java.util.List;
import java.util.Objects;

import app.format.DecimalUtils;
import app.format.HtmlLinks;
import app.format.NumberFormats;
import app.format.ScreenValues;

import app.core.AnalyticsTracker;
import app.core.IntentFactory;

public class InvestmentsTransferDollarToPercentSellFragment extends ScreenBaseFragment {

    /**
     * Must be set through setListener before the fragment resumes and before any row is clicked,
     * because onResume and both row click handlers call it with no null check.
     */
    private InvestmentsTransferDollarToPercentSellListener mInvestmentsTransferDollarToPercentSellListener;

    /**
     * Passes the current screen, including any amounts written back by
     * setInputTextFieldValueUsingSellDollarAmount, to the buy activity through IntentFactory.
     */
    private void handleNextButtonClick(View view) {
        Intent nextIntent = IntentFactory.createIntentWithScreen(getContext(), screen, InvestmentsTransferDollarToPercentBuyActivity.class);
        startActivity(nextIntent);
    }

    /**
     * Rebuilds every row from the screen model. It does nothing until onCreateView has attached
     * the adapter.
     */
    private void refreshRecyclerViewBasedOnScreen() {
        RecyclerView recyclerView = view.findViewById(R.id.recyclerview_investmentstransferdollartopercentsell_currentfunds);
        TransferDollarToPercentSellRecyclerAdapter adapter = (TransferDollarToPercentSellRecyclerAdapter) recyclerView.getAdapter();
        if (adapter == null) {
            return;
        }
        // Clearing first keeps rows from piling up, because this runs on every bind and after
        // every amount change.
        adapter.clearItems();
        List<ScreenList> fundScreenLists = ResourceQuery.getLists("InvestmentsTransferFromFund", screen);
        for (ScreenList screenList : fundScreenLists) {
            // find the properties
            String fundName = ResourceQuery.getFirstLineName(ResourceQuery.getFirstListItem("InvestmentsTransferFromFundName", screenList));
            ListItem fundDetails = ResourceQuery.getFirstListItem("InvestmentsTransferFromFundDetails", screenList);
            // Every fund list must carry a details item. One without it throws
            // NullPointerException and stops the whole refresh partway, leaving the rows already
            // added.
            Objects.requireNonNull(fundDetails);
            // These values are copied into final locals so the click lambdas below can capture
            // them.
            final String uri = fundDetails.uri;
            final String title = fundDetails.screenTitle;
            final String details = fundDetails.content;
            final String detailsName = ResourceQuery.getFirstLineName(fundDetails);
            ListItem fundSubtitle = ResourceQuery.getFirstListItem("InvestmentsTransferFromFundSubtitle", screenList);
            final String subtitleName = ResourceQuery.getFirstLineName(fundSubtitle);
            final String subtitleValue = ResourceQuery.getFirstLineValue(fundSubtitle);
            ListItem inputTitle = ResourceQuery.getFirstListItem("InvestmentsTransferFromFundInputTitle", screenList);
            final String inputTitleName = ResourceQuery.getFirstLineName(inputTitle);
            final String inputTitleValue = ResourceQuery.getFirstLineValue(inputTitle);
            ListItem inputBalance = ResourceQuery.getFirstListItem("InvestmentsTransferFromFundInputBalance", screenList);
            final String inputBalanceName = ResourceQuery.getFirstLineName(inputBalance);
            final String inputBalanceValue = ResourceQuery.getFirstLineValue(inputBalance);
            ListItem inputTicker = ResourceQuery.getFirstListItem("InvestmentsTransferFromFundInputTicker", screenList);
            final String inputTickerName = ResourceQuery.getFirstLineName(inputTicker);
            final String inputTickerValue = ResourceQuery.getFirstLineValue(inputTicker);
            ListItem overErrorText = ResourceQuery.getFirstListItem("InvestmentsTransferFromFundInputBalanceOverErrorText", screenList);
            final String overErrorTextName = ResourceQuery.getFirstLineName(overErrorText);
            // find out if blocked or not
            ListItem itemText;
            ListItem fundBlockedStatus = ResourceQuery.getFirstListItem("InvestmentsTransferFromFundBlocked", screenList);
            // A blocked-status item takes precedence, so a fund that is blocked but also has a
            // text input is still shown only as a blocked row.
            if (fundBlockedStatus != null) {
                // blocked
                final String statusText = ResourceQuery.getFirstLineName(fundBlockedStatus);
                // add to adapter
                View.OnClickListener onClickListener = view ->
                        mInvestmentsTransferDollarToPercentSellListener.onInvestmentsTransferDollarToPercentSellBlockedItemSelected(uri, title, details);
                // A blocked row gets only the fund name, the subtitle name and the status text.
                // Its click passes on the details item's uri, title and content, with no amount.
                TransferDollarToPercentSellRecyclerAdapter.SellBlockedItem blockedItem = new TransferDollarToPercentSellRecyclerAdapter.SellBlockedItem(fundName, subtitleName, statusText, onClickListener);
                adapter.addBlockedItem(blockedItem);
            } else if ((itemText = ScreenValues.findListItem(screenList, "InvestmentsTransferFromFundText")) != null) {
                // not blocked
                final String inputTextContent = itemText.content;
                // The text field's min and max bounds are converted to BigDecimal here so the
                // listener can check an entered amount against them.
                final BigDecimal displayMinValue = DecimalUtils.toDecimal(itemText.input.textField.minValue);
                final BigDecimal displayMaxValue = DecimalUtils.toDecimal(itemText.input.textField.maxValue);
                final int inputTextMaxLength = itemText.input.textField.maxLength;
                final String hintText = itemText.input.textField.hint;
                // The amount is read once, when the row is built, so the click handler reports the
                // value as of the last refresh. Each write-back refreshes again, which keeps it
                // current.
                final BigDecimal currentAmount = ScreenValues.parseDecimalInput(itemText);
                View.OnClickListener onClickListener = view ->
                        mInvestmentsTransferDollarToPercentSellListener.onInvestmentsTransferDollarToPercentSellItemSelected(fundName, inputTextContent,
                                inputBalanceName, inputBalanceValue, inputTickerName, inputTickerValue,
                                detailsName, uri, title, details,
                                inputTitleName, currentAmount, hintText, inputTitleValue,
                                displayMinValue, displayMaxValue, overErrorTextName, inputTextMaxLength);
                // add to adapter
                TransferDollarToPercentSellRecyclerAdapter.SellItem newItem = new TransferDollarToPercentSellRecyclerAdapter.SellItem(fundName, subtitleName, currentAmount, subtitleValue, onClickListener);
                adapter.addSellItem(newItem);
            }
        }

    }

    /**
     * Rows are rebuilt before the total is recomputed. Both read the same text items, so the row
     * amounts and the total agree.
     */
    private void refreshViewBasedOnScreen() {

        refreshRecyclerViewBasedOnScreen();

        // get the total amount so far
        BigDecimal totalDollarAmount = ScreenValues.sumDecimalAmounts(screen, "InvestmentsTransferFromFund", "InvestmentsTransferFromFundText");
        refreshViewBasedOnTotalDollarAmount(totalDollarAmount);

    }

    private void refreshViewBasedOnTotalDollarAmount(BigDecimal totalDollarAmount) {

        // value
        TextView textView = view.findViewById(R.id.textview_investmentstransferdollartopercentsell_totaldollaramount);
        // The formatted currency total is redrawn on every refresh, so it follows each amount set
        // or cleared.
        textView.setText(NumberFormats.formatCurrency(totalDollarAmount));
        // button
        MaterialButton button = view.findViewById(R.id.button_investmentstransferdollartopercentsell_next);
        // The next button is enabled only when DecimalUtils.isPositive accepts the total, and it
        // is re-evaluated on every refresh.
        button.setEnabled(DecimalUtils.isPositive(totalDollarAmount));

    }

    private void setupCustodianDisclaimerText(Screen screen) {
        // The local name hides the fragment's view field, so the root view has to be reached
        // explicitly through this.view.
        TextView view = this.view.findViewById(R.id.textview_investmentstransferdollartopercentsell_custodiandisclaimer);
        String custodianDisclaimerText = ResourceQuery.getFirstListItemFirstLineName("InvestmentsCustodianDisclaimerText", screen);
        // TextUtils.isEmpty also treats null as empty, so a screen without the disclaimer item
        // hides the text instead of showing a blank.
        if (TextUtils.isEmpty(custodianDisclaimerText)) {
            view.setVisibility(View.GONE);
        } else {
            // The cast requires the host activity to be a ScreenActivity; any other host throws
            // ClassCastException here.
            CharSequence htmlText = HtmlLinks.linkifyHtml(custodianDisclaimerText, (ScreenActivity) requireActivity());
            view.setText(htmlText);
            // LinkMovementMethod is needed for the links produced by linkifyHtml to respond to
            // taps.
            view.setMovementMethod(LinkMovementMethod.getInstance());
            view.setVisibility(View.VISIBLE);
        }
    }

    // override
    @Override
    public void bindScreen(Screen screen) {
        // A null screen is ignored and the previously bound screen is kept.
        if (screen == null) {
            return;
        }
        // The screen is stored before the view check, so a call made before onCreateView still
        // keeps it for later use, even though nothing is drawn then.
        this.screen = screen;
        if (view == null) {
            return;
        }

        // log to analytics
        AnalyticsTracker.getInstance().trackRawState(screen.analyticsScreenName);

        // colors
        TextView textViewFunds = view.findViewById(R.id.textview_investmentstransferdollartopercentsell_currentfundstitle);
        colorManager.applyTitleColor(textViewFunds);

        MaterialCardView cardView = view.findViewById(R.id.cardview_investmentstransferdollartopercentsell_currentfunds);
        colorManager.applyCardColor(cardView);

        // setup the next button listener
        MaterialButton nextButton = view.findViewById(R.id.button_investmentstransferdollartopercentsell_next);
        colorManager.applyButtonColor(nextButton);
        // The click listener is replaced on every bind instead of being added to, so it never
        // fires more than once per tap.
        nextButton.setOnClickListener(this::handleNextButtonClick);

        // The rows, the total and the disclaimer are drawn before the base class's bindScreen
        // runs.
        refreshViewBasedOnScreen();
        setupCustodianDisclaimerText(screen);

        super.bindScreen(screen);

    }

    // override
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

	    // The adapter is created once here and kept on the RecyclerView. Later refreshes only
	    // clear and refill it, so the adapter lookups in the refresh methods work.
	    view = inflater.inflate(R.layout.fragment_investmentstransferdollartopercentsell, container, false);
	    RecyclerView recyclerView = view.findViewById(R.id.recyclerview_investmentstransferdollartopercentsell_currentfunds);
	    recyclerView.addItemDecoration(new DividerItemDecoration(view.getContext(), DividerItemDecoration.VERTICAL));
	    recyclerView.setLayoutManager(new LinearLayoutManager(view.getContext()));
	    TransferDollarToPercentSellRecyclerAdapter adapter = new TransferDollarToPercentSellRecyclerAdapter(colorManager);
	    recyclerView.setAdapter(adapter);
        // This runs after the adapter is attached, so a bind started here finds the adapter
        // instead of returning early.
        bindScreen();

	    return view;

    }

    @Override
    public ListView getListView() {
        // No ListView is supplied; the fund list is shown through the RecyclerView set up in
        // onCreateView.
        return null;
    }

    @Override
    BaseAdapter getNewBaseAdapter(List<ScreenList> screenLists) {
        return null;
    }

    @Override
    public void onResume() {
        // The listener is notified on every resume, including a return from the buy step.
        super.onResume();
        // notify delegate
        mInvestmentsTransferDollarToPercentSellListener.onInvestmentsTransferDollarToPercentSellResume();
    }

    // public

    public interface InvestmentsTransferDollarToPercentSellListener {
        void onInvestmentsTransferDollarToPercentSellResume();
        /**
         * The arguments map from the row's data: fundInputName is the text item's content, name
         * and units are the input-title item's name and value, value is the amount read at row
         * build time, and minValue and maxValue come from the text field's bounds.
         */
        void onInvestmentsTransferDollarToPercentSellItemSelected(String fundName, String fundInputName,
                                                                  String fundInputBalanceName, String fundInputBalanceValue,
                                                                  String fundInputTickerName, String fundInputTickerValue,
                                                                  String detailsName, String expandabledUri, String expandableTitle, String expandableContent,
                                                                  String name, BigDecimal value, String hint, String units,
                                                                  BigDecimal minValue, BigDecimal maxValue,
                                                                  String inputBalanceOverErrorText, int maxLength);
        /**
         * Blocked funds pass only their details uri, title and content, because no amount can be
         * entered for them.
         */
        void onInvestmentsTransferDollarToPercentSellBlockedItemSelected(String expandabledUri, String expandableTitle, String expandableContent);
    }

    /**
     * Looks up the first item with this api name in the screen and requires it to exist, otherwise
     * it throws NullPointerException. A null or zero amount clears the field, so a cleared fund
     * adds nothing to the total. Any other amount is stored as formatted text, and the rows and
     * total are then rebuilt from the screen.
     */
    public void setInputTextFieldValueUsingSellDollarAmount(final String apiName, final BigDecimal dollarAmount) {
        ListItem listItem = ResourceQuery.getFirstListItem(apiName, screen);
        Objects.requireNonNull(listItem);
        if (DecimalUtils.isNullOrZero(dollarAmount)) {
            listItem.input.textField.setValue(null);
        } else {
            String s = NumberFormats.formatDecimal(dollarAmount);
            listItem.input.textField.setValue(s);
        }
        refreshViewBasedOnScreen();
    }

    /**
     * Only one listener is kept; a later call replaces the earlier one.
     */
    public void setListener(InvestmentsTransferDollarToPercentSellListener listener) {
        mInvestmentsTransferDollarToPercentSellListener = listener;
    }

} // end of class
