/*
 * A screen for entering a custom dollar amount to buy in a one-time investment transfer.
 * newInstance packs display strings and three BigDecimal amounts into the fragment arguments.
 * onCreate unpacks them into fields, and onCreateView binds them to the layout and attaches a text
 * watcher. Every edit and every Save tap run the same parseAndValidateBuyDollarAmount check, which
 * either shows an error and disables Save or clears the error and enables Save. Resume, the
 * details button and a successful Save are reported through the listener given to setListener,
 * which the fragment calls without a null check.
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

import javax.inject.Inject;

import app.core.ThemeStyler;
import dagger.hilt.android.AndroidEntryPoint;
import app.format.DecimalUtils;
import app.format.NumberFormats;
import app.format.ScreenValues;

@AndroidEntryPoint
public class InvestmentsOneTimeTransferBuyCustomEnterDollarAmountFragment extends Hilt_InvestmentsOneTimeTransferBuyCustomEnterDollarAmountFragment {

    /**
     * Argument keys shared by newInstance and onCreate; renaming a key on one side only leaves the
     * matching field null, or zero for the max length.
     */
    private final static String ArgumentKey_FundName = "ArgumentKey_FundName";
    private final static String ArgumentKey_ListItemContentWithId = "ArgumentKey_ListItemContentWithId";
    private final static String ArgumentKey_CurrentBalanceLabel = "ArgumentKey_CurrentBalanceLabel";
    private final static String ArgumentKey_CurrentBalance = "ArgumentKey_CurrentBalance";
    private final static String ArgumentKey_TickerSymbolLabel = "ArgumentKey_TickerSymbolLabel";
    private final static String ArgumentKey_TickerSymbolValue = "ArgumentKey_TickerSymbolValue";
    private final static String ArgumentKey_DetailsButtonLabel = "ArgumentKey_DetailsButtonLabel";
    private final static String ArgumentKey_DetailsButtonUri = "ArgumentKey_DetailsButtonUri";
    private final static String ArgumentKey_DetailsButtonScreenTitle = "ArgumentKey_DetailsButtonScreenTitle";
    private final static String ArgumentKey_DetailsButtonListItemContent = "ArgumentKey_DetailsButtonListItemContent";
    private final static String ArgumentKey_Title = "ArgumentKey_Title";
    private final static String ArgumentKey_RemainingDollarAmountCanonical = "ArgumentKey_RemainingDollarAmountCanonical";
    private final static String ArgumentKey_RemainingDollarAmountLabel = "ArgumentKey_RemainingDollarAmountLabel";
    private final static String ArgumentKey_BuyDollarAmountInitialValueCanonical = "ArgumentKey_BuyDollarAmountInitialValueCanonical";
    private final static String ArgumentKey_BuyDollarAmountHint = "ArgumentKey_BuyDollarAmountHint";
    private final static String ArgumentKey_BuyDollarAmountHelperText = "ArgumentKey_BuyDollarAmountHelperText";
    private final static String ArgumentKey_BuyDollarAmountMinValueCanonical = "ArgumentKey_BuyDollarAmountMinValueCanonical";
    private final static String ArgumentKey_BuyDollarAmountMaxLength = "ArgumentKey_BuyDollarAmountMaxLength";
    private final static String ArgumentKey_BuyDollarAmountMinValueError = "ArgumentKey_BuyDollarAmountMinValueError";
    private final static String ArgumentKey_BuyDollarAmountGenericError = "ArgumentKey_BuyDollarAmountGenericError";
    private final static String ArgumentKey_SaveLabel = "ArgumentKey_SaveLabel";

    /**
     * Copies of the arguments, filled once in onCreate; if the fragment has no arguments they all
     * keep their defaults.
     */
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
     * mRemainingDollarAmount is only displayed and is never compared against the entry, while
     * mBuyDollarAmountMinValue is the floor for nonzero entries.
     */
    private BigDecimal mRemainingDollarAmount;
    private String mRemainingDollarAmountLabel;
    private BigDecimal mBuyDollarAmountInitialValue;
    private String mBuyDollarAmountHint;
    private String mBuyDollarAmountHelperText;
    private BigDecimal mBuyDollarAmountMinValue;
    /**
     * Character cap for the entry field, applied through an InputFilter.LengthFilter, so it counts
     * every character typed, including separators.
     */
    private int mBuyDollarAmountMaxLength;
    private String mBuyDollarAmountMinValueError;
    private String mBuyDollarAmountGenericError;
    private String mSaveLabel;

    /**
     * Hilt injects this when the fragment attaches, before onCreateView uses it to style the
     * buttons and the input layout; it must stay non-private because the members injector assigns
     * it directly.
     */
    @Inject
    protected ThemeStyler colorManager;

    /**
     * Receives the resume, details and save events; it is set through setListener rather than the
     * arguments, so a recreated fragment needs it set again.
     */
    private InvestmentsOneTimeTransferBuyCustomEnterDollarAmountFragment.InvestmentsOneTimeTransferBuyCustomEnterDollarAmountListener mInvestmentsOneTimeTransferBuyCustomEnterDollarAmountListener;

    // region Lifecycle

    public InvestmentsOneTimeTransferBuyCustomEnterDollarAmountFragment() {
    }

    /**
     * Stores every value in a Bundle so the fragment can be rebuilt from its arguments. Each
     * BigDecimal is written as a canonical string through DecimalUtils and read back with
     * fromCanonicalString in onCreate, so both conversions must change together; the int max
     * length is the only non-string argument.
     */
    public static InvestmentsOneTimeTransferBuyCustomEnterDollarAmountFragment newInstance(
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
            BigDecimal remainingDollarAmount,
            String remainingDollarAmountLabel,
            BigDecimal buyDollarAmountInitialValue,
            String buyDollarAmountHint,
            String buyDollarAmountHelperText,
            BigDecimal buyDollarAmountMinValue,
            int buyDollarAmountMaxLength,
            String buyDollarAmountMinValueError,
            String buyDollarAmountGenericError,
            String saveLabel
    ) {
        InvestmentsOneTimeTransferBuyCustomEnterDollarAmountFragment fragment = new InvestmentsOneTimeTransferBuyCustomEnterDollarAmountFragment();
        Bundle arguments = new Bundle();
        arguments.putString(ArgumentKey_FundName, fundName);
        arguments.putString(ArgumentKey_ListItemContentWithId, listItemContentWithId);
        arguments.putString(ArgumentKey_CurrentBalanceLabel, currentBalanceLabel);
        arguments.putString(ArgumentKey_CurrentBalance, currentBalance);
        arguments.putString(ArgumentKey_TickerSymbolLabel, tickerSymbolLabel);
        arguments.putString(ArgumentKey_TickerSymbolValue, tickerSymbolValue);
        arguments.putString(ArgumentKey_DetailsButtonLabel, detailsButtonLabel);
        arguments.putString(ArgumentKey_DetailsButtonUri, detailsButtonUri);
        arguments.putString(ArgumentKey_DetailsButtonScreenTitle, detailsButtonScreenTitle);
        arguments.putString(ArgumentKey_DetailsButtonListItemContent, detailsButtonListItemContent);
        arguments.putString(ArgumentKey_Title, title);
        arguments.putString(ArgumentKey_RemainingDollarAmountCanonical, DecimalUtils.toCanonicalString(remainingDollarAmount));
        arguments.putString(ArgumentKey_RemainingDollarAmountLabel, remainingDollarAmountLabel);
        arguments.putString(ArgumentKey_BuyDollarAmountInitialValueCanonical, DecimalUtils.toCanonicalString(buyDollarAmountInitialValue));
        arguments.putString(ArgumentKey_BuyDollarAmountHint, buyDollarAmountHint);
        arguments.putString(ArgumentKey_BuyDollarAmountHelperText, buyDollarAmountHelperText);
        arguments.putString(ArgumentKey_BuyDollarAmountMinValueCanonical, DecimalUtils.toCanonicalString(buyDollarAmountMinValue));
        arguments.putInt(ArgumentKey_BuyDollarAmountMaxLength, buyDollarAmountMaxLength);
        arguments.putString(ArgumentKey_BuyDollarAmountMinValueError, buyDollarAmountMinValueError);
        arguments.putString(ArgumentKey_BuyDollarAmountGenericError, buyDollarAmountGenericError);
        arguments.putString(ArgumentKey_SaveLabel, saveLabel);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments every field keeps its default, and the later setText calls in
        // onCreateView receive null.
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
            // Reverses the toCanonicalString conversion done in newInstance.
            mRemainingDollarAmount = DecimalUtils.fromCanonicalString(getArguments().getString(ArgumentKey_RemainingDollarAmountCanonical));
            mRemainingDollarAmountLabel = getArguments().getString(ArgumentKey_RemainingDollarAmountLabel);
            mBuyDollarAmountInitialValue = DecimalUtils.fromCanonicalString(getArguments().getString(ArgumentKey_BuyDollarAmountInitialValueCanonical));
            mBuyDollarAmountHint = getArguments().getString(ArgumentKey_BuyDollarAmountHint);
            mBuyDollarAmountHelperText = getArguments().getString(ArgumentKey_BuyDollarAmountHelperText);
            mBuyDollarAmountMinValue = DecimalUtils.fromCanonicalString(getArguments().getString(ArgumentKey_BuyDollarAmountMinValueCanonical));
            // Bundle.getInt yields 0 when the key is missing.
            mBuyDollarAmountMaxLength = getArguments().getInt(ArgumentKey_BuyDollarAmountMaxLength);
            mBuyDollarAmountMinValueError = getArguments().getString(ArgumentKey_BuyDollarAmountMinValueError);
            mBuyDollarAmountGenericError = getArguments().getString(ArgumentKey_BuyDollarAmountGenericError);
            mSaveLabel = getArguments().getString(ArgumentKey_SaveLabel);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching; the fragment manager adds the returned view to the
        // container.
        View view = inflater.inflate(R.layout.fragment_investmentsonetimetransferbuycustomenterdollaramount, container, false);

        TextView currentBalanceLabel = view.findViewById(R.id.textview_investmentsonetimetransferbuycustomenterdollaramount_currentbalancelabel);
        currentBalanceLabel.setText(mCurrentBalanceLabel);

        TextView currentBalance = view.findViewById(R.id.textview_investmentsonetimetransferbuycustomenterdollaramount_currentbalance);
        currentBalance.setText(mCurrentBalance);

        TextView tickerSymbolLabel = view.findViewById(R.id.textview_investmentsonetimetransferbuycustomenterdollaramount_tickersymbollabel);
        tickerSymbolLabel.setText(mTickerSymbolLabel);

        TextView tickerSymbolValue = view.findViewById(R.id.textview_investmentsonetimetransferbuycustomenterdollaramount_tickersymbolvalue);
        tickerSymbolValue.setText(mTickerSymbolValue);

        MaterialButton detailsButton = view.findViewById(R.id.button_investmentsonetimetransferbuycustomenterdollaramount_details);
        detailsButton.setText(mDetailsButtonLabel);
        colorManager.applyButtonText(detailsButton);
        // The click forwards the three details strings exactly as stored; the fragment itself does
        // not navigate.
        detailsButton.setOnClickListener(v -> mInvestmentsOneTimeTransferBuyCustomEnterDollarAmountListener.onInvestmentsOneTimeTransferBuyCustomEnterDollarAmountDetailsButtonClick(mDetailsButtonUri, mDetailsButtonScreenTitle, mDetailsButtonListItemContent));

        TextView title = view.findViewById(R.id.textview_investmentsonetimetransferbuycustomenterdollaramount_title);
        title.setText(mTitle);

        TextView remainingDollarAmount = view.findViewById(R.id.textview_investmentsonetimetransferbuycustomenterdollaramount_remainingdollaramount);
        // The remaining amount is formatted as currency and then placed, together with its label,
        // into the placeholders of a string resource format.
        remainingDollarAmount.setText(getString(R.string.investmentsonetimetransferbuycustomenterdollaramount_remainingformat, NumberFormats.formatCurrency(mRemainingDollarAmount), mRemainingDollarAmountLabel));

        TextInputLayout buyDollarAmountInputLayout = view.findViewById(R.id.textinputlayout_investmentsonetimetransferbuycustomenterdollaramount_buydollaramount);
        // Enabling the error slot up front lets the later calls that set and clear errors show and
        // hide messages on this layout.
        buyDollarAmountInputLayout.setErrorEnabled(true);
        colorManager.applyTextInputLayout(buyDollarAmountInputLayout);
        buyDollarAmountInputLayout.setHint(mBuyDollarAmountHint);
        buyDollarAmountInputLayout.setHelperText(mBuyDollarAmountHelperText);

        TextInputEditText buyDollarAmount = view.findViewById(R.id.textinputedittext_investmentsonetimetransferbuycustomenterdollaramount_buydollaramount);
        // The initial amount is only written when DecimalUtils reports it present. The watcher is
        // added after this, so the prefilled text is not validated until the user edits it or taps
        // Save.
        if (DecimalUtils.isPresent(mBuyDollarAmountInitialValue)) {
            buyDollarAmount.setText(NumberFormats.formatDecimalTwoPlaces(mBuyDollarAmountInitialValue));
        }
        // Replaces any filters set in the layout with a single length cap.
        buyDollarAmount.setFilters(new InputFilter[]{new InputFilter.LengthFilter(mBuyDollarAmountMaxLength)});
        buyDollarAmount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            // Runs after each change, so the error and the Save state follow the field as the user
            // types. With a minimum of 25, typing "2" shows the minimum error and disables Save,
            // and continuing to "25" clears it, because 25 is not less than 25.
            @Override
            public void afterTextChanged(Editable s) {
                String buyDollarAmountStr = s.toString();
                ParseAndValidateBuyDollarAmountResult result = parseAndValidateBuyDollarAmount(buyDollarAmountStr);
                if (result.hasError()) {
                    updateViewToShowBuyDollarAmountError(result.Error);
                } else {
                    updateViewToHideBuyDollarAmountError();
                }
            }
        });

        // Save starts enabled; only a validation failure, from the watcher or from a tap, turns it
        // off.
        MaterialButton save = view.findViewById(R.id.button_investmentsonetimetransferbuycustomenterdollaramount_save);
        colorManager.applyRaisedButton(save);
        save.setText(mSaveLabel);
        save.setOnClickListener(v -> handleSaveButtonClick(v));

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports the fund name each time the fragment resumes, so the listener must already be
        // set by then.
        mInvestmentsOneTimeTransferBuyCustomEnterDollarAmountListener.onInvestmentsOneTimeTransferBuyCustomEnterDollarAmountResume(mFundName);
    }

    // endregion

    // region Events

    private void handleSaveButtonClick(View view) {
        // Reads the field from the current view rather than from a stored reference; requireView
        // throws if no view exists.
        View v = requireView();
        TextInputEditText buyDollarAmount = v.findViewById(R.id.textinputedittext_investmentsonetimetransferbuycustomenterdollaramount_buydollaramount);
        String buyDollarAmountStr = Objects.requireNonNull(buyDollarAmount.getText()).toString();
        // Validation runs again on tap because the watcher never checked the prefilled value.
        ParseAndValidateBuyDollarAmountResult result = parseAndValidateBuyDollarAmount(buyDollarAmountStr);
        if (result.hasError()) {
            updateViewToShowBuyDollarAmountError(result.Error);
        } else {
            // Only a valid amount reaches the listener; an empty field arrives as BigDecimal.ZERO
            // because zero is accepted.
            mInvestmentsOneTimeTransferBuyCustomEnterDollarAmountListener.onInvestmentsOneTimeTransferBuyCustomEnterDollarAmountSaveButtonClick(mListItemContentWithId, result.BuyDollarAmount);
        }
    }

    // endregion

    // region Methods

    private ParseAndValidateBuyDollarAmountResult parseAndValidateBuyDollarAmount(String buyDollarAmountStr) {
        // The checks run in order. Unparseable text or more than two decimal places give the
        // generic error, zero is accepted before the minimum check, and any other amount below
        // mBuyDollarAmountMinValue gives the minimum error. With a minimum of 10, "" and "0" pass
        // as zero, "5" fails the minimum, and "12.50" passes.
        BigDecimal buyDollarAmount;
        try {
            buyDollarAmount = InvestmentsOneTimeTransferBuyCustomEnterDollarAmountFragment.convertBuyDollarAmountEditTextNumberDecimalToBigDecimal(buyDollarAmountStr);
        } catch (ParseException e) {
            return new ParseAndValidateBuyDollarAmountResult(mBuyDollarAmountGenericError);
        }
        // BigDecimal.scale() is the number of digits after the point, so an amount finer than
        // cents is rejected.
        if (buyDollarAmount.scale() > 2) {
            return new ParseAndValidateBuyDollarAmountResult(mBuyDollarAmountGenericError);
        }
        // Zero skips the minimum check, so an empty or zero field is valid even when the minimum
        // is above zero.
        if (DecimalUtils.isZero(buyDollarAmount)) {
            return new ParseAndValidateBuyDollarAmountResult(buyDollarAmount);
        }
        if (DecimalUtils.isLessThan(buyDollarAmount, mBuyDollarAmountMinValue)) {
            return new ParseAndValidateBuyDollarAmountResult(mBuyDollarAmountMinValueError);
        }
        return new ParseAndValidateBuyDollarAmountResult(buyDollarAmount);
    }

    /**
     * Clears the error and re-enables Save; the watcher calls this whenever the text validates.
     */
    private void updateViewToHideBuyDollarAmountError() {
        View v = requireView();
        TextInputLayout buyDollarAmountInputLayout = v.findViewById(R.id.textinputlayout_investmentsonetimetransferbuycustomenterdollaramount_buydollaramount);
        ScreenValues.clearError(buyDollarAmountInputLayout);

        MaterialButton save = v.findViewById(R.id.button_investmentsonetimetransferbuycustomenterdollaramount_save);
        save.setEnabled(true);
    }

    /**
     * Shows the message through ScreenValues.setErrorIfChanged and disables Save until a later
     * edit or tap validates.
     */
    private void updateViewToShowBuyDollarAmountError(String error) {
        View v = requireView();
        TextInputLayout buyDollarAmountInputLayout = v.findViewById(R.id.textinputlayout_investmentsonetimetransferbuycustomenterdollaramount_buydollaramount);
        ScreenValues.setErrorIfChanged(buyDollarAmountInputLayout, error);

        MaterialButton save = v.findViewById(R.id.button_investmentsonetimetransferbuycustomenterdollaramount_save);
        save.setEnabled(false);
    }

    /**
     * Stores a single listener, and a later call replaces it. onResume and the click handlers use
     * it without a null check.
     */
    public void setListener(InvestmentsOneTimeTransferBuyCustomEnterDollarAmountFragment.InvestmentsOneTimeTransferBuyCustomEnterDollarAmountListener listener) {
        mInvestmentsOneTimeTransferBuyCustomEnterDollarAmountListener = listener;
    }

    /**
     * Null text is also treated as zero, since TextUtils.isEmpty accepts null. Any ParseException
     * from NumberFormats.parseBigDecimal propagates to the caller, which turns it into the generic
     * error.
     */
    private static BigDecimal convertBuyDollarAmountEditTextNumberDecimalToBigDecimal(String buyDollarAmountEditTextNumberDecimal) throws ParseException {
        // An empty field counts as a zero amount.
        if (TextUtils.isEmpty(buyDollarAmountEditTextNumberDecimal)) {
            return BigDecimal.ZERO;
        }
        return NumberFormats.parseBigDecimal(buyDollarAmountEditTextNumberDecimal);
    }

    // endregion

    // region Listeners

    public interface InvestmentsOneTimeTransferBuyCustomEnterDollarAmountListener {
        /**
         * Called from onResume with the fund name from the arguments.
         */
        void onInvestmentsOneTimeTransferBuyCustomEnterDollarAmountResume(String fundName);

        /**
         * Called from the details button with the URI, screen title and list item content taken
         * from the arguments.
         */
        void onInvestmentsOneTimeTransferBuyCustomEnterDollarAmountDetailsButtonClick(String uri, String screenTitle, String buttonListItemContent);

        /**
         * Called only after the entry passes validation, with the list item content from the
         * arguments and the parsed amount, which may be zero.
         */
        void onInvestmentsOneTimeTransferBuyCustomEnterDollarAmountSaveButtonClick(String listItemContentWithId, BigDecimal buyDollarAmount);
    }

    // endregion

    // region Classes

    private static class ParseAndValidateBuyDollarAmountResult {

        /**
         * Set only by the amount constructor and left null on an error result.
         */
        BigDecimal BuyDollarAmount;
        /**
         * Set only by the error constructor. hasError treats null and empty alike, so an error
         * result is recognised only by a non-empty message.
         */
        String Error;

        ParseAndValidateBuyDollarAmountResult(BigDecimal buyDollarAmount) {
            BuyDollarAmount = buyDollarAmount;
        }

        ParseAndValidateBuyDollarAmountResult(String error) {
            Error = error;
        }

        boolean hasError() {
            return !TextUtils.isEmpty(Error);
        }
    }

    // endregion
}
