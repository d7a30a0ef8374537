/*
 * Shows a screen where the user types a dollar amount to sell from one fund, checks it against the
 * given bounds, and hands the accepted amount to a host listener. newInstance packs the display
 * strings and limits into the argument Bundle, with BigDecimals stored as canonical strings, and
 * onCreate unpacks them into fields. onCreateView binds those fields to views and attaches a
 * watcher that validates the text after every edit, showing an error and disabling Save on failure
 * or clearing it and enabling Save on success. Save validates again before calling the listener.
 * setListener must run before the fragment resumes, because onResume and both click handlers call
 * the listener without a null check.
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

/**
 * A simple {@link androidx.fragment.app.Fragment} subclass. Use the {@link InvestmentsTransferDollarToPercentSellEnterDollarAmountFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
@AndroidEntryPoint
public class InvestmentsTransferDollarToPercentSellEnterDollarAmountFragment extends Hilt_InvestmentsTransferDollarToPercentSellEnterDollarAmountFragment {
    /**
     * Each key is written by newInstance and read back by onCreate under the same constant; a key
     * that is never written reads back as null from getString, or as 0 from getInt.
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
    /**
     * The keys marked Canonical hold BigDecimal values converted to strings with
     * DecimalUtils.toCanonical, because they travel through putString/getString.
     */
    private static final String ArgumentKey_SellDollarAmountInitialValueCanonical = "ArgumentKey_SellDollarAmountInitialValueCanonical";
    private static final String ArgumentKey_SellDollarAmountHint = "ArgumentKey_SellDollarAmountHint";
    private static final String ArgumentKey_SellDollarAmountHelperText = "ArgumentKey_SellDollarAmountHelperText";
    private static final String ArgumentKey_SellDollarAmountMinValueCanonical = "ArgumentKey_SellDollarAmountMinValueCanonical";
    private static final String ArgumentKey_SellDollarAmountMaxValueCanonical = "ArgumentKey_SellDollarAmountMaxValueCanonical";
    private static final String ArgumentKey_SellDollarAmountMaxValueError = "ArgumentKey_SellDollarAmountMaxValueError";
    private static final String ArgumentKey_SellDollarAmountMaxLength = "ArgumentKey_SellDollarAmountMaxLength";

    /**
     * Assigned by the generated members injector, which writes this field directly; onCreateView
     * uses it to style both buttons and the input layout.
     */
    @Inject protected ThemeStyler colorManager;
    /**
     * Set only through setListener and dereferenced without a check in onResume, the Details click
     * and the Save click.
     */
    private InvestmentsTransferDollarToPercentSellEnterDollarAmountListener mInvestmentsTransferDollarToPercentSellEnterDollarAmountListener;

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
    private BigDecimal mSellDollarAmountInitialValue;
    private String mSellDollarAmountHint;
    private String mSellDollarAmountHelperText;
    private BigDecimal mSellDollarAmountMinValue;
    private BigDecimal mSellDollarAmountMaxValue;
    private String mSellDollarAmountMaxValueError;
    /**
     * Becomes the LengthFilter limit on the amount field; if the argument is absent, getInt yields
     * 0.
     */
    private int mSellDollarAmountMaxLength;

    /**
     * Holds exactly one outcome, either a parsed amount or an error text, built through one of the
     * two constructors.
     */
    private static class ParseAndValidateSellDollarAmountResult {
        BigDecimal SellDollarAmount;
        String Error;

        /**
         * An amount-built result leaves Error null, so this returns false for it.
         */
        boolean hasError() {
            return !TextUtils.isEmpty(Error);
        }

        ParseAndValidateSellDollarAmountResult(BigDecimal sellOrderDollarAmount) {
            SellDollarAmount = sellOrderDollarAmount;
        }

        ParseAndValidateSellDollarAmountResult(String error) {
            Error = error;
        }
    }

    /**
     * The framework recreates fragments through this no-argument constructor, so all inputs travel
     * in the arguments Bundle rather than in constructor parameters.
     */
    public InvestmentsTransferDollarToPercentSellEnterDollarAmountFragment() {
        // Required empty public constructor
    }

    public static InvestmentsTransferDollarToPercentSellEnterDollarAmountFragment newInstance(String fundName,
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
                                                                                              int sellDollarAmountMaxLength) {
        // Bundles every value so the fragment can be rebuilt with the same inputs after
        // recreation; the three BigDecimals go in as canonical strings.
        InvestmentsTransferDollarToPercentSellEnterDollarAmountFragment fragment = new InvestmentsTransferDollarToPercentSellEnterDollarAmountFragment();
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
        args.putString(ArgumentKey_SellDollarAmountInitialValueCanonical, DecimalUtils.toCanonical(sellDollarAmountInitialValue));
        args.putString(ArgumentKey_SellDollarAmountHint, sellDollarAmountHint);
        args.putString(ArgumentKey_SellDollarAmountHelperText, sellDollarAmountHelperText);
        args.putString(ArgumentKey_SellDollarAmountMinValueCanonical, DecimalUtils.toCanonical(sellDollarAmountMinValue));
        args.putString(ArgumentKey_SellDollarAmountMaxValueCanonical, DecimalUtils.toCanonical(sellDollarAmountMaxValue));
        args.putString(ArgumentKey_SellDollarAmountMaxValueError, sellDollarAmountMaxValueError);
        // The only int argument, so onCreate reads it with getInt.
        args.putInt(ArgumentKey_SellDollarAmountMaxLength, sellDollarAmountMaxLength);
        // Setting arguments before returning lets onCreate read them, both on first creation and
        // after the framework recreates the fragment.
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments every field keeps its default, null or 0, and later steps use those
        // defaults.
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
            // fromCanonical reverses the toCanonical conversion done in newInstance for the
            // initial, minimum and maximum values.
            mSellDollarAmountInitialValue = DecimalUtils.fromCanonical(getArguments().getString(ArgumentKey_SellDollarAmountInitialValueCanonical));
            mSellDollarAmountHint = getArguments().getString(ArgumentKey_SellDollarAmountHint);
            mSellDollarAmountHelperText = getArguments().getString(ArgumentKey_SellDollarAmountHelperText);
            mSellDollarAmountMinValue = DecimalUtils.fromCanonical(getArguments().getString(ArgumentKey_SellDollarAmountMinValueCanonical));
            mSellDollarAmountMaxValue = DecimalUtils.fromCanonical(getArguments().getString(ArgumentKey_SellDollarAmountMaxValueCanonical));
            mSellDollarAmountMaxValueError = getArguments().getString(ArgumentKey_SellDollarAmountMaxValueError);
            mSellDollarAmountMaxLength = getArguments().getInt(ArgumentKey_SellDollarAmountMaxLength);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_investmentstransferdollartopercentsellenterdollaramount, container, false);
        TextView textView;
        MaterialButton materialButton;
        TextInputLayout textInputLayout;
        TextInputEditText textInputEditText;

        // Labels
        textView = view.findViewById(R.id.textview_investmentstransferdollartopercentsellenterdollaramount_currentbalancelabel);
        textView.setText(mCurrentBalanceLabel);

        // Values
        textView = view.findViewById(R.id.textview_investmentstransferdollartopercentsellenterdollaramount_currentbalance);
        textView.setText(mCurrentBalance);

        // Labels
        textView = view.findViewById(R.id.textview_investmentstransferdollartopercentsellenterdollaramount_tickersymbollabel);
        textView.setText(mTickerSymbolLabel);

        // Values
        textView = view.findViewById(R.id.textview_investmentstransferdollartopercentsellenterdollaramount_tickersymbolvalue);
        textView.setText(mTickerSymbolValue);

        // Details Button
        materialButton = view.findViewById(R.id.button_investmentstransferdollartopercentsellenterdollaramount_details);
        materialButton.setText(mDetailsButtonLabel);
        colorManager.applyButtonText(materialButton);
        // The lambda reads the three details fields when the click happens and passes them to the
        // listener unchanged.
        materialButton.setOnClickListener(v -> mInvestmentsTransferDollarToPercentSellEnterDollarAmountListener.onInvestmentsTransferDollarToPercentSellEnterDollarAmountDetailsButtonClick(
                mDetailsButtonUri, mDetailsButtonScreenTitle, mDetailsButtonListItemContent
        ));

        textView = view.findViewById(R.id.textview_investmentstransferdollartopercentsellenterdollaramount_title);
        textView.setText(mTitle);

        // Set Text Input Layout Error Enabled
        textInputLayout = view.findViewById(R.id.textinputlayout_investmentstransferdollartopercentsellenterdollaramount_selldollaramount);
        // Error display is switched on here so that the watcher's later error calls have somewhere
        // to show their text.
        textInputLayout.setErrorEnabled(true);
        colorManager.applyTextInputLayout(textInputLayout);
        textInputLayout.setHint(mSellDollarAmountHint);
        textInputLayout.setHelperText(mSellDollarAmountHelperText);

        // Initial value and max length of the sell dollar amount
        textInputEditText = view.findViewById(R.id.textinputedittext_investmentstransferdollartopercentsellenterdollaramount_selldollaramount);
        // The field is pre-filled only when DecimalUtils reports a value; otherwise it stays empty
        // and shows the hint.
        if (DecimalUtils.hasValue(mSellDollarAmountInitialValue)) {
            textInputEditText.setText(NumberFormats.formatDecimalTwoPlaces(mSellDollarAmountInitialValue));
        }
        // setFilters replaces any filters already on the field with this single length limit.
        textInputEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(mSellDollarAmountMaxLength)});
        // The watcher is attached after the initial setText, so the pre-filled value is not
        // validated when the view is created. The Save button keeps its layout state until the
        // first edit or Save click.
        textInputEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Validate after each change
            @Override
            public void afterTextChanged(Editable s) {
                // For example, typing "5" re-runs full validation on the whole text, and Save is
                // then enabled or disabled according to the result.
                String sellDollarAmountEditText = s.toString();
                ParseAndValidateSellDollarAmountResult parseAndValidateSellDollarAmountResult = parseAndValidateSellDollarAmount(sellDollarAmountEditText);
                if (parseAndValidateSellDollarAmountResult.hasError()) {
                    updateViewToShowSellDollarAmountError(parseAndValidateSellDollarAmountResult.Error);
                } else {
                    updateViewToHideSellDollarAmountError();
                }
            }
        });

        // Save Button
        materialButton = view.findViewById(R.id.button_investmentstransferdollartopercentsellenterdollaramount_save);
        colorManager.applyRaisedButton(materialButton);
        // Save does its own validation in handleSaveButtonClick instead of relying on the watcher
        // having run.
        materialButton.setOnClickListener(v -> handleSaveButtonClick(v));

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports the fund name to the host on every resume, not only the first.
        mInvestmentsTransferDollarToPercentSellEnterDollarAmountListener.onInvestmentsTransferDollarToPercentSellEnterDollarAmountResume(mFundName);
    }

    public void setListener(InvestmentsTransferDollarToPercentSellEnterDollarAmountListener listener) {
        mInvestmentsTransferDollarToPercentSellEnterDollarAmountListener = listener;
    }

    /**
     * Empty text becomes BigDecimal.ZERO, so clearing the field is checked as 0 against the
     * minimum instead of being treated as a parse failure. Non-empty text goes to NumberFormats,
     * which may throw ParseException.
     */
    private static BigDecimal convertSellDollarAmountEditTextNumberDecimalToBigDecimal(String sellDollarAmountEditText) throws ParseException {
        BigDecimal sellDollarAmount;
        if (TextUtils.isEmpty(sellDollarAmountEditText)) {
            sellDollarAmount = BigDecimal.ZERO;
        } else {
            sellDollarAmount = NumberFormats.parseBigDecimal(sellDollarAmountEditText);
        }
        return sellDollarAmount;
    }

    /**
     * The checks run in a fixed order: a parse failure, more than two fraction digits, or a value
     * below the minimum each give the generic error text; a value above the maximum gives the
     * caller-supplied max error; anything else is returned as the amount. For example, with min 1
     * and max 100, an amount of 0 fails the minimum, 150 gives the max error, and 25.5 passes.
     */
    private ParseAndValidateSellDollarAmountResult parseAndValidateSellDollarAmount(String sellDollarAmountEditText) {
        BigDecimal sellDollarAmount;
        try {
            sellDollarAmount = convertSellDollarAmountEditTextNumberDecimalToBigDecimal(sellDollarAmountEditText);
        } catch (ParseException e) {
            return new ParseAndValidateSellDollarAmountResult(getString(R.string.investmentstransferdollartopercentsellenterdollaramount_selldollaramounterrorgeneric));
        }

        // Scale is the number of fraction digits the BigDecimal keeps, so a value such as 12.345
        // (scale 3) is rejected and 12.34 (scale 2) goes on to the bound checks.
        if (sellDollarAmount.scale() > 2) {
            return new ParseAndValidateSellDollarAmountResult(getString(R.string.investmentstransferdollartopercentsellenterdollaramount_selldollaramounterrorgeneric));
        } else {
            // The minimum is checked before the maximum, so a value that fails both checks shows
            // the generic error.
            if (DecimalUtils.isLessThan(sellDollarAmount, mSellDollarAmountMinValue)) {
                return new ParseAndValidateSellDollarAmountResult(getString(R.string.investmentstransferdollartopercentsellenterdollaramount_selldollaramounterrorgeneric));
            } else if (DecimalUtils.isGreaterThan(sellDollarAmount, mSellDollarAmountMaxValue)) {
                // Only the upper-bound failure uses caller text, so the host can word that message
                // itself.
                return new ParseAndValidateSellDollarAmountResult(mSellDollarAmountMaxValueError);
            } else {
                return new ParseAndValidateSellDollarAmountResult(sellDollarAmount);
            }
        }
    }

    /**
     * Error text goes through ScreenValues.setErrorIfChanged; Save is disabled in the same step so
     * that the error and the button state change together.
     */
    private void updateViewToShowSellDollarAmountError(String parseAndValidateSellDollarAmountResultError) {
        ScreenValues.setErrorIfChanged(requireView().findViewById(R.id.textinputlayout_investmentstransferdollartopercentsellenterdollaramount_selldollaramount), parseAndValidateSellDollarAmountResultError);
        requireView().findViewById(R.id.button_investmentstransferdollartopercentsellenterdollaramount_save).setEnabled(false);
    }

    /**
     * Reverses updateViewToShowSellDollarAmountError: the error is cleared and Save is enabled
     * together.
     */
    private void updateViewToHideSellDollarAmountError() {
        ScreenValues.clearError(requireView().findViewById(R.id.textinputlayout_investmentstransferdollartopercentsellenterdollaramount_selldollaramount));
        requireView().findViewById(R.id.button_investmentstransferdollartopercentsellenterdollaramount_save).setEnabled(true);
    }

    /**
     * Validates the current text again, because Save may be pressed before any edit has run the
     * watcher, for example while the pre-filled value is still unchecked.
     */
    private void handleSaveButtonClick(View viewEventSource) {
        Editable editable = ((TextInputEditText)requireView().findViewById(R.id.textinputedittext_investmentstransferdollartopercentsellenterdollaramount_selldollaramount)).getText();
        // Fails fast with NullPointerException if the field returns no Editable, before any
        // parsing is attempted.
        Objects.requireNonNull(editable);

        String sellDollarAmountEditText = editable.toString();
        ParseAndValidateSellDollarAmountResult parseAndValidateSellDollarAmountResult = parseAndValidateSellDollarAmount(sellDollarAmountEditText);
        if (parseAndValidateSellDollarAmountResult.hasError()) {
            // The save button is normally disabled while there is a parse/validation error
            updateViewToShowSellDollarAmountError(parseAndValidateSellDollarAmountResult.Error);
        } else {
            // Save
            mInvestmentsTransferDollarToPercentSellEnterDollarAmountListener.onInvestmentsTransferDollarToPercentSellEnterDollarAmountSaveButtonClick(mListItemContentWithId, parseAndValidateSellDollarAmountResult.SellDollarAmount);
        }
    }

    /**
     * Implemented by the host and installed with setListener; the fragment calls it on Details
     * click, on every resume, and on a Save that passes validation.
     */
    public interface InvestmentsTransferDollarToPercentSellEnterDollarAmountListener {
        void onInvestmentsTransferDollarToPercentSellEnterDollarAmountDetailsButtonClick(String detailsButtonUri, String detailsButtonScreenTitle, String detailsButtonListItemContent);
        void onInvestmentsTransferDollarToPercentSellEnterDollarAmountResume(String fundName);
        /**
         * Receives the list item id from the arguments together with the amount that passed
         * validation.
         */
        void onInvestmentsTransferDollarToPercentSellEnterDollarAmountSaveButtonClick(String listItemContentWithId, BigDecimal sellDollarAmount);
    }
}
