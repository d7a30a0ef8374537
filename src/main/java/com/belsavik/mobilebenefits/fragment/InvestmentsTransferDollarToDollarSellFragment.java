/*
 * Builds the sell-from list of a dollar-to-dollar fund transfer from the screen's
 * "InvestmentsTransferFromFund" lists, with one row per fund. A fund that has a blocked item gets
 * a blocked row; any other fund gets a sell row carrying its current amount. Tapping a row passes
 * that fund's labels, input limits and details to the registered listener, which can later write
 * an amount back through setInputTextFieldValueUsingSellDollarAmount. Every change rebuilds the
 * rows from the shared screen, then sums the entered amounts into a currency total that enables
 * Next only when positive. setListener must be called before the fragment resumes or a row is
 * tapped, because both use the listener directly.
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
import com.belsavik.mobilebenefits.activity.InvestmentsTransferDollarToDollarBuyActivity;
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

public class InvestmentsTransferDollarToDollarSellFragment extends ScreenBaseFragment {

    // Namespace
    //
    private static final String _namespaceBlockedItem = "InvestmentsTransferFromFundBlocked";
    /**
     * Resource keys: _namespaceFirst selects one ScreenList per fund, and the other keys select
     * items inside each fund's list.
     */
    private static final String _namespaceFirst = "InvestmentsTransferFromFund";
    private static final String _namespaceFundDetails = "InvestmentsTransferFromFundDetails";
    private static final String _namespaceFundInputBalance = "InvestmentsTransferFromFundInputBalance";
    private static final String _namespaceFundInputBalanceOverErrorText = "InvestmentsTransferFromFundInputBalanceOverErrorText";
    private static final String _namespaceFundInputTicker = "InvestmentsTransferFromFundInputTicker";
    private static final String _namespaceFundInputTitle = "InvestmentsTransferFromFundInputTitle";
    private static final String _namespaceFundName = "InvestmentsTransferFromFundName";
    private static final String _namespaceFundSubtitle = "InvestmentsTransferFromFundSubtitle";
    private static final String _namespaceItem = "InvestmentsTransferFromFundText";

    /**
     * Set only through setListener; onResume and the row click handlers call it without checking
     * for null.
     */
    private InvestmentsTransferDollarToDollarSellListener mInvestmentsTransferDollarToDollarSellListener;

    /**
     * Implemented by the host; the resume callback fires on every onResume, and the two selection
     * callbacks split fund rows from blocked fund rows.
     */
    public interface InvestmentsTransferDollarToDollarSellListener {
        void onInvestmentsTransferDollarToDollarSellResume();
        void onInvestmentsTransferDollarToDollarSellItemSelected(
                String fundName, String fundNameValue,
                String fundInputBalanceTitle, String fundInputBalance,
                String fundInputTickerTitle, String fundInputTicker,
                String fundDetails, String fundDetailsUri,String fundDetailsScreenTitle, String fundDetailsListId,
                String fundInputTitle,
                BigDecimal inputValue, String inputHint,
                String fundSubtitle,
                BigDecimal minimum, BigDecimal maximum,
                String errorText,
                int maxLength);
        void onInvestmentsTransferDollarToDollarSellBlockedItemSelected(String fundDetailsUri, String fundDetailsScreenTitle, String fundDetailsListId);
    }

    /**
     * Hands the whole current screen, including the amounts entered on this page, to the buy
     * activity so that the next step continues from that state.
     */
    private void handleNextButtonClick(View view) {
        Intent intent = IntentFactory.createIntentWithScreen(getContext(), screen, InvestmentsTransferDollarToDollarBuyActivity.class);
        startActivity(intent);
    }

    /**
     * Clears the adapter before refilling it so that repeated refreshes never duplicate rows;
     * returns early when the RecyclerView has no adapter yet.
     */
    private void refreshRecyclerViewBasedOnScreen() {
        RecyclerView recyclerView = view.findViewById(R.id.recyclerview_investmentstransferdollartodollarsell_currentfunds);
        TransferDollarToPercentSellRecyclerAdapter sellFundsAdapter = (TransferDollarToPercentSellRecyclerAdapter) recyclerView.getAdapter();
        if (sellFundsAdapter == null) return;

        sellFundsAdapter.clearItems();

        // Each ScreenList returned here describes one fund; funds are added in the order the
        // screen lists them.
        List<ScreenList> currentFundLists = ResourceQuery.getLists(_namespaceFirst, screen);
        for (ScreenList currentFundList : currentFundLists) {
            String fundName = ResourceQuery.getFirstLineName(ResourceQuery.getFirstListItem(_namespaceFundName, currentFundList));

            String fundDetails, fundDetailsUri, fundDetailsScreenTitle, fundDetailsListId;
            ListItem fundDetailsListItem = ResourceQuery.getFirstListItem(_namespaceFundDetails, currentFundList);
            // The details item is mandatory: a fund list without one throws NullPointerException
            // and stops the rest of the refresh.
            Objects.requireNonNull(fundDetailsListItem);
            fundDetails = ResourceQuery.getFirstLineName(fundDetailsListItem);
            fundDetailsUri = fundDetailsListItem.uri;
            fundDetailsScreenTitle = fundDetailsListItem.screenTitle;
            fundDetailsListId = fundDetailsListItem.content;

            // For these paired items, the first line's name holds the label and its value holds
            // the data, so each item yields two strings.
            String fundSubtitle, fundSubtitleName;
            ListItem fundSubtitleListItem = ResourceQuery.getFirstListItem(_namespaceFundSubtitle, currentFundList);
            fundSubtitle = ResourceQuery.getFirstLineName(fundSubtitleListItem);
            fundSubtitleName = ResourceQuery.getFirstLineValue(fundSubtitleListItem);

            String fundInputTitle, fundInputTitleLabel;
            ListItem fundInputTitleListItem = ResourceQuery.getFirstListItem(_namespaceFundInputTitle, currentFundList);
            fundInputTitleLabel = ResourceQuery.getFirstLineName(fundInputTitleListItem);
            fundInputTitle = ResourceQuery.getFirstLineValue(fundInputTitleListItem);

            String fundInputBalance, fundInputBalanceLabel;
            ListItem fundInputBalanceListItem = ResourceQuery.getFirstListItem(_namespaceFundInputBalance, currentFundList);
            fundInputBalanceLabel = ResourceQuery.getFirstLineName(fundInputBalanceListItem);
            fundInputBalance = ResourceQuery.getFirstLineValue(fundInputBalanceListItem);

            String fundInputTicker, fundInputTickerLabel;
            ListItem fundInputTickerListItem = ResourceQuery.getFirstListItem(_namespaceFundInputTicker, currentFundList);
            fundInputTickerLabel = ResourceQuery.getFirstLineName(fundInputTickerListItem);
            fundInputTicker = ResourceQuery.getFirstLineValue(fundInputTickerListItem);

            String fundErrorText;
            // The over-balance error text is only forwarded to the listener; this fragment does
            // not validate against the maximum itself.
            ListItem fundErrorTextListItem = ResourceQuery.getFirstListItem(_namespaceFundInputBalanceOverErrorText, currentFundList);
            fundErrorText = ResourceQuery.getFirstLineName(fundErrorTextListItem);

            BigDecimal fundInputValue, fundInputMinimum, fundInputMaximum;
            String fundInputHint;
            int fundInputMaxLength;

            String namespaceBlockedItem = _namespaceBlockedItem;
            ListItem blockedItem = ResourceQuery.getFirstListItem(namespaceBlockedItem, currentFundList);
            // Whether a blocked item is present decides the row type; blocked funds get no amount,
            // no input limits and no input text item lookup.
            boolean isFundBlocked = (blockedItem != null);

            if (isFundBlocked) {
                String blockedText = ResourceQuery.getFirstLineName(blockedItem);
                String finalFundDetailsUri = fundDetailsUri;
                String finalFundDetailsScreenTitle = fundDetailsScreenTitle;
                String finalFundDetailsListId = fundDetailsListId;
                // A blocked row's click reports only the details URI, screen title and list id, so
                // the host can open the fund details.
                View.OnClickListener onClickListener = v -> {
                    mInvestmentsTransferDollarToDollarSellListener.onInvestmentsTransferDollarToDollarSellBlockedItemSelected(finalFundDetailsUri, finalFundDetailsScreenTitle, finalFundDetailsListId);
                };
                TransferDollarToPercentSellRecyclerAdapter.SellBlockedItem blockedFundItem = new TransferDollarToPercentSellRecyclerAdapter.SellBlockedItem(fundName, fundSubtitle, blockedText, onClickListener);
                sellFundsAdapter.addBlockedItem(blockedFundItem);
           } else {
                // A fund that is not blocked but lacks the text item adds no row at all and is
                // skipped silently.
                ListItem listItem = ScreenValues.findListItem(currentFundList, _namespaceItem);
                if (listItem != null) {
                    String fundTextContent = listItem.content;
                    // The input limits and hint come from the text item's text field;
                    // fundInputValue is the currently entered amount, the same value that
                    // sumDecimalAmounts totals.
                    fundInputMinimum = DecimalUtils.toBigDecimal(listItem.input.textField.minValue);
                    fundInputMaximum = DecimalUtils.toBigDecimal(listItem.input.textField.maxValue);
                    fundInputMaxLength = listItem.input.textField.maxLength;
                    fundInputHint = listItem.input.textField.hint;
                    fundInputValue = ScreenValues.parseDecimalInput(listItem);
                    String finalFundDetails = fundDetails;
                    String finalFundDetailsUri = fundDetailsUri;
                    String finalFundDetailsScreenTitle = fundDetailsScreenTitle;
                    String finalFundDetailsListId = fundDetailsListId;
                    View.OnClickListener onClickListener = v -> {
                        // Arguments are positional: the text item's content fills fundNameValue,
                        // the input title's name line fills fundInputTitle, and its value line
                        // fills fundSubtitle.
                        mInvestmentsTransferDollarToDollarSellListener.onInvestmentsTransferDollarToDollarSellItemSelected(
                                fundName, fundTextContent,
                                fundInputBalanceLabel, fundInputBalance,
                                fundInputTickerLabel, fundInputTicker,
                                finalFundDetails, finalFundDetailsUri, finalFundDetailsScreenTitle, finalFundDetailsListId,
                                fundInputTitleLabel,
                                fundInputValue, fundInputHint,
                                fundInputTitle,
                                fundInputMinimum, fundInputMaximum,
                                fundErrorText,
                                fundInputMaxLength);
                    };
                    // The row shows the fund name, the subtitle name line, the current amount and
                    // the subtitle value line.
                    TransferDollarToPercentSellRecyclerAdapter.SellItem fundItem = new TransferDollarToPercentSellRecyclerAdapter.SellItem(fundName, fundSubtitle, fundInputValue, fundSubtitleName, onClickListener);
                    sellFundsAdapter.addSellItem(fundItem);
                }
            }
        }
    }

    /**
     * Rows are rebuilt first and the total comes from the same screen afterwards, so the total
     * shown matches the amounts in the rows after every refresh.
     */
    private void refreshViewBasedOnScreen() {
        refreshRecyclerViewBasedOnScreen();
        BigDecimal totalDollarAmount = ScreenValues.sumDecimalAmounts(screen, _namespaceFirst, _namespaceItem);
        refreshViewBasedOnTotalDollarAmount(totalDollarAmount);
    }

    /**
     * A zero total disables Next; for example, 150.00 entered on one fund and nothing on the
     * others enables it and shows 150.00 formatted as currency.
     */
    private void refreshViewBasedOnTotalDollarAmount(BigDecimal totalDollarAmount) {
        TextView totalDollarAmountView = view.findViewById(R.id.textview_investmentstransferdollartodollarsell_totaldollaramount);
        totalDollarAmountView.setText(NumberFormats.formatCurrency(totalDollarAmount));
        MaterialButton nextButton = view.findViewById(R.id.button_investmentstransferdollartodollarsell_next);
        nextButton.setEnabled(DecimalUtils.isPositive(totalDollarAmount));
    }

    /**
     * When the disclaimer HTML is empty or absent the view is hidden; otherwise its links become
     * tappable through LinkMovementMethod, and the cast requires the host activity to be a
     * ScreenActivity.
     */
    private void setupCustodianDisclaimerText(Screen screen) {
        TextView custodianDisclaimer = view.findViewById(R.id.textview_investmentstransferdollartodollarsell_custodiandisclaimer);
        String html = ResourceQuery.getFirstListItemFirstLineName("InvestmentsCustodianDisclaimerText", screen);
        if (TextUtils.isEmpty(html)) {
            custodianDisclaimer.setVisibility(View.GONE);
        } else {
            custodianDisclaimer.setText(HtmlLinks.linkifyHtml(html, (ScreenActivity) requireActivity()));
            custodianDisclaimer.setMovementMethod(LinkMovementMethod.getInstance());
            custodianDisclaimer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Stores a non-null screen even before the view exists, so that the no-argument bindScreen()
     * in onCreateView can bind it later; a null screen leaves the previous one in place.
     */
    @Override
    public void bindScreen(Screen screen) {
        if (screen == null) return;
        this.screen = screen;
        if (view == null) return;

        // Analytics are recorded on every bind, which includes each call that happens after the
        // view exists.
        AnalyticsTracker.getInstance().trackRawState(screen.analyticsScreenName);
        TextView currentFundsTitle = view.findViewById(R.id.textview_investmentstransferdollartodollarsell_currentfundstitle);
        colorManager.colorSectionTitle(currentFundsTitle);

        MaterialCardView currentFundsCardView = view.findViewById(R.id.cardview_investmentstransferdollartodollarsell_currentfunds);
        colorManager.colorCardView(currentFundsCardView);

        MaterialButton nextButton = view.findViewById(R.id.button_investmentstransferdollartodollarsell_next);
        colorManager.colorButton(nextButton);

        // The listener is re-set on each bind; it reads the screen field when clicked, so it
        // always uses the latest bound screen.
        nextButton.setOnClickListener(this::handleNextButtonClick);

        refreshViewBasedOnScreen();
        setupCustodianDisclaimerText(screen);
        super.bindScreen(screen);
    }

    /**
     * The fund rows come from a RecyclerView, so no BaseAdapter is supplied and getListView
     * likewise returns null.
     */
    @Override
    BaseAdapter getNewBaseAdapter(List<ScreenList> lists) {
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The adapter must be attached before bindScreen(), otherwise
        // refreshRecyclerViewBasedOnScreen returns without building any rows.
        view = inflater.inflate(R.layout.fragment_investmentstransferdollartodollarsell, container, false);

        RecyclerView currentFundsRecyclerView = view.findViewById(R.id.recyclerview_investmentstransferdollartodollarsell_currentfunds);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(view.getContext(), DividerItemDecoration.VERTICAL);
        currentFundsRecyclerView.addItemDecoration(dividerItemDecoration);
        currentFundsRecyclerView.setLayoutManager(new LinearLayoutManager(view.getContext()));
        currentFundsRecyclerView.setAdapter(new TransferDollarToPercentSellRecyclerAdapter(colorManager));

        bindScreen();
        return view;
    }

    @Override
    public ListView getListView() {
        return null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Notifies the host on every resume, including returns from other screens.
        mInvestmentsTransferDollarToDollarSellListener.onInvestmentsTransferDollarToDollarSellResume();
    }

    /**
     * Looks up the item whose namespace is the given id, then sets its text field; a null or zero
     * value clears the field, so for example 0 leaves it empty, while 250 stores
     * NumberFormats.formatDecimal(250). A full refresh then updates the rows, the total and the
     * Next button. A missing item throws NullPointerException.
     */
    public void setInputTextFieldValueUsingSellDollarAmount(String fundDetailsListId, BigDecimal value) {
        ListItem listItem = ResourceQuery.getFirstListItem(fundDetailsListId, screen);
        Objects.requireNonNull(listItem);

        if (DecimalUtils.isNullOrZero(value)) {
            listItem.input.textField.setValue(null);
        } else {
            listItem.input.textField.setValue(NumberFormats.formatDecimal(value));
        }
        refreshViewBasedOnScreen();
    }

    public void setListener(InvestmentsTransferDollarToDollarSellListener listener) {
        mInvestmentsTransferDollarToDollarSellListener = listener;
    }
}
