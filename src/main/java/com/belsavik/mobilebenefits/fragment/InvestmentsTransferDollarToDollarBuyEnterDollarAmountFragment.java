/*
 * Shows a form for entering a dollar amount to buy into a fund. The form also shows the current
 * balance, ticker, title, remaining amount and a details button, and it reports results through a
 * listener. newInstance packs all display text into the argument Bundle, plus three BigDecimals
 * turned into canonical strings. onCreate unpacks them into fields, and onCreateView binds those
 * fields to views. Each edit and each Save click runs the text through
 * parseAndValidateBuyDollarAmount, which either shows an error and disables Save, or clears it and
 * enables Save. A valid Save passes the item id and amount to the listener, which must be set
 * through setListener before the fragment resumes or is clicked.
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

import app.core.ThemeStyler;
import app.format.DecimalUtils;
import app.format.NumberFormats;
import app.format.ScreenValues;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.belsavik.mobilebenefits.nba.R;
import com.belsavik.mobilebenefits.nba.R.id;

import dagger.hilt.android.AndroidEntryPoint;

import java.math.BigDecimal;
import java.text.ParseException;
import java.util.Objects;

import javax.inject.Inject;

/**
 * Hilt fills the injected colorManager field through the generated base class before the lifecycle
 * methods below use it.
 */
@AndroidEntryPoint
public class InvestmentsTransferDollarToDollarBuyEnterDollarAmountFragment extends Hilt_InvestmentsTransferDollarToDollarBuyEnterDollarAmountFragment {

    //region Member Variables

    private static final String ArgumentKey_FundName = "ArgumentKey_FundName";

    /**
     * Passed back to the listener on every resume.
     */
    private String mFundName;
    /**
     * Passed back unchanged on a valid Save, so the listener can tell which item the amount
     * belongs to.
     */
    private String mListItemContentWithId;

    private static final String ArgumentKey_ListItemContentWithId = "ArgumentKey_ListItemContentWithId";
    private static final String ArgumentKey_CurrentBalanceLabel = "ArgumentKey_CurrentBalanceLabel";

    private String mCurrentBalanceLabel;
    /**
     * Display-ready text shown as given, unlike the remaining amount, which is kept as a number
     * and formatted here.
     */
    private String mCurrentBalance;

    private static final String ArgumentKey_CurrentBalance = "ArgumentKey_CurrentBalance";
    private static final String ArgumentKey_TickerSymbolLabel = "ArgumentKey_TickerSymbolLabel";

    private String mTickerSymbolLabel;
    private String mTickerSymbolValue;
    private String mDetailsButtonLabel;
    private String mDetailsButtonUri;
    private String mDetailsButtonScreenTitle;
    private String mDetailsButtonListItemContent;
    private String mTitle;
    /**
     * Kept as a BigDecimal so onCreateView can format it as currency inside the "remaining" string
     * resource.
     */
    private BigDecimal mRemainingDollarAmount;

    private static final String ArgumentKey_TickerSymbolValue = "ArgumentKey_TickerSymbolValue";

    private static final String ArgumentKey_DetailsButtonLabel = "ArgumentKey_DetailsButtonLabel";

    private static final String ArgumentKey_DetailsButtonUri = "ArgumentKey_DetailsButtonUri";

    private static final String ArgumentKey_DetailsButtonScreenTitle = "ArgumentKey_DetailsButtonScreenTitle";

    private static final String ArgumentKey_DetailsButtonListItemContent = "ArgumentKey_DetailsButtonListItemContent";

    private static final String ArgumentKey_Title = "ArgumentKey_Title";

