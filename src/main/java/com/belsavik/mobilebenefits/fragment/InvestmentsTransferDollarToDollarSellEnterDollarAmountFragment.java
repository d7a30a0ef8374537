/*
 * Shows a one-field form for entering a dollar amount to sell from a fund, next to read-only
 * balance, ticker and title text and a details button. newInstance packs every display string and
 * numeric bound into the fragment's arguments, onCreate unpacks them into fields, and onCreateView
 * binds them to the layout. Each edit of the amount field and each save press run the same
 * parse-and-validate step. That step either shows an error and disables the save button, or clears
 * the error. A valid save hands the amount to the listener, so the listener and the injected
 * styler must both be set before the view is built or resumed.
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
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.belsavik.mobilebenefits.nba.R;
import com.belsavik.mobilebenefits.nba.R.id;

import java.math.BigDecimal;
import java.text.ParseException;
import java.util.Objects;

import app.format.DecimalUtils;
import app.format.NumberFormats;
import app.format.ScreenValues;

import app.core.ThemeStyler;

/**
 * Screen state lives in the argument bundle, so the m-prefixed fields are rebuilt from it in
 * onCreate each time the fragment is created rather than passed through a constructor.
 */
public class InvestmentsTransferDollarToDollarSellEnterDollarAmountFragment extends Hilt_InvestmentsTransferDollarToDollarSellEnterDollarAmountFragment {

    /**
     * Keys shared by newInstance, which writes them, and onCreate, which reads them back; a key
     * renamed in one place but not the other leaves that field null or zero.
     */
    private static final String ArgumentKey_DetailsButtonLabel = "ArgumentKey_DetailsButtonLabel";
    private static final String ArgumentKey_DetailsButtonListItemContent = "ArgumentKey_DetailsButtonListItemContent";
    private static final String ArgumentKey_DetailsButtonScreenTitle = "ArgumentKey_DetailsButtonScreenTitle";
    private static final String ArgumentKey_DetailsButtonUri = "ArgumentKey_DetailsButtonUri";
    private static final String ArgumentKey_CurrentBalance = "ArgumentKey_CurrentBalance";
    private static final String ArgumentKey_CurrentBalanceLabel = "ArgumentKey_CurrentBalanceLabel";
    private static final String ArgumentKey_FundName = "ArgumentKey_FundName";
    private static final String ArgumentKey_ListItemContentWithId = "ArgumentKey_ListItemContentWithId";
    private static final String ArgumentKey_SellDollarAmountHelperText = "ArgumentKey_SellDollarAmountHelperText";
    private static final String ArgumentKey_SellDollarAmountHint = "ArgumentKey_SellDollarAmountHint";
    /**
     * The three Canonical keys hold BigDecimal values written as strings by
     * DecimalUtils.toCanonicalString and turned back into numbers by DecimalUtils.parseCanonical.
     */
    private static final String ArgumentKey_SellDollarAmountInitialValueCanonical = "ArgumentKey_SellDollarAmountInitialValueCanonical";
    private static final String ArgumentKey_SellDollarAmountMaxLength = "ArgumentKey_SellDollarAmountMaxLength";
    private static final String ArgumentKey_SellDollarAmountMaxValueCanonical = "ArgumentKey_SellDollarAmountMaxValueCanonical";
    private static final String ArgumentKey_SellDollarAmountMaxValueError = "ArgumentKey_SellDollarAmountMaxValueError";
    private static final String ArgumentKey_SellDollarAmountMinValueCanonical = "ArgumentKey_SellDollarAmountMinValueCanonical";
    private static final String ArgumentKey_TickerSymbolLabel = "ArgumentKey_TickerSymbolLabel";
    private static final String ArgumentKey_TickerSymbolValue = "ArgumentKey_TickerSymbolValue";
    private static final String ArgumentKey_Title = "ArgumentKey_Title";

    /**
     * Set by the members injector's injectColorManager; onCreateView calls it to style the details
     * button, amount field and save button, so injection has to happen before the view is
     * inflated.
     */
    protected ThemeStyler colorManager;

    /**
     * Stays null until setListener is called; onResume and both button handlers call it without
     * checking, so the host must set it before the fragment resumes.
     */
    private InvestmentsTransferDollarToDollarSellEnterDollarAmountListener mInvestmentsTransferDollarToDollarSellEnterDollarAmountListener;

