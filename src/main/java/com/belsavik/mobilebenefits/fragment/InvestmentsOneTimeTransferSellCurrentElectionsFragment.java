/*
 * Shows a plan's current balance and a field for the dollar amount to sell. It checks that amount
 * as the user types and again on Next, then hands it to the transaction summary screen. Labels,
 * limits and warning texts all come from the bound screen, looked up by list keys through
 * ResourceQuery. The text watcher and the Next handler share one validator,
 * parseAndValidateSellDollarAmount, whose result holds either an amount or an error message. An
 * error disables Next and a pass enables it again. On Next the checked amount is written back into
 * the screen's amount item before the summary activity is started with that same screen.
 */
package com.belsavik.mobilebenefits.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.belsavik.mobilebenefits.activity.InvestmentsOneTimeTransferSellCurrentElectionsTransactionSummaryActivity;
import com.belsavik.mobilebenefits.nba.R;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.ListItem;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.Screen;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.ScreenList;
import com.belsavik.mobilebenefits.webservice.datacontract.helper.ResourceQuery;

import java.math.BigDecimal;
import java.text.ParseException;
import java.util.List;
import java.util.Objects;

import app.format.DecimalUtils;
import app.format.NumberFormats;
import app.format.ScreenValues;

import app.core.AnalyticsTracker;
import app.core.IntentFactory;

public class InvestmentsOneTimeTransferSellCurrentElectionsFragment extends ScreenBaseFragment {
    /**
     * Empty input counts as zero rather than as a parse failure, so a cleared field is checked
     * against the limits instead of showing the monetary warning. Any other text goes to
     * NumberFormats, and the caller turns its ParseException into that warning.
     */
    private static BigDecimal convertSellDollarAmountEditTextNumberDecimalToBigDecimal(String sellDollarAmountTextValue) throws ParseException {
        if (TextUtils.isEmpty(sellDollarAmountTextValue)) {
            return BigDecimal.ZERO;
        }
        return NumberFormats.parseBigDecimal(sellDollarAmountTextValue);
    }

    /**
     * Runs the same validation as the text watcher because the watcher fires only after an edit,
     * so a field that was never touched still needs checking here. On failure it shows the error,
     * disables Next and returns without navigating.
     */
    private void handleNextButtonClick(View view) {
        Editable sellDollarAmountEditTextNumberDecimalEditableText =
                ((TextInputEditText) requireView().findViewById(R.id.textinputedittext_investmentsonetimetransfersellcurrentelections_selldollaramount)).getText();
        // getText on the edit text is declared nullable, and requireNonNull makes that case fail
        // here at once.
        Objects.requireNonNull(sellDollarAmountEditTextNumberDecimalEditableText);
        String sellDollarAmountTextValue = sellDollarAmountEditTextNumberDecimalEditableText.toString();
        ParseAndValidateSellDollarAmountResult sellDollarAmountResult = parseAndValidateSellDollarAmount(sellDollarAmountTextValue);
        if (sellDollarAmountResult.hasError()) {
            updateViewToShowSellDollarAmountError(sellDollarAmountResult.Error);
            return;
        }
        ListItem amountItem = ResourceQuery.getFirstListItem("InvestmentsOneTimeTransferSellCurrentElectionsAmount", screen);
        Objects.requireNonNull(amountItem);
        // The amount is stored as formatted decimal text in the amount item, the same item the
        // summary fragment reads for its sell and buy amounts, so it must be written before the
        // activity starts.
        amountItem.input.textField.setValue(NumberFormats.formatDecimal(sellDollarAmountResult.SellDollarAmount));
        startActivity(IntentFactory.createIntentWithScreen(getContext(), screen, InvestmentsOneTimeTransferSellCurrentElectionsTransactionSummaryActivity.class));
    }