    /**
     * These decimal argument keys hold strings from DecimalUtils.toCanonical rather than
     * BigDecimal objects; onCreate must read them back with DecimalUtils.fromCanonical.
     */
    private static final String ArgumentKey_RemainingDollarAmountCanonical = "ArgumentKey_RemainingDollarAmountCanonical";
    private static final String ArgumentKey_BuyDollarAmountInitialValueCanonical = "ArgumentKey_BuyDollarAmountInitialValueCanonical";
    private static final String ArgumentKey_BuyDollarAmountHint = "ArgumentKey_BuyDollarAmountHint";
    private static final String ArgumentKey_BuyDollarAmountHelperText = "ArgumentKey_BuyDollarAmountHelperText";

    /**
     * Written into the field only when DecimalUtils.isPresent accepts it, formatted to two places.
     */
    private BigDecimal mBuyDollarAmountInitialValue;
    private String mBuyDollarAmountHint;
    private String mBuyDollarAmountHelperText;
    /**
     * Lower bound used in validation; any entry, including empty text read as zero, that is below
     * it is rejected.
     */
    private BigDecimal mBuyDollarAmountMinValue;

    private static final String ArgumentKey_BuyDollarAmountMinValueCanonical = "ArgumentKey_BuyDollarAmountMinValueCanonical";
    private static final String ArgumentKey_BuyDollarAmountMaxLength = "ArgumentKey_BuyDollarAmountMaxLength";

    /**
     * Bundle.getInt gives 0 when the key is absent, so this is 0 if newInstance was bypassed.
     */
    private int mBuyDollarAmountMaxLength;
    /**
     * Every callback site calls this without a null check, so setListener is a precondition for
     * resume and for both buttons.
     */
    private InvestmentsTransferDollarToDollarBuyEnterDollarAmountListener mInvestmentsTransferDollarToDollarBuyEnterDollarAmountListener;


    @Inject
    protected ThemeStyler colorManager;

    //endregion

