/*
 * Shows a fund's balance, ticker and a details button, and collects a whole-number buy percent
 * that is checked against a minimum and maximum taken from the arguments. newInstance packs every
 * value into the argument Bundle, onCreate reads them back into fields, and onCreateView binds
 * those fields into the inflated layout. Each edit of the percent field runs
 * parseAndValidateBuyPercent, which either shows an error and disables save or clears the error
 * and enables save. A save click validates again and forwards only a valid percent. Resume,
 * details and save events all go to the listener given by setListener, so it has to be set before
 * the view is created and resumed.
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

import java.text.ParseException;
import java.util.Objects;

import app.core.ThemeStyler;
import app.format.NumberFormats;
import app.format.ScreenValues;
import dagger.hilt.android.AndroidEntryPoint;
import javax.inject.Inject;

@AndroidEntryPoint
public class InvestmentsTransferPercentToPercentBuyEnterPercentFragment extends Hilt_InvestmentsTransferPercentToPercentBuyEnterPercentFragment {

    // <editor-fold defaultstate="collapsed" desc="Properties">

    private static final String ArgumentKey_FundName = "ArgumentKey_FundName";
    /**
     * newInstance writes each key and onCreate reads it back; if a key were changed in only one
     * place, the field would silently keep its type default (null, 0 or 0.0).
     */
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
    private static final String ArgumentKey_RemainingPercent = "ArgumentKey_RemainingPercent";
    private static final String ArgumentKey_BuyPercentInitialValue = "ArgumentKey_BuyPercentInitialValue";
    private static final String ArgumentKey_BuyPercentHint = "ArgumentKey_BuyPercentHint";
    private static final String ArgumentKey_BuyPercentHelperText = "ArgumentKey_BuyPercentHelperText";
    private static final String ArgumentKey_BuyPercentMinValue = "ArgumentKey_BuyPercentMinValue";
    private static final String ArgumentKey_BuyPercentMaxValue = "ArgumentKey_BuyPercentMaxValue";
    private static final String ArgumentKey_BuyPercentMaxLength = "ArgumentKey_BuyPercentMaxLength";

    /**
     * Theme helper that onCreateView uses to style the details button, the percent input layout
     * and the save button.
     */
    @Inject
    protected ThemeStyler colorManager;
    /**
     * Set only through setListener; onResume, the details click and a valid save all call it
     * without a null check, so it must be set before the fragment resumes.
     */
    private InvestmentsTransferPercentToPercentBuyEnterPercentListener mInvestmentsTransferPercentToPercentBuyEnterPercentListener;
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
    private int mRemainingPercent;
    private int mBuyPercentInitialValue;
    private String mBuyPercentHint;
    private String mBuyPercentHelperText;
    /**
     * The bounds are doubles while the entered percent is an int, so the comparisons widen the
     * int; for example, a minimum of 0.5 rejects 0 and accepts 1.
     */
    private double mBuyPercentMinValue;
    private double mBuyPercentMaxValue;
    /**
     * Handed to a LengthFilter in onCreateView; a value of 0, which is also what it holds when
     * there are no arguments, lets no characters be typed.
     */
    private int mBuyPercentMaxLength;

    public InvestmentsTransferPercentToPercentBuyEnterPercentFragment() {
        // Required empty public constructor.
    }

    /**
     * Puts every display value and input rule into the arguments Bundle, so the values come back
     * with the fragment when the system recreates it through the empty constructor.
     */
    public static InvestmentsTransferPercentToPercentBuyEnterPercentFragment newInstance(String fundName, String listItemContentWithId, String currentBalanceLabel, String currentBalance, String tickerSymbolLabel, String tickerSymbolValue, String detailsButtonLabel, String detailsButtonUri, String detailsButtonScreenTitle, String detailsButtonListItemContext, String title, int remainingPercent, int buyPercentInitialValue, String buyPercentHint, String buyPercentHelperText, double buyPercentMinValue, double buyPercentMaxValue, int buyPercentMaxLength) {
        InvestmentsTransferPercentToPercentBuyEnterPercentFragment fragment = new InvestmentsTransferPercentToPercentBuyEnterPercentFragment();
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
        // The detailsButtonListItemContext parameter is stored under the ListItemContent key and
        // is read back into mDetailsButtonListItemContent.
        args.putString(ArgumentKey_DetailsButtonListItemContent, detailsButtonListItemContext);
        args.putString(ArgumentKey_Title, title);
        args.putInt(ArgumentKey_RemainingPercent, remainingPercent);
        args.putInt(ArgumentKey_BuyPercentInitialValue, buyPercentInitialValue);
        args.putString(ArgumentKey_BuyPercentHint, buyPercentHint);
        args.putString(ArgumentKey_BuyPercentHelperText, buyPercentHelperText);
        args.putDouble(ArgumentKey_BuyPercentMinValue, buyPercentMinValue);
        args.putDouble(ArgumentKey_BuyPercentMaxValue, buyPercentMaxValue);
        args.putInt(ArgumentKey_BuyPercentMaxLength, buyPercentMaxLength);
        fragment.setArguments(args);
        return fragment;
    }

    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="Helpers">

    private static int convertBuyPercentEditTextNumberToInt(String value) throws ParseException {
        // An empty field counts as 0, not as a parse error, so it passes only when the minimum is
        // at most 0 and the maximum at least 0; with a minimum of 1 it gets the out-of-range
        // message.
        if (TextUtils.isEmpty(value)) {
            return 0;
        }
        // A ParseException from NumberFormats.parseInt is not caught here;
        // parseAndValidateBuyPercent turns it into the generic error message.
        return NumberFormats.parseInt(value);
    }

    /**
     * Validates the field text again at click time instead of relying on the save button's enabled
     * state, and passes the list item content and percent to the listener only when validation
     * succeeds.
     */
    private void handleSaveButtonClick(View v) {
        TextInputEditText editText = requireView().findViewById(R.id.textinputedittext_investmentstransferpercenttopercentbuyenterpercent_buypercent);
        // requireNonNull throws if the edit text has no Editable, and requireView throws if the
        // fragment's view no longer exists.
        String inputValue = Objects.requireNonNull(editText.getText()).toString();

        ParseAndValidateBuyPercentResult result = parseAndValidateBuyPercent(inputValue);
        if (result.hasError()) {
            // Showing the error also disables the save button, so the user cannot click again
            // until an edit makes the value valid.
            updateViewToShowBuyPercentError(result.Error);
        } else {
            mInvestmentsTransferPercentToPercentBuyEnterPercentListener.onInvestmentsTransferPercentToPercentBuyEnterPercentSaveButtonClick(mListItemContentWithId, result.BuyPercent);
        }
    }

    /**
     * Together with updateViewToShowBuyPercentError this keeps the save button enabled only when
     * the most recent validation succeeded.
     */
    private void updateViewToHideBuyPercentError() {
        // Hide the input layout's error.
        TextInputLayout textInputLayout = requireView().findViewById(R.id.textinputlayout_investmentstransferpercenttopercentbuyenterpercent_buypercent);
        ScreenValues.clearError(textInputLayout);

        // Since the input value is valid, enable the save button.
        MaterialButton saveButton = requireView().findViewById(R.id.button_investmentstransferpercenttopercentbuyenterpercent_save);
        saveButton.setEnabled(true);
    }

    private void updateViewToShowBuyPercentError(String message) {
        // Set the input layout's error.
        TextInputLayout textInputLayout = requireView().findViewById(R.id.textinputlayout_investmentstransferpercenttopercentbuyenterpercent_buypercent);
        ScreenValues.setErrorIfChanged(textInputLayout, message);

        // Since the input value is invalid, disable the save button.
        MaterialButton saveButton = requireView().findViewById(R.id.button_investmentstransferpercenttopercentbuyenterpercent_save);
        saveButton.setEnabled(false);
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="Parse and Validate">
    private ParseAndValidateBuyPercentResult parseAndValidateBuyPercent(String inputValue) {
        // Parse Error? Tell the user their input could not be parsed.
        int buyPercent;
        // The checks run in the order parse, minimum, maximum, and the first failure returns; both
        // range failures share one message. With a minimum of 1 and a maximum of 100, "0" fails
        // the minimum, "150" fails the maximum, and "40" returns BuyPercent 40.
        try {
            buyPercent = convertBuyPercentEditTextNumberToInt(inputValue);
        } catch (ParseException ex) {
            return new ParseAndValidateBuyPercentResult(getString(R.string.investmentstransferpercenttopercentbuyenterpercent_buypercenterrorgeneric));
        }

        // Invalid Min? Tell the user their input is too low.
        if (buyPercent < mBuyPercentMinValue) {
            return new ParseAndValidateBuyPercentResult(getString(R.string.investmentstransferpercenttopercentbuyenterpercent_buypercenterroroutofrange));
        }

        // Invalid Max? Tell the user their input is too large.
        if (buyPercent > mBuyPercentMaxValue) {
            return new ParseAndValidateBuyPercentResult(getString(R.string.investmentstransferpercenttopercentbuyenterpercent_buypercenterroroutofrange));
        }

        // Valid!
        return new ParseAndValidateBuyPercentResult(buyPercent);
    }

    /**
     * Holds either an error message or a percent: BuyPercent stays 0 in the error case and Error
     * stays null in the success case. hasError treats an empty message the same as no error.
     */
    private static class ParseAndValidateBuyPercentResult {
        int BuyPercent;
        String Error;

        ParseAndValidateBuyPercentResult(String error) {
            Error = error;
        }

        ParseAndValidateBuyPercentResult(int buyPercent) {
            BuyPercent = buyPercent;
        }

        boolean hasError() {
            return !TextUtils.isEmpty(Error);
        }
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="Lifecycle">

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Arguments are copied into fields once, here. When no arguments were set, every field
        // keeps its default, so the view binds nulls and zeros.
        super.onCreate(savedInstanceState);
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
            mRemainingPercent = getArguments().getInt(ArgumentKey_RemainingPercent);
            mBuyPercentInitialValue = getArguments().getInt(ArgumentKey_BuyPercentInitialValue);
            mBuyPercentHint = getArguments().getString(ArgumentKey_BuyPercentHint);
            mBuyPercentHelperText = getArguments().getString(ArgumentKey_BuyPercentHelperText);
            mBuyPercentMinValue = getArguments().getDouble(ArgumentKey_BuyPercentMinValue);
            mBuyPercentMaxValue = getArguments().getDouble(ArgumentKey_BuyPercentMaxValue);
            mBuyPercentMaxLength = getArguments().getInt(ArgumentKey_BuyPercentMaxLength);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_investmentstransferpercenttopercentbuyenterpercent, container, false);

        // Bind current balance and ticker symbol.
        TextView currentBalanceLabelTextView = view.findViewById(R.id.textview_investmentstransferpercenttopercentbuyenterpercent_currentbalancelabel);
        currentBalanceLabelTextView.setText(mCurrentBalanceLabel);
        TextView currentBalanceTextView = view.findViewById(R.id.textview_investmentstransferpercenttopercentbuyenterpercent_currentbalance);
        currentBalanceTextView.setText(mCurrentBalance);

        TextView tickerSymbolLabelTextView = view.findViewById(R.id.textview_investmentstransferpercenttopercentbuyenterpercent_tickersymbollabel);
        tickerSymbolLabelTextView.setText(mTickerSymbolLabel);
        TextView tickerSymbolValueTextView = view.findViewById(R.id.textview_investmentstransferpercenttopercentbuyenterpercent_tickersymbolvalue);
        tickerSymbolValueTextView.setText(mTickerSymbolValue);

        // Fund details button.
        MaterialButton detailsButton = view.findViewById(R.id.button_investmentstransferpercenttopercentbuyenterpercent_details);
        detailsButton.setText(mDetailsButtonLabel);
        colorManager.applyButtonText(detailsButton);
        // The lambda reads the listener field at click time, so a listener set after the view was
        // created is still the one used.
        detailsButton.setOnClickListener(v -> mInvestmentsTransferPercentToPercentBuyEnterPercentListener.onInvestmentsTransferPercentToPercentBuyEnterPercentDetailsButtonClick(mDetailsButtonUri, mDetailsButtonScreenTitle, mDetailsButtonListItemContent));

        // Bind Title
        TextView titleTextView = view.findViewById(R.id.textview_investmentstransferpercenttopercentbuyenterpercent_title);
        titleTextView.setText(mTitle);

        // Bind Remaining Percent
        TextView remainingPercentTextView = view.findViewById(R.id.textview_investmentstransferpercenttopercentbuyenterpercent_remainingpercent);
        // NumberFormats formats the remaining percent, and the result fills the placeholder in the
        // string resource's format.
        remainingPercentTextView.setText(getString(R.string.investmentstransferpercenttopercentbuyenterpercent_remainingformat, NumberFormats.formatPercent(mRemainingPercent)));

        // Bind buy percent & add listeners.
        TextInputLayout buyPercentTextInputLayout = view.findViewById(R.id.textinputlayout_investmentstransferpercenttopercentbuyenterpercent_buypercent);
        buyPercentTextInputLayout.setErrorEnabled(true);
        colorManager.applyTextInputLayout(buyPercentTextInputLayout);
        buyPercentTextInputLayout.setHint(mBuyPercentHint);
        buyPercentTextInputLayout.setHelperText(mBuyPercentHelperText);

        TextInputEditText buyAmountTextInputEditText = view.findViewById(R.id.textinputedittext_investmentstransferpercenttopercentbuyenterpercent_buypercent);
        // A value of 0 or less leaves the field empty so that only the hint shows. The text is set
        // before the TextWatcher is added, so it triggers no validation, and the save button keeps
        // its layout state until the first edit.
        if (mBuyPercentInitialValue > 0) {
            buyAmountTextInputEditText.setText(NumberFormats.formatInteger(mBuyPercentInitialValue));
        }
        buyAmountTextInputEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(mBuyPercentMaxLength)});
        // Runs full validation after every edit, deletions included, so the error text and the
        // save button follow the current field contents.
        buyAmountTextInputEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }

            @Override
            public void afterTextChanged(Editable s) {
                String inputValue = s.toString();
                ParseAndValidateBuyPercentResult result = parseAndValidateBuyPercent(inputValue);
                if (result.hasError()) {
                    updateViewToShowBuyPercentError(result.Error);
                } else {
                    updateViewToHideBuyPercentError();
                }
            }
        });

        MaterialButton saveButton = view.findViewById(R.id.button_investmentstransferpercenttopercentbuyenterpercent_save);
        colorManager.applyRaisedButton(saveButton);
        // The method reference passes the clicked view, but handleSaveButtonClick ignores it and
        // looks the field up through requireView.
        saveButton.setOnClickListener(this::handleSaveButtonClick);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports the fund name every time the fragment resumes, not only the first time it is
        // shown.
        mInvestmentsTransferPercentToPercentBuyEnterPercentListener.onInvestmentsTransferPercentToPercentBuyEnterPercentResume(mFundName);
    }
    // </editor-fold>

    public void setListener(InvestmentsTransferPercentToPercentBuyEnterPercentListener listener) {
        // The listener is not stored in the arguments, so after the fragment is recreated the host
        // must call this again before the fragment resumes.
        mInvestmentsTransferPercentToPercentBuyEnterPercentListener = listener;
    }

    /**
     * Host callbacks: resume with the fund name, details with the URI, title and content from the
     * arguments, and save with the list item content and the validated percent.
     */
    public interface InvestmentsTransferPercentToPercentBuyEnterPercentListener {
        void onInvestmentsTransferPercentToPercentBuyEnterPercentResume(String fundName);
        void onInvestmentsTransferPercentToPercentBuyEnterPercentDetailsButtonClick(String detailsButtonUri, String detailsButtonScreenTitle, String detailsButtonListItemContext);
        void onInvestmentsTransferPercentToPercentBuyEnterPercentSaveButtonClick(String listItemContextWithId, int buyPercent);
    }
}