    /**
     * Checks run in a fixed order and the first failure wins: text that won't parse, more than two
     * decimal places, above max, then the min/max rules. Example with max 1000 and min 50: 1200
     * gives the exceed-max warning, 20 the below-minimum warning, 12.345 (scale 3) the monetary
     * warning, and 75.50 returns the amount.
     */
    private ParseAndValidateSellDollarAmountResult parseAndValidateSellDollarAmount(String sellDollarAmountTextValue) {
        BigDecimal sellDollarAmount;
        try {
            sellDollarAmount = convertSellDollarAmountEditTextNumberDecimalToBigDecimal(sellDollarAmountTextValue);
        } catch (ParseException e) {
            return new ParseAndValidateSellDollarAmountResult(ResourceQuery.getFirstListItemFirstLineName("InvestmentsOneTimeTransferSellCurrentElectionsWarningMustBeMonetary", screen));
        }
        // More than two decimal places is not a monetary amount
        if (sellDollarAmount.scale() > 2) {
            return new ParseAndValidateSellDollarAmountResult(ResourceQuery.getFirstListItemFirstLineName("InvestmentsOneTimeTransferSellCurrentElectionsWarningMustBeMonetary", screen));
        }
        // Limits are read from the amount item on every call, so they follow whichever screen is
        // bound at the time.
        ListItem amountItem = ResourceQuery.getFirstListItem("InvestmentsOneTimeTransferSellCurrentElectionsAmount", screen);
        Objects.requireNonNull(amountItem);
        BigDecimal maxValueD = DecimalUtils.toBigDecimal(amountItem.input.textField.maxValue);
        BigDecimal minValueD = DecimalUtils.toBigDecimal(amountItem.input.textField.minValue);
        if (DecimalUtils.isGreaterThan(sellDollarAmount, maxValueD)) {
            return new ParseAndValidateSellDollarAmountResult(ResourceQuery.getFirstListItemFirstLineName("InvestmentsOneTimeTransferSellCurrentElectionsWarningExceedMax", screen));
        }
        // When max is below min, only exactly max may be sold. With max 40 and min 50, 30 gets the
        // liquidation warning, 45 has already failed as above max, and 40 passes. When max equals
        // min neither this branch nor the next applies, so any amount up to max passes.
        if (DecimalUtils.isLessThan(maxValueD, minValueD) &&
            DecimalUtils.isNotEqual(sellDollarAmount, maxValueD)) {
            return new ParseAndValidateSellDollarAmountResult(ResourceQuery.getFirstListItemFirstLineName("InvestmentsOneTimeTransferSellCurrentElectionsWarningLiquidation", screen));
        }
        if (DecimalUtils.isGreaterThan(maxValueD, minValueD) &&
            DecimalUtils.isLessThan(sellDollarAmount, minValueD)) {
            return new ParseAndValidateSellDollarAmountResult(ResourceQuery.getFirstListItemFirstLineName("InvestmentsOneTimeTransferSellCurrentElectionsWarningBelowMinimum", screen));
        }
        return new ParseAndValidateSellDollarAmountResult(sellDollarAmount);
    }

    /**
     * Paired with updateViewToShowSellDollarAmountError, so after each edit the Next button's
     * enabled state matches the latest validation result.
     */
    private void updateViewToHideSellDollarAmountError() {
        ScreenValues.clearError((TextInputLayout) requireView().findViewById(R.id.textinputlayout_investmentsonetimetransfersellcurrentelections_selldollaramount));
        MaterialButton button = requireView().findViewById(R.id.button_investmentsonetimetransfersellcurrentelections_next);
        button.setEnabled(true);
    }

    private void updateViewToShowSellDollarAmountError(String errorText) {
        ScreenValues.setErrorIfChanged((TextInputLayout) requireView().findViewById(R.id.textinputlayout_investmentsonetimetransfersellcurrentelections_selldollaramount), errorText);
        MaterialButton button = requireView().findViewById(R.id.button_investmentsonetimetransfersellcurrentelections_next);
        button.setEnabled(false);
    }