    private String mCurrentBalance;
    private String mCurrentBalanceLabel;
    private String mDetailsButtonLabel;
    private String mDetailsButtonListItemContent;
    private String mDetailsButtonScreenTitle;
    private String mDetailsButtonUri;
    private String mFundName;
    private String mListItemContentWithId;
    private String mSellDollarAmountHelperText;
    private String mSellDollarAmountHint;
    /**
     * Initial value and the two bounds used by parseAndValidateSellDollarAmount; only the max
     * bound has its own error text, held in mSellDollarAmountMaxValueError.
     */
    private BigDecimal mSellDollarAmountInitialValue;
    /**
     * Character cap for the amount field, applied as an InputFilter.LengthFilter in onCreateView;
     * Bundle.getInt gives 0 when the key is absent.
     */
    private int mSellDollarAmountMaxLength;
    private BigDecimal mSellDollarAmountMaxValue;
    private String mSellDollarAmountMaxValueError;
    private BigDecimal mSellDollarAmountMinValue;
    private String mTickerSymbolLabel;
    private String mTickerSymbolValue;
    private String mTitle;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are absent only if the fragment was built without newInstance; then every
        // field keeps its default of null or zero.
        if (getArguments() != null) {
            mFundName = getArguments().getString(ArgumentKey_FundName);
            mListItemContentWithId = getArguments().getString(ArgumentKey_ListItemContentWithId);
            mCurrentBalanceLabel = getArguments().getString(ArgumentKey_CurrentBalanceLabel);
            mCurrentBalance = getArguments().getString(ArgumentKey_CurrentBalance);
            mTickerSymbolLabel = getArguments().getString(ArgumentKey_TickerSymbolLabel);
            mTickerSymbolValue = getArguments().getString(ArgumentKey_TickerSymbolValue);
            mDetailsButtonLabel = getArguments().getString(ArgumentKey_DetailsButtonLabel);
            mDetailsButtonUri = getArguments().getString(ArgumentKey_DetailsButtonUri);
            mDetailsButtonScreenTitle = getArguments().getString(ArgumentKey_DetailsButtonScreenTitle);
            mDetailsButtonListItemContent = getArguments().getString(ArgumentKey_DetailsButtonListItemContent);
            mTitle = getArguments().getString(ArgumentKey_Title);
            // Canonical strings are parsed back into BigDecimal here, so later comparisons and the
            // scale check work on numbers, not text.
            mSellDollarAmountInitialValue = DecimalUtils.parseCanonical(getArguments().getString(ArgumentKey_SellDollarAmountInitialValueCanonical));
            mSellDollarAmountHint = getArguments().getString(ArgumentKey_SellDollarAmountHint);
            mSellDollarAmountHelperText = getArguments().getString(ArgumentKey_SellDollarAmountHelperText);
            mSellDollarAmountMinValue = DecimalUtils.parseCanonical(getArguments().getString(ArgumentKey_SellDollarAmountMinValueCanonical));
            mSellDollarAmountMaxValue = DecimalUtils.parseCanonical(getArguments().getString(ArgumentKey_SellDollarAmountMaxValueCanonical));
            mSellDollarAmountMaxValueError = getArguments().getString(ArgumentKey_SellDollarAmountMaxValueError);
            mSellDollarAmountMaxLength = getArguments().getInt(ArgumentKey_SellDollarAmountMaxLength);
        }
    }

    /**
     * Turns the raw field text into a number and treats an empty field as zero, so a blank entry
     * is judged by the minimum bound instead of failing to parse. Any other text goes to
     * NumberFormats.parseBigDecimal, and its ParseException passes to the caller.
     */
    private static BigDecimal convertSellDollarAmountEditTextNumberDecimalToBigDecimal(String sellDollarAmountTextNumberDecimal) throws ParseException {
        BigDecimal sellDollarAmount;
        if (TextUtils.isEmpty(sellDollarAmountTextNumberDecimal)) {
            sellDollarAmount = BigDecimal.ZERO;
        } else {
            sellDollarAmount = NumberFormats.parseBigDecimal(sellDollarAmountTextNumberDecimal);
        }
        return sellDollarAmount;
    }

    /**
     * Binds every unpacked argument to its view, wires the two buttons to the listener, and
     * installs live validation on the amount field.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate Layout
        View ret = inflater.inflate(R.layout.fragment_investmentstransferdollartodollarsellenterdollaramount, container, false);

        TextView currentBalanceLabel = ret.findViewById(R.id.textview_investmentstransferdollartodollarsellenterdollaramount_currentbalancelabel);
        currentBalanceLabel.setText(mCurrentBalanceLabel);

        TextView currentBalance = ret.findViewById(R.id.textview_investmentstransferdollartodollarsellenterdollaramount_currentbalance);
        currentBalance.setText(mCurrentBalance);

        TextView tickerSymbolLabel = ret.findViewById(R.id.textview_investmentstransferdollartodollarsellenterdollaramount_tickersymbollabel);
        tickerSymbolLabel.setText(mTickerSymbolLabel);

        TextView tickerSymbolValue = ret.findViewById(R.id.textview_investmentstransferdollartodollarsellenterdollaramount_tickersymbolvalue);
        tickerSymbolValue.setText(mTickerSymbolValue);

        MaterialButton detailsButton = ret.findViewById(R.id.button_investmentstransferdollartodollarsellenterdollaramount_details);
        detailsButton.setText(mDetailsButtonLabel);
        colorManager.applyButtonText(detailsButton);
        // The lambda reads the listener field at click time, so a listener set after the view is
        // built is still the one called.
        detailsButton.setOnClickListener(v -> mInvestmentsTransferDollarToDollarSellEnterDollarAmountListener.onInvestmentsTransferDollarToDollarSellEnterDollarAmountDetailsButtonClick(mDetailsButtonUri, mDetailsButtonScreenTitle, mDetailsButtonListItemContent));

        TextView title = ret.findViewById(R.id.textview_investmentstransferdollartodollarsellenterdollaramount_title);
        title.setText(mTitle);

        TextInputLayout sellDollarAmountTextInputLayout = ret.findViewById(R.id.textinputlayout_investmentstransferdollartodollarsellenterdollaramount_selldollaramount);
        sellDollarAmountTextInputLayout.setErrorEnabled(true);
        colorManager.applyTextInputLayout(sellDollarAmountTextInputLayout);
        sellDollarAmountTextInputLayout.setHint(mSellDollarAmountHint);
        sellDollarAmountTextInputLayout.setHelperText(mSellDollarAmountHelperText);

        final TextInputEditText sellDollarAmountTextInputEditText = ret.findViewById(R.id.textinputedittext_investmentstransferdollartodollarsellenterdollaramount_selldollaramount);
        // The initial value is written with two decimal places before the text watcher is
        // attached, so it does not trigger validation; it is first checked on the next edit or on
        // save.
        if (DecimalUtils.isPresent(mSellDollarAmountInitialValue)) {
            sellDollarAmountTextInputEditText.setText(NumberFormats.formatDecimalTwoPlaces(mSellDollarAmountInitialValue));
        }

        // setFilters swaps in the whole array, so this LengthFilter replaces any input filters the
        // layout gave the field.
        sellDollarAmountTextInputEditText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(mSellDollarAmountMaxLength) });
        // Validates on every change, so the error text and the save button's enabled state follow
        // the current text; an edit that makes the amount valid again clears the error and
        // re-enables save.
        sellDollarAmountTextInputEditText.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {
                String sellDollarAmountTextNumberDecimal = s.toString();
                ParseAndValidateSellDollarAmountResult parseResult = parseAndValidateSellDollarAmount(sellDollarAmountTextNumberDecimal);
                if (parseResult.hasError()) {
                    updateViewToShowSellDollarAmountError(parseResult.Error);
                } else {
                    updateViewToHideSellDollarAmountError();
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // ignored
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // ignored
            }
        });

        MaterialButton saveButton = ret.findViewById(R.id.button_investmentstransferdollartodollarsellenterdollaramount_save);
        colorManager.applyRaisedButton(saveButton);
        // Save is not disabled up front; until the first edit it keeps the layout's state, so
        // handleSaveButtonClick validates again instead of trusting the button state.
        saveButton.setOnClickListener(this::handleSaveButtonClick);

        // Return Layout
        return ret;
    }

    /**
     * Reads the amount back from the view rather than from a field, so the fragment's view must
     * exist; requireView throws otherwise. For example, with bounds 1 and 1000, text that parses
     * to 250.5 passes, and the listener gets 250.5 along with mListItemContentWithId.
     */
    private void handleSaveButtonClick(View view) {
        TextInputEditText sellDollarAmountTextInputEditText = requireView().findViewById(R.id.textinputedittext_investmentstransferdollartodollarsellenterdollaramount_selldollaramount);
        String sellDollarAmountTextNumberDecimal = Objects.requireNonNull(sellDollarAmountTextInputEditText.getText()).toString();
        ParseAndValidateSellDollarAmountResult parseResult = parseAndValidateSellDollarAmount(sellDollarAmountTextNumberDecimal);
        if (parseResult.hasError()) {
            updateViewToShowSellDollarAmountError(parseResult.Error);
        } else {
            mInvestmentsTransferDollarToDollarSellEnterDollarAmountListener
                    .onInvestmentsTransferDollarToDollarSellEnterDollarAmountSaveButtonClick(mListItemContentWithId, parseResult.SellDollarAmount);
        }
    }

    /**
     * Only factory that fills the argument bundle; the three BigDecimal parameters are stored as
     * canonical strings, the max length as an int, and everything else as plain strings.
     */
    public static InvestmentsTransferDollarToDollarSellEnterDollarAmountFragment newInstance(
            String fundName,
            String listItemContentWithId,
            String currentBalanceLabel,
            String currentBalance,
            String tickerSymbolLabel,
            String tickerSymbolValue,
            String detailsButtonLabel,
            String detailsButtonUri,
            String detailsButtonScreenTitle,
            String detailsButtonListItemContent,
            String title,
            BigDecimal sellDollarAmountInitialValue,
            String sellDollarAmountHint,
            String sellDollarAmountHelperText,
            BigDecimal sellDollarAmountMinValue,
            BigDecimal sellDollarAmountMaxValue,
            String sellDollarAmountMaxValueError,
            int sellDollarAmountMaxLength)
    {
        InvestmentsTransferDollarToDollarSellEnterDollarAmountFragment ret = new InvestmentsTransferDollarToDollarSellEnterDollarAmountFragment();
        Bundle args = new Bundle();
        args.putString(ArgumentKey_FundName, fundName);
        args.putString(ArgumentKey_ListItemContentWithId, listItemContentWithId);
        args.putString(ArgumentKey_CurrentBalanceLabel, currentBalanceLabel);
        args.putString(ArgumentKey_CurrentBalance, currentBalance);
        args.putString(ArgumentKey_TickerSymbolLabel, tickerSymbolLabel);
        args.putString(ArgumentKey_TickerSymbolValue, tickerSymbolValue);
        args.putString(ArgumentKey_DetailsButtonLabel, detailsButtonLabel);
        args.putString(ArgumentKey_DetailsButtonUri, detailsButtonUri);
        args.putString(ArgumentKey_DetailsButtonScreenTitle, detailsButtonScreenTitle);
        args.putString(ArgumentKey_DetailsButtonListItemContent, detailsButtonListItemContent);
        args.putString(ArgumentKey_Title, title);
        args.putString(ArgumentKey_SellDollarAmountInitialValueCanonical, DecimalUtils.toCanonicalString(sellDollarAmountInitialValue));
        args.putString(ArgumentKey_SellDollarAmountHint, sellDollarAmountHint);
        args.putString(ArgumentKey_SellDollarAmountHelperText, sellDollarAmountHelperText);
        args.putString(ArgumentKey_SellDollarAmountMinValueCanonical, DecimalUtils.toCanonicalString(sellDollarAmountMinValue));
        args.putString(ArgumentKey_SellDollarAmountMaxValueCanonical, DecimalUtils.toCanonicalString(sellDollarAmountMaxValue));
        args.putString(ArgumentKey_SellDollarAmountMaxValueError, sellDollarAmountMaxValueError);
        args.putInt(ArgumentKey_SellDollarAmountMaxLength, sellDollarAmountMaxLength);
        ret.setArguments(args);
        return ret;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Tells the listener which fund this screen is for each time the fragment resumes, not
        // just on first display.
        mInvestmentsTransferDollarToDollarSellEnterDollarAmountListener.onInvestmentsTransferDollarToDollarSellEnterDollarAmountResume(mFundName);
    }

    /**
     * Checks run in a fixed order and the first failure wins: unparseable text, more than two
     * decimal places, below the minimum, above the maximum. Only the maximum check uses the
     * caller-supplied message; the others share one generic string resource. Example: with max 500
     * and text 600, parsing gives 600 with scale 0, the first three checks pass, and
     * mSellDollarAmountMaxValueError is returned.
     */
    private ParseAndValidateSellDollarAmountResult parseAndValidateSellDollarAmount(String sellDollarAmountTextNumberDecimal) {
        BigDecimal sellDollarAmount;
        try {
            sellDollarAmount = convertSellDollarAmountEditTextNumberDecimalToBigDecimal(sellDollarAmountTextNumberDecimal);
        } catch (ParseException e) {
            return new ParseAndValidateSellDollarAmountResult(getString(R.string.investmentstransferdollartodollarsellenterdollaramount_selldollaramounterrorgeneric));
        }
        // scale counts digits after the decimal point, so 12.345 (scale 3) is rejected while 12.34
        // and 12 pass; a trailing zero counts too, so 12.340 is rejected if the parser keeps it.
        if (sellDollarAmount.scale() > 2) {
            return new ParseAndValidateSellDollarAmountResult(getString(R.string.investmentstransferdollartodollarsellenterdollaramount_selldollaramounterrorgeneric));
        }
        if (DecimalUtils.isLessThan(sellDollarAmount, mSellDollarAmountMinValue)) {
            return new ParseAndValidateSellDollarAmountResult(getString(R.string.investmentstransferdollartodollarsellenterdollaramount_selldollaramounterrorgeneric));
        }
        if (DecimalUtils.isGreaterThan(sellDollarAmount, mSellDollarAmountMaxValue)) {
            return new ParseAndValidateSellDollarAmountResult(mSellDollarAmountMaxValueError);
        }
        return new ParseAndValidateSellDollarAmountResult(sellDollarAmount);
    }

    /**
     * Clears the error through ScreenValues.clearError and re-enables save; both views are looked
     * up again on each call instead of being held in fields.
     */
    private void updateViewToHideSellDollarAmountError() {
        TextInputLayout sellDollarAmountTextInputLayout = requireView().findViewById(R.id.textinputlayout_investmentstransferdollartodollarsellenterdollaramount_selldollaramount);
        ScreenValues.clearError(sellDollarAmountTextInputLayout);
        MaterialButton saveButton = requireView().findViewById(R.id.button_investmentstransferdollartodollarsellenterdollaramount_save);
        saveButton.setEnabled(true);
    }

    /**
     * Called on every invalid keystroke as well as on save, so the same message may be passed
     * repeatedly; the save button stays disabled until a later edit passes validation.
     */
    private void updateViewToShowSellDollarAmountError(String error) {
        TextInputLayout sellDollarAmountTextInputLayout = requireView().findViewById(R.id.textinputlayout_investmentstransferdollartodollarsellenterdollaramount_selldollaramount);
        ScreenValues.setErrorIfChanged(sellDollarAmountTextInputLayout, error);
        MaterialButton saveButton = requireView().findViewById(R.id.button_investmentstransferdollartodollarsellenterdollaramount_save);
        saveButton.setEnabled(false);
    }

    /**
     * Must be called by the host before the fragment resumes; the fragment keeps only this one
     * reference.
     */
    public void setListener(InvestmentsTransferDollarToDollarSellEnterDollarAmountListener listener) {
        mInvestmentsTransferDollarToDollarSellEnterDollarAmountListener = listener;
    }

    /**
     * Holds either a parsed amount or an error message: each constructor sets one field and leaves
     * the other null.
     */
    private static class ParseAndValidateSellDollarAmountResult {
        BigDecimal SellDollarAmount;
        String Error;
        ParseAndValidateSellDollarAmountResult(BigDecimal sellDollarAmount) {
            SellDollarAmount = sellDollarAmount;
        }
        ParseAndValidateSellDollarAmountResult(String error) {
            Error = error;
        }
        /**
         * Success means Error is null or empty, so callers check this before reading
         * SellDollarAmount.
         */
        boolean hasError() {
            return !TextUtils.isEmpty(Error);
        }
    }

    /**
     * Host callbacks: the details click passes the three details-button arguments through
     * unchanged, save passes mListItemContentWithId and the validated amount, and resume passes
     * the fund name.
     */
    public interface InvestmentsTransferDollarToDollarSellEnterDollarAmountListener {
        void onInvestmentsTransferDollarToDollarSellEnterDollarAmountDetailsButtonClick(String detailsButtonUri, String detailsButtonScreenTitle, String detailsButtonListItemContent);
        void onInvestmentsTransferDollarToDollarSellEnterDollarAmountSaveButtonClick(String listItemContentWithId, BigDecimal sellDollarAmount);
        void onInvestmentsTransferDollarToDollarSellEnterDollarAmountResume(String fundName);
    }
}