    //region Lifecycle Events

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments every field keeps its default (null or 0), and onCreateView then binds
        // those defaults.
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
            // The decimal values are rebuilt from their canonical strings, the reverse of the
            // conversion in newInstance.
            mRemainingDollarAmount = DecimalUtils.fromCanonical(getArguments().getString(ArgumentKey_RemainingDollarAmountCanonical));
            mBuyDollarAmountInitialValue = DecimalUtils.fromCanonical(getArguments().getString(ArgumentKey_BuyDollarAmountInitialValueCanonical));
            mBuyDollarAmountHint = getArguments().getString(ArgumentKey_BuyDollarAmountHint);
            mBuyDollarAmountHelperText = getArguments().getString(ArgumentKey_BuyDollarAmountHelperText);
            mBuyDollarAmountMinValue = DecimalUtils.fromCanonical(getArguments().getString(ArgumentKey_BuyDollarAmountMinValueCanonical));
            mBuyDollarAmountMaxLength = getArguments().getInt(ArgumentKey_BuyDollarAmountMaxLength);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_investmentstransferdollartodollarbuyenterdollaramount, container, false);

        // Current Balance Label
        TextView tvCurrentBalanceLabel = view.findViewById(R.id.textview_investmentstransferdollartodollarbuyenterdollaramount_currentbalancelabel);
        tvCurrentBalanceLabel.setText(mCurrentBalanceLabel);

        // Current Balance
        TextView tvCurrentBalance = view.findViewById(R.id.textview_investmentstransferdollartodollarbuyenterdollaramount_currentbalance);
        tvCurrentBalance.setText(mCurrentBalance);

        // Ticker Symbol Label
        TextView tvTickerSymbolLabel = view.findViewById(R.id.textview_investmentstransferdollartodollarbuyenterdollaramount_tickersymbollabel);
        tvTickerSymbolLabel.setText(mTickerSymbolLabel);

        // Ticker Symbol Value
        TextView tvTickerSymbolValue = view.findViewById(R.id.textview_investmentstransferdollartodollarbuyenterdollaramount_tickersymbolvalue);
        tvTickerSymbolValue.setText(mTickerSymbolValue);

        // Details Button
        MaterialButton btnDetails = view.findViewById(R.id.button_investmentstransferdollartodollarbuyenterdollaramount_details);
        btnDetails.setText(mDetailsButtonLabel);
        colorManager.applyButtonText(btnDetails);
        // The details button only forwards the three stored details values; navigation is left to
        // the listener.
        btnDetails.setOnClickListener(v -> mInvestmentsTransferDollarToDollarBuyEnterDollarAmountListener.onInvestmentsTransferDollarToDollarBuyEnterDollarAmountDetailsButtonClick(mDetailsButtonUri, mDetailsButtonScreenTitle, mDetailsButtonListItemContent));

        // Title
        TextView tvTitle = view.findViewById(R.id.textview_investmentstransferdollartodollarbuyenterdollaramount_title);
        tvTitle.setText(mTitle);

        // Remaining Dollar Amount
        TextView tvRemainingDollarAmount = view.findViewById(R.id.textview_investmentstransferdollartodollarbuyenterdollaramount_remainingdollaramount);
        // The amount is formatted as currency and inserted into a format string resource, so the
        // wording around it is localizable.
        tvRemainingDollarAmount.setText(getString(R.string.investmentstransferdollartodollarbuyenterdollaramount_remainingformat, NumberFormats.formatCurrency(mRemainingDollarAmount)));

        // Buy Dollar Amount
        {
            TextInputLayout tilBuyDollarAmount = view.findViewById(R.id.textinputlayout_investmentstransferdollartodollarbuyenterdollaramount_buydollaramount);
            // Error space is turned on up front so showing or clearing an error later does not
            // resize the layout.
            tilBuyDollarAmount.setErrorEnabled(true);
            colorManager.applyTextInputLayout(tilBuyDollarAmount);
            tilBuyDollarAmount.setHint(mBuyDollarAmountHint);
            tilBuyDollarAmount.setHelperText(mBuyDollarAmountHelperText);

            TextInputEditText tietBuyDollarAmount = view.findViewById(R.id.textinputedittext_investmentstransferdollartodollarbuyenterdollaramount_buydollaramount);
            // The initial value is written before the length filter and watcher are attached, so
            // it is neither truncated nor validated here. Save stays enabled until the first edit
            // or click.
            if (DecimalUtils.isPresent(mBuyDollarAmountInitialValue)) {
                tietBuyDollarAmount.setText(NumberFormats.formatDecimalTwoPlaces(mBuyDollarAmountInitialValue));
            }
            InputFilter filterBuyDollarAmount = new InputFilter.LengthFilter(mBuyDollarAmountMaxLength);
            // setFilters replaces any filters the layout declared, leaving only the length limit.
            tietBuyDollarAmount.setFilters(new InputFilter[] { filterBuyDollarAmount });
            tietBuyDollarAmount.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Validation runs after every change, so the error and the enabled state of
                    // Save track the text as it is typed.
                    String value = s.toString();
                    ParseAndValidateBuyDollarAmountResult result = parseAndValidateBuyDollarAmount(value);
                    if (result.hasError()) {
                        updateViewToShowBuyDollarAmountError(result.Error);
                    }
                    else {
                        updateViewToHideBuyDollarAmountError();
                    }
                }
            });
        }

        // Save Button
        {
            MaterialButton btnSave = view.findViewById(R.id.button_investmentstransferdollartodollarbuyenterdollaramount_save);
            colorManager.applyRaisedButton(btnSave);
            // Save re-validates on click, because an untouched initial value has never passed
            // through the watcher.
            btnSave.setOnClickListener(v -> handleSaveButtonClick(v));
        }

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Called on every resume, not just the first, so the listener hears about returns from the
        // details screen too.
        mInvestmentsTransferDollarToDollarBuyEnterDollarAmountListener.onInvestmentsTransferDollarToDollarBuyEnterDollarAmountResume(mFundName); // Call OnListener for onResume
    }

    //endregion

    //region Support

    public void setListener(InvestmentsTransferDollarToDollarBuyEnterDollarAmountListener listener) {
        mInvestmentsTransferDollarToDollarBuyEnterDollarAmountListener = listener;
    }

    /**
     * Empty text maps to zero instead of a parse failure, so an empty field is judged only by the
     * minimum-value check.
     */
    private static BigDecimal convertBuyDollarAmountEditTextNumberDecimalToBigDecimal(String editTextNumberDecimal) throws ParseException {
        if (TextUtils.isEmpty(editTextNumberDecimal)) {
            return BigDecimal.ZERO;
        }
        else {
            return NumberFormats.parseBigDecimal(editTextNumberDecimal);
        }
    }

    private void handleSaveButtonClick(View v) {
        // Buy Dollar Amount
        String buyDollarAmountValue;
        {
            // The text is read from the live view at click time rather than from a cached copy, so
            // it matches what the watcher last saw.
            TextInputEditText tietBuyDollarAmount = requireView().findViewById(R.id.textinputedittext_investmentstransferdollartodollarbuyenterdollaramount_buydollaramount);

            Editable editable = tietBuyDollarAmount.getText();
            // Throws NullPointerException if the field has no Editable, instead of validating a
            // null string.
            Objects.requireNonNull(editable);

            buyDollarAmountValue = editable.toString();
        }

        ParseAndValidateBuyDollarAmountResult result = parseAndValidateBuyDollarAmount(buyDollarAmountValue);
        if (result.hasError()) {
            updateViewToShowBuyDollarAmountError(result.Error);
        }
        else {
            // Only reached with no error, so result.BuyDollarAmount was set by the success
            // constructor.
            mInvestmentsTransferDollarToDollarBuyEnterDollarAmountListener.onInvestmentsTransferDollarToDollarBuyEnterDollarAmountSaveButtonClick(mListItemContentWithId, result.BuyDollarAmount);
        }
    }

    /**
     * Checks run in order and the first failure wins: parse, then at most two decimal places, then
     * the minimum. For example, with a minimum of 1, "" becomes 0 and fails the minimum, a value
     * of scale 3 fails the scale check, and "5.5" passes. Every failure uses the same generic
     * message.
     */
    private ParseAndValidateBuyDollarAmountResult parseAndValidateBuyDollarAmount(String buyDollarAmountValue) {
        BigDecimal buyDollarAmount;
        try {
            buyDollarAmount = convertBuyDollarAmountEditTextNumberDecimalToBigDecimal(buyDollarAmountValue);
        }
        catch (ParseException e) {
            return new ParseAndValidateBuyDollarAmountResult(getString(R.string.investmentstransferdollartodollarbuyenterdollaramount_buydollaramounterrorgeneric));
        }

        // Scale counts digits after the decimal point, so any value with three or more fractional
        // digits is refused as a fraction of a cent.
        if (buyDollarAmount.scale() > 2) {
            return new ParseAndValidateBuyDollarAmountResult(getString(R.string.investmentstransferdollartodollarbuyenterdollaramount_buydollaramounterrorgeneric));
        }

        if (DecimalUtils.isLessThan(buyDollarAmount, mBuyDollarAmountMinValue)) {
            return new ParseAndValidateBuyDollarAmountResult(getString(R.string.investmentstransferdollartodollarbuyenterdollaramount_buydollaramounterrorgeneric));
        }

        return new ParseAndValidateBuyDollarAmountResult(buyDollarAmount);
    }

    /**
     * Holds either an error message or a parsed amount; each constructor sets one of the two and
     * leaves the other null.
     */
    private static class ParseAndValidateBuyDollarAmountResult {
        BigDecimal BuyDollarAmount;
        String Error;

        boolean hasError() {
            // The error text is the only thing checked, so success is inferred from the error
            // being empty rather than from an amount being set.
            return !TextUtils.isEmpty(Error);
        }

        ParseAndValidateBuyDollarAmountResult(String error) {
            Error = error;
        }
        ParseAndValidateBuyDollarAmountResult(BigDecimal buyDollarAmount) {
            BuyDollarAmount = buyDollarAmount;
        }
    }

    private void updateViewToHideBuyDollarAmountError() {
        TextInputLayout tilBuyDollarAmount = requireView().findViewById(R.id.textinputlayout_investmentstransferdollartodollarbuyenterdollaramount_buydollaramount);
        // Clearing the error and enabling Save happen together, so Save is never enabled while an
        // error is still shown.
        ScreenValues.clearError(tilBuyDollarAmount);

        // Also enable Save button
        MaterialButton btnSave = requireView().findViewById(R.id.button_investmentstransferdollartodollarbuyenterdollaramount_save);
        btnSave.setEnabled(true);
    }

    private void updateViewToShowBuyDollarAmountError(String error) {
        TextInputLayout tilBuyDollarAmount = requireView().findViewById(R.id.textinputlayout_investmentstransferdollartodollarbuyenterdollaramount_buydollaramount);
        // Showing an error and disabling Save are paired, the mirror of the hide method above.
        ScreenValues.setErrorIfChanged(tilBuyDollarAmount, error);

        // Also disable Save button
        MaterialButton btnSave = requireView().findViewById(R.id.button_investmentstransferdollartodollarbuyenterdollaramount_save);
        btnSave.setEnabled(false);
    }

    //endregion

    //region Nested, Inner, and ProGuard-Specified Classes (and Enums)

    public static InvestmentsTransferDollarToDollarBuyEnterDollarAmountFragment newInstance(String fundName, String listItemContentWithId, String currentBalanceLabel, String currentBalance, String tickerSymbolLabel, String tickerSymbolValue, String detailsButtonLabel, String detailsButtonUri, String detailsButtonScreenTitle, String detailsButtonListItemContent, String title, BigDecimal remainingDollarAmount, BigDecimal buyDollarAmountInitialValue, String buyDollarAmountHint, String buyDollarAmountHelperText, BigDecimal buyDollarAmountMinValue, int buyDollarAmountMaxLength) {
        // Get Instance
        InvestmentsTransferDollarToDollarBuyEnterDollarAmountFragment fragment = new InvestmentsTransferDollarToDollarBuyEnterDollarAmountFragment();

        // Create Arguments
        Bundle arguments = new Bundle();
        // Each key here must match the key that onCreate reads; a mismatched key leaves that field
        // at its default.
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
        // BigDecimals go in as canonical strings, which onCreate turns back into numbers.
        arguments.putString(ArgumentKey_RemainingDollarAmountCanonical, DecimalUtils.toCanonical(remainingDollarAmount));
        arguments.putString(ArgumentKey_BuyDollarAmountInitialValueCanonical, DecimalUtils.toCanonical(buyDollarAmountInitialValue));
        arguments.putString(ArgumentKey_BuyDollarAmountHint, buyDollarAmountHint);
        arguments.putString(ArgumentKey_BuyDollarAmountHelperText, buyDollarAmountHelperText);
        arguments.putString(ArgumentKey_BuyDollarAmountMinValueCanonical, DecimalUtils.toCanonical(buyDollarAmountMinValue));
        arguments.putInt(ArgumentKey_BuyDollarAmountMaxLength, buyDollarAmountMaxLength);

        // Bind Arguments to Fragment
        fragment.setArguments(arguments);

        return fragment;
    }

    /**
     * Implemented by the host; the fragment holds only the reference given to setListener.
     */
    public interface InvestmentsTransferDollarToDollarBuyEnterDollarAmountListener {
        void onInvestmentsTransferDollarToDollarBuyEnterDollarAmountDetailsButtonClick(String detailsUri, String detailsScreenTitle, String detailsListItemContent);
        void onInvestmentsTransferDollarToDollarBuyEnterDollarAmountSaveButtonClick(String listItemContentWithId, BigDecimal buyDollarAmount);

        void onInvestmentsTransferDollarToDollarBuyEnterDollarAmountResume(String fundName);
    }

    //endregion
}