    @Override
    public void bindScreen(Screen screen) {
        if (screen == null) {
            return;
        }
        this.screen = screen;
        if (view == null) {
            return;
        }
        AnalyticsTracker.getInstance().trackRawState(this.screen.analyticsScreenName);

        TextView planName = (TextView) view.findViewById(R.id.textview_investmentsonetimetransfersellcurrentelections_planname);
        // The balance-details list supplies the plan name as its title. Its first item supplies
        // the balance label from the first line's name and the balance from that line's value.
        planName.setText(ResourceQuery.getFirstList("InvestmentsOneTimeTransferSellCurrentElectionsBalanceDetails", this.screen).title);

        ListItem currentBalanceItem = ResourceQuery.getFirstListItem("InvestmentsOneTimeTransferSellCurrentElectionsBalanceDetails", this.screen);

        TextView currentBalanceLabel = (TextView) view.findViewById(R.id.textview_investmentsonetimetransfersellcurrentelections_currentbalancelabel);
        currentBalanceLabel.setText(ResourceQuery.getFirstLineName(currentBalanceItem));

        TextView currentBalance = (TextView) view.findViewById(R.id.textview_investmentsonetimetransfersellcurrentelections_currentbalance);
        currentBalance.setText(ResourceQuery.getFirstLineValue(currentBalanceItem));

        TextView transactionDetailsTitle = (TextView) view.findViewById(R.id.textview_investmentsonetimetransfersellcurrentelections_title);
        transactionDetailsTitle.setText(ResourceQuery.getFirstList("InvestmentsOneTimeTransferSellCurrentElectionsTransactionDetails", this.screen).title);

        TextView instructions = (TextView) view.findViewById(R.id.textview_investmentsonetimetransfersellcurrentelections_instructions);
        instructions.setText(ResourceQuery.getFirstListItemFirstLineName("InvestmentsOneTimeTransferSellCurrentElectionsTransactionDesc", this.screen));

        ListItem amountItem = ResourceQuery.getFirstListItem("InvestmentsOneTimeTransferSellCurrentElectionsAmount", this.screen);
        Objects.requireNonNull(amountItem);

        TextInputLayout sellDollarAmountTextInputLayout = view.findViewById(R.id.textinputlayout_investmentsonetimetransfersellcurrentelections_selldollaramount);
        // Error display is switched on up front so the later calls that show or clear the
        // validation message have an error line to use.
        sellDollarAmountTextInputLayout.setErrorEnabled(true);
        colorManager.styleTextInputLayout(sellDollarAmountTextInputLayout);
        sellDollarAmountTextInputLayout.setHint(amountItem.input.textField.hint);
        sellDollarAmountTextInputLayout.setHelperText(ResourceQuery.getFirstLineName(amountItem));
        TextInputEditText sellDollarAmountTextInputEditText = view.findViewById(R.id.textinputedittext_investmentsonetimetransfersellcurrentelections_selldollaramount);
        // LengthFilter caps how many characters can be entered at the screen's maxLength.
        // setFilters replaces any filters the field already had.
        InputFilter[] sellDollarAmountTextInputEditTextInputFilters = new InputFilter[]{
                new InputFilter.LengthFilter(amountItem.input.textField.maxLength),
        };
        sellDollarAmountTextInputEditText.setFilters(sellDollarAmountTextInputEditTextInputFilters);
        sellDollarAmountTextInputEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable sellDollarAmountEditableText) {
                String sellDollarAmountTextValue = sellDollarAmountEditableText.toString();
                ParseAndValidateSellDollarAmountResult sellDollarAmountResult = parseAndValidateSellDollarAmount(sellDollarAmountTextValue);
                if (sellDollarAmountResult.hasError()) {
                    updateViewToShowSellDollarAmountError(sellDollarAmountResult.Error);
                } else {
                    updateViewToHideSellDollarAmountError();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }
        });

        MaterialButton next = view.findViewById(R.id.button_investmentsonetimetransfersellcurrentelections_next);
        colorManager.styleButton(next);
        next.setText(ResourceQuery.getFirstListItemFirstLineName("InvestmentsOneTimeTransferSellCurrentElectionsNext", this.screen));
        next.setOnClickListener(this::handleNextButtonClick);

        super.bindScreen(screen);
    }

    @Override
    public ListView getListView() { return null; }

    @Override
    BaseAdapter getNewBaseAdapter(List<ScreenList> screenLists) { return null; }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // view must be assigned before bindScreen runs, because bindScreen(Screen) returns early
        // while view is null.
        view = inflater.inflate(R.layout.fragment_investmentsonetimetransfersellcurrentelections, container, false);

        bindScreen();

        return view;
    }

    /**
     * Holds either a checked amount or an error message, depending on which constructor built it.
     * hasError is true only for non-empty text, so a null or empty message counts as success.
     */
    private static class ParseAndValidateSellDollarAmountResult {
        String Error;
        BigDecimal SellDollarAmount;

        ParseAndValidateSellDollarAmountResult(BigDecimal sellDollarAmount) { SellDollarAmount = sellDollarAmount; }
        ParseAndValidateSellDollarAmountResult(String error) { Error = error; }

        boolean hasError() { return !TextUtils.isEmpty(Error); }
    }
}
