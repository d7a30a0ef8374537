/*
 * Shows a screen where the user enters a dollar amount to sell from one fund, next to the fund's
 * current balance, its ticker symbol and a details button, and hands the checked amount back to a
 * host listener. newInstance packs every label, error text and limit into the arguments Bundle,
 * turning the BigDecimal values into canonical strings. onCreate unpacks them into fields, and
 * onCreateView binds those fields to the layout. Each edit of the amount field runs
 * parseAndValidateSellDollarAmount, which either shows one of the supplied error texts and
 * disables Save, or clears the error and enables Save. Save runs the same check again and reports
 * the parsed amount only when the check passes.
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

import java.math.BigDecimal;
import java.text.ParseException;
import java.util.Objects;

import app.core.ThemeStyler;
import app.format.DecimalUtils;
import app.format.NumberFormats;
import app.format.ScreenValues;

public class InvestmentsOneTimeTransferSellCustomEnterDollarAmountFragment extends Hilt_InvestmentsOneTimeTransferSellCustomEnterDollarAmountFragment {
    //region Interface
    public interface InvestmentsOneTimeTransferSellCustomEnterDollarAmountListener {
        /**
         * Called from onResume with the fund name read from the arguments, each time the fragment
         * resumes.
         */
        void onInvestmentsOneTimeTransferSellCustomEnterDollarAmountResume(String fundName);
        /**
         * Receives the details URI, screen title and list item content exactly as they were passed
         * to newInstance.
         */
        void onInvestmentsOneTimeTransferSellCustomEnterDollarAmountDetailsButtonClick(String detailsButtonUri, String detailsButtonScreenTitle, String detailsButtonListItemContent);
        /**
         * Called only after the final check in handleSaveButtonClick passes, so the amount is
         * zero, or within the limits, with at most two decimal places.
         */
        void onInvestmentsOneTimeTransferSellCustomEnterDollarAmountSaveButtonClick(String listItemContentWithId, BigDecimal sellDollarAmount);
    }

    /**
     * onResume and both button handlers call the listener stored here, so it needs to be set
     * before the fragment resumes or its buttons are tapped.
     */
    public void setListener(InvestmentsOneTimeTransferSellCustomEnterDollarAmountListener listener) {
        this.mInvestmentsOneTimeTransferSellCustomEnterDollarAmountListener = listener;
    }
    //endregion

    //region Constants, Members, and Injections
    protected ThemeStyler colorManager;

    /**
     * These are the Bundle keys that newInstance writes and onCreate reads back. The three keys
     * ending in Canonical hold BigDecimal values stored as strings.
     */
    private static final String ArgumentKey_FundName = "ArgumentKey_FundName";
    private static final String ArgumentKey_ListItemContentWithId = "ArgumentKey_ListItemContentWithId";
    private static final String ArgumentKey_CurrentBalanceLabel = "ArgumentKey_CurrentBalanceLabel";
    private static final String ArgumentKey_CurrentBalance = "ArgumentKey_CurrentBalance";
    private static final String ArgumentKey_TickerSymbolLabel = "ArgumentKey_TickerSymbolLabel";
    private static final String ArgumentKey_TickerSymbolValue = "ArgumentKey_TickerSymbolValue";
    private static final String ArgumentKey_DetailsButtonLabel = "ArgumentKey_DetailsButtonLabel";
    private static final String ArgumentKey_DetailsButtonUri = "ArgumentKey_DetailsButtonUri";
    private static final String ArgumentKey_DetailsButtonScreenTitle = "ArgumentKey_DetailsButtonScreenTitle";
    private static final String ArgumentKey_DetailsButtonListItemContent = "ArgumentKey_DetailsButtonListItemContent";
    private static final String ArgumentKey_Title = "ArgumentKey_Title";
    private static final String ArgumentKey_SellDollarAmountInitialValueCanonical = "ArgumentKey_SellDollarAmountInitialValueCanonical";
    private static final String ArgumentKey_SellDollarAmountHint = "ArgumentKey_SellDollarAmountHint";
    private static final String ArgumentKey_SellDollarAmountHelperText = "ArgumentKey_SellDollarAmountHelperText";
    private static final String ArgumentKey_SellDollarAmountMinValueCanonical = "ArgumentKey_SellDollarAmountMinValueCanonical";
    private static final String ArgumentKey_SellDollarAmountMaxValueCanonical = "ArgumentKey_SellDollarAmountMaxValueCanonical";
    private static final String ArgumentKey_SellDollarAmountMaxValueError = "ArgumentKey_SellDollarAmountMaxValueError";
    private static final String ArgumentKey_SellDollarAmountMaxLength = "ArgumentKey_SellDollarAmountMaxLength";
    private static final String ArgumentKey_SellDollarAmountMinValueError = "ArgumentKey_SellDollarAmountMinValueError";
    private static final String ArgumentKey_SellDollarAmountGenericError = "ArgumentKey_SellDollarAmountGenericError";
    private static final String ArgumentKey_SellDollarAmountLiquidationError = "ArgumentKey_SellDollarAmountLiquidationError";
    private static final String ArgumentKey_SaveLabel = "ArgumentKey_SaveLabel";

    private String mFundName;
    private String mListItemContentWithId;
    private String mCurrentBalanceLabel;
    private String mCurrentBalance;
    private String mTickerSymbolLabel;
    private String mTickerSymbolValue;
    private String mDetailsButtonLabel;
    private String mDetailsButtonUri;
    private String mDetailsButtonScreenTitle;
    private String mDetailsButtonListItemContent;
    private String mTitle;
    /**
     * The initial value and the min and max limits are kept as BigDecimal so the comparisons in
     * parseAndValidateSellDollarAmount are decimal-exact. They are rebuilt from canonical strings
     * in onCreate.
     */
    private BigDecimal mSellDollarAmountInitialValue;
    private String mSellDollarAmountHint;
    private String mSellDollarAmountHelperText;
    private BigDecimal mSellDollarAmountMinValue;
    private BigDecimal mSellDollarAmountMaxValue;
    private String mSellDollarAmountMaxValueError;
    /**
     * Passed to an InputFilter.LengthFilter, so it caps how many characters the amount field
     * accepts, not the numeric value.
     */
    private int mSellDollarAmountMaxLength;
    private String mSellDollarAmountMinValueError;
    private String mSellDollarAmountGenericError;
    private String mSellDollarAmountLiquidationError;
    private String mSaveLabel;

    /**
     * Set only through setListener. It is not restored from the arguments, so the host has to
     * supply it.
     */
    private InvestmentsOneTimeTransferSellCustomEnterDollarAmountListener mInvestmentsOneTimeTransferSellCustomEnterDollarAmountListener;
    //endregion

    //region Constructor and Factory Method
    public InvestmentsOneTimeTransferSellCustomEnterDollarAmountFragment() {
    }

    /**
     * Stores every value in the arguments Bundle instead of in fields, so onCreate can read them
     * back when the fragment is recreated from its arguments.
     */
    public static InvestmentsOneTimeTransferSellCustomEnterDollarAmountFragment newInstance(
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
            int sellDollarAmountMaxLength,
            String sellDollarAmountMinValueError,
            String sellDollarAmountGenericError,
            String sellDollarAmountLiquidationError,
            String saveLabel) {
        InvestmentsOneTimeTransferSellCustomEnterDollarAmountFragment fragment = new InvestmentsOneTimeTransferSellCustomEnterDollarAmountFragment();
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
        // A Bundle has no BigDecimal slot, so the value travels as a string and is turned back
        // into a BigDecimal by fromCanonicalString in onCreate.
        args.putString(ArgumentKey_SellDollarAmountInitialValueCanonical, DecimalUtils.toCanonicalString(sellDollarAmountInitialValue));
        args.putString(ArgumentKey_SellDollarAmountHint, sellDollarAmountHint);
        args.putString(ArgumentKey_SellDollarAmountHelperText, sellDollarAmountHelperText);
        args.putString(ArgumentKey_SellDollarAmountMinValueCanonical, DecimalUtils.toCanonicalString(sellDollarAmountMinValue));
        args.putString(ArgumentKey_SellDollarAmountMaxValueCanonical, DecimalUtils.toCanonicalString(sellDollarAmountMaxValue));
        args.putString(ArgumentKey_SellDollarAmountMaxValueError, sellDollarAmountMaxValueError);
        args.putInt(ArgumentKey_SellDollarAmountMaxLength, sellDollarAmountMaxLength);
        args.putString(ArgumentKey_SellDollarAmountMinValueError, sellDollarAmountMinValueError);
        args.putString(ArgumentKey_SellDollarAmountGenericError, sellDollarAmountGenericError);
        args.putString(ArgumentKey_SellDollarAmountLiquidationError, sellDollarAmountLiquidationError);
        args.putString(ArgumentKey_SaveLabel, saveLabel);
        // Nothing is read back here. All fields are filled later in onCreate.
        fragment.setArguments(args);

        return fragment;
    }
    //endregion

    //region Overridden Methods
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments, every field keeps its default of null, or 0 for the max length.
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
            // The initial, min and max amounts are decoded from the canonical strings written by
            // newInstance.
            mSellDollarAmountInitialValue = DecimalUtils.fromCanonicalString(getArguments().getString(ArgumentKey_SellDollarAmountInitialValueCanonical));
            mSellDollarAmountHint = getArguments().getString(ArgumentKey_SellDollarAmountHint);
            mSellDollarAmountHelperText = getArguments().getString(ArgumentKey_SellDollarAmountHelperText);
            mSellDollarAmountMinValue = DecimalUtils.fromCanonicalString(getArguments().getString(ArgumentKey_SellDollarAmountMinValueCanonical));
            mSellDollarAmountMaxValue = DecimalUtils.fromCanonicalString(getArguments().getString(ArgumentKey_SellDollarAmountMaxValueCanonical));
            mSellDollarAmountMaxValueError = getArguments().getString(ArgumentKey_SellDollarAmountMaxValueError);
            // getInt returns 0 when the key is absent.
            mSellDollarAmountMaxLength = getArguments().getInt(ArgumentKey_SellDollarAmountMaxLength);
            mSellDollarAmountMinValueError = getArguments().getString(ArgumentKey_SellDollarAmountMinValueError);
            mSellDollarAmountGenericError = getArguments().getString(ArgumentKey_SellDollarAmountGenericError);
            mSellDollarAmountLiquidationError = getArguments().getString(ArgumentKey_SellDollarAmountLiquidationError);
            mSaveLabel = getArguments().getString(ArgumentKey_SaveLabel);
        }
    }

    /**
     * Binds the stored labels to the layout, then wires the amount field's live validation and the
     * two buttons.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_investmentsonetimetransfersellcustomenterdollaramount, container, false);

        TextView currentBalanceLabel = view.findViewById(R.id.textview_investmentsonetimetransfersellcustomenterdollaramount_currentbalancelabel);
        currentBalanceLabel.setText(mCurrentBalanceLabel);
        TextView currentBalance = view.findViewById(R.id.textview_investmentsonetimetransfersellcustomenterdollaramount_currentbalance);
        currentBalance.setText(mCurrentBalance);

        TextView tickerSymbolLabel = view.findViewById(R.id.textview_investmentsonetimetransfersellcustomenterdollaramount_tickersymbollabel);
        tickerSymbolLabel.setText(mTickerSymbolLabel);
        TextView tickerValue = view.findViewById(R.id.textview_investmentsonetimetransfersellcustomenterdollaramount_tickersymbolvalue);
        tickerValue.setText(mTickerSymbolValue);

        MaterialButton detailsButton = view.findViewById(R.id.button_investmentsonetimetransfersellcustomenterdollaramount_details);
        detailsButton.setText(mDetailsButtonLabel);
        // Applies the theme styling from the injected colorManager, so injection must have
        // happened before the view is created.
        colorManager.applyButtonText(detailsButton);
        detailsButton.setOnClickListener(v -> mInvestmentsOneTimeTransferSellCustomEnterDollarAmountListener.onInvestmentsOneTimeTransferSellCustomEnterDollarAmountDetailsButtonClick(mDetailsButtonUri, mDetailsButtonScreenTitle, mDetailsButtonListItemContent));

        TextView title = view.findViewById(R.id.textview_investmentsonetimetransfersellcustomenterdollaramount_title);
        title.setText(mTitle);

        TextInputLayout sellDollarAmountInputLayout = view.findViewById(R.id.textinputlayout_investmentsonetimetransfersellcustomenterdollaramount_selldollaramount);
        // Turns on the error area up front so that later error texts have a place to appear.
        sellDollarAmountInputLayout.setErrorEnabled(true);
        colorManager.applyTextInputLayout(sellDollarAmountInputLayout);
        sellDollarAmountInputLayout.setHint(mSellDollarAmountHint);
        sellDollarAmountInputLayout.setHelperText(mSellDollarAmountHelperText);
        TextInputEditText sellDollarAmount = view.findViewById(R.id.textinputedittext_investmentsonetimetransfersellcustomenterdollaramount_selldollaramount);
        // The text is set before the TextWatcher is added below, so the initial value is shown
        // without being validated or changing the Save button's state.
        if (DecimalUtils.isSet(mSellDollarAmountInitialValue)) sellDollarAmount.setText(NumberFormats.formatDecimalTwoPlaces(mSellDollarAmountInitialValue));
        // This replaces any filters the field already had with a single length limit.
        sellDollarAmount.setFilters(new InputFilter[] {new InputFilter.LengthFilter(mSellDollarAmountMaxLength)});
        // Re-validates after every edit, so the error text and the Save button's enabled state
        // always follow the field's current contents.
        sellDollarAmount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                String sellDollarAmount = editable.toString();
                // An empty field parses as zero and counts as valid, so clearing the field removes
                // any error and enables Save.
                ParseAndValidateSellDollarAmountResult parseAndValidateSellDollarAmountResult = parseAndValidateSellDollarAmount(sellDollarAmount);
                if (parseAndValidateSellDollarAmountResult.hasError()) {
                    updateViewToShowSellDollarAmountError(parseAndValidateSellDollarAmountResult.Error);
                } else {
                    updateViewToHideSellDollarAmountError();
                }
            }
        });

        MaterialButton saveButton = view.findViewById(R.id.button_investmentsonetimetransfersellcustomenterdollaramount_save);
        colorManager.applyRaisedButton(saveButton);
        saveButton.setText(mSaveLabel);
        // Save does not trust the enabled state alone; handleSaveButtonClick runs the check again.
        saveButton.setOnClickListener(v -> handleSaveButtonClick(v));

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, including a return from the details screen, not only the first
        // time.
        mInvestmentsOneTimeTransferSellCustomEnterDollarAmountListener.onInvestmentsOneTimeTransferSellCustomEnterDollarAmountResume(mFundName);
    }
    //endregion

    //region Local Methods
    private static BigDecimal convertSellDollarAmountEditTextNumberDecimalToBigDecimal(String sellDollarAmount) throws ParseException {
        //  If nothing was entered, we will consider it to be zero.
        if (TextUtils.isEmpty(sellDollarAmount)) return BigDecimal.ZERO;
        // Any ParseException reaches the caller, which turns it into the generic error.
        return NumberFormats.parseBigDecimal(sellDollarAmount);
    }

    /**
     * Holds either an error text or a parsed amount. Each constructor fills only one of the two
     * fields.
     */
    private static class ParseAndValidateSellDollarAmountResult {
        String Error;
        BigDecimal SellDollarAmount;

        /**
         * Used for every failure; SellDollarAmount stays null.
         */
        ParseAndValidateSellDollarAmountResult(String error)  {
            Error = error;
        }

        /**
         * Used for success; Error stays null, so hasError returns false.
         */
        ParseAndValidateSellDollarAmountResult(BigDecimal sellDollarAmount) {
            SellDollarAmount = sellDollarAmount;
        }

        /**
         * Treats both a null and an empty error text as success.
         */
        boolean hasError() {
            return !TextUtils.isEmpty(Error);
        }
    }
    
    /**
     * Applies the checks in a fixed order and returns at the first one that fails. The order is:
     * parse, more than two decimal places, zero, above max, the liquidation case, below min. For
     * example, with min 10 and max 500, "5" gives the min error, "600" gives the max error, and
     * "0" or an empty field passes.
     */
    private ParseAndValidateSellDollarAmountResult parseAndValidateSellDollarAmount(String sellDollarAmount) {
        BigDecimal localizedSellDollarAmount;
        try {
            localizedSellDollarAmount = convertSellDollarAmountEditTextNumberDecimalToBigDecimal(sellDollarAmount);
        } catch (ParseException e) {
            return new ParseAndValidateSellDollarAmountResult(mSellDollarAmountGenericError);
        }

        // scale() counts the digits after the decimal point as they were parsed. For example,
        // "12.345" has scale 3 and gets the generic error, while "12.30" has scale 2 and
        // continues.
        if (localizedSellDollarAmount.scale() > 2){
            //  Prevent more than two decimal places from being saved
            return new ParseAndValidateSellDollarAmountResult(mSellDollarAmountGenericError);
        }

        //  If we have $0 we don't need to specifically validate it.
        if (DecimalUtils.isZero(localizedSellDollarAmount)) return new ParseAndValidateSellDollarAmountResult(localizedSellDollarAmount);

        // The limits are read from the fields set in onCreate on every call, so both the live
        // check and the Save check use the same limits.
        BigDecimal maxValue = mSellDollarAmountMaxValue;
        BigDecimal minValue = mSellDollarAmountMinValue;

        // The max check comes before the min check, so an amount above max always reports the max
        // error, even when it is also below min.
        if (DecimalUtils.greaterThan(localizedSellDollarAmount, maxValue)) {
            return new ParseAndValidateSellDollarAmountResult(mSellDollarAmountMaxValueError);
        }

        // When max is below min, entering exactly the max gives the liquidation error. For
        // example, with max 5 and min 10, "5" gets the liquidation error and "3" falls through to
        // the min error below.
        if (DecimalUtils.lessThan(maxValue, minValue) && DecimalUtils.equalTo(localizedSellDollarAmount, maxValue)) {
            return new ParseAndValidateSellDollarAmountResult(mSellDollarAmountLiquidationError);
        }

        // When min equals max, the below-min check is skipped, so any non-zero amount up to max
        // passes.
        if (DecimalUtils.notEqualTo(maxValue, minValue)) {
            if (DecimalUtils.lessThan(localizedSellDollarAmount, minValue)) {
                return new ParseAndValidateSellDollarAmountResult(mSellDollarAmountMinValueError);
            }
        }

        // Reached only for a non-zero amount with at most two decimal places that passed all the
        // limit checks.
        return new ParseAndValidateSellDollarAmountResult(localizedSellDollarAmount);
    }

    /**
     * Looks the views up through requireView, which throws if the fragment has no view. The field
     * is inside the fragment's own view, so the lookup only runs while that view exists.
     */
    private void updateViewToHideSellDollarAmountError() {
        TextInputLayout sellDollarAmountInputLayout = requireView().findViewById(R.id.textinputlayout_investmentsonetimetransfersellcustomenterdollaramount_selldollaramount);
        ScreenValues.clearError(sellDollarAmountInputLayout);
        MaterialButton save = requireView().findViewById(R.id.button_investmentsonetimetransfersellcustomenterdollaramount_save);
        save.setEnabled(true);
    }

    /**
     * Disabling Save here, and enabling it in the method above, keeps the button in step with the
     * latest validation result.
     */
    private void updateViewToShowSellDollarAmountError(String error) {
        TextInputLayout sellDollarAmountInputLayout = requireView().findViewById(R.id.textinputlayout_investmentsonetimetransfersellcustomenterdollaramount_selldollaramount);
        ScreenValues.setErrorIfChanged(sellDollarAmountInputLayout, error);
        MaterialButton save = requireView().findViewById(R.id.button_investmentsonetimetransfersellcustomenterdollaramount_save);
        save.setEnabled(false);
    }

    private void handleSaveButtonClick(View v) {
        //  One final validation check
        TextInputEditText sellDollarAmount = requireView().findViewById(R.id.textinputedittext_investmentsonetimetransfersellcustomenterdollaramount_selldollaramount);
        // The same check as the TextWatcher, run on the current field text. getText() is wrapped
        // in requireNonNull, so a null value throws instead of being treated as empty.
        ParseAndValidateSellDollarAmountResult parseAndValidateSellDollarAmountResult = parseAndValidateSellDollarAmount(Objects.requireNonNull(sellDollarAmount.getText()).toString());
        if (parseAndValidateSellDollarAmountResult.hasError()) {
            updateViewToShowSellDollarAmountError(parseAndValidateSellDollarAmountResult.Error);
            return;
        }
        // The amount passed on is the parsed BigDecimal, not the field text. For an empty field it
        // is BigDecimal.ZERO.
        mInvestmentsOneTimeTransferSellCustomEnterDollarAmountListener.onInvestmentsOneTimeTransferSellCustomEnterDollarAmountSaveButtonClick(mListItemContentWithId, parseAndValidateSellDollarAmountResult.SellDollarAmount);
    }
    //endregion
}
