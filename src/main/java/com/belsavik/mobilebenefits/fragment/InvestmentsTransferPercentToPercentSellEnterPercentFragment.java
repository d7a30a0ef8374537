/*
 * Shows a screen where the user enters a whole-number percent of one fund to sell, then reports
 * the result to a host through the nested listener interface. A caller builds it with newInstance,
 * which stores every display string and the validation limits in the arguments Bundle; onCreate
 * copies them into fields, and onCreateView fills the views from those fields. Each edit of the
 * percent field and each save tap run the same parse-and-range check. That check either shows an
 * error and disables save, or clears the error and, on save, passes the parsed percent to the
 * listener.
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

import java.text.ParseException;
import java.util.Objects;

import javax.inject.Inject;

import app.format.NumberFormats;
import app.format.ScreenValues;

import app.core.ThemeStyler;

public class InvestmentsTransferPercentToPercentSellEnterPercentFragment extends Hilt_InvestmentsTransferPercentToPercentSellEnterPercentFragment
{
    /**
     * Callbacks the host implements; the fragment holds one instance set through setListener and
     * calls it from both click handlers and from onResume, so it must be set before the fragment
     * resumes.
     */
    public interface InvestmentsTransferPercentToPercentSellEnterPercentListener
    {
        void onInvestmentsTransferPercentToPercentSellEnterPercentDetailsButtonClick(String detailsButtonUri, String detailsButtonScreenTitle, String detailsButtonListItemContent);

        /**
         * Receives the stored list-item string unchanged, plus a percent that has already passed
         * the min and max check.
         */
        void onInvestmentsTransferPercentToPercentSellEnterPercentSaveButtonClick(String listItemContentWithId, int sellPercent);

        void onInvestmentsTransferPercentToPercentSellEnterPercentResume(String fundName);
    }

    /**
     * Bundle keys; newInstance writes each one and onCreate reads it back, so a key renamed in one
     * place must be renamed in the other or the value reads back as null or zero.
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
    private static final String ArgumentKey_SellPercentInitialValue = "ArgumentKey_SellPercentInitialValue";
    private static final String ArgumentKey_SellPercentHint = "ArgumentKey_SellPercentHint";
    private static final String ArgumentKey_SellPercentHelperText = "ArgumentKey_SellPercentHelperText";
    private static final String ArgumentKey_SellPercentMinValue = "ArgumentKey_SellPercentMinValue";
    private static final String ArgumentKey_SellPercentMaxValue = "ArgumentKey_SellPercentMaxValue";
    private static final String ArgumentKey_SellPercentMaxLength = "ArgumentKey_SellPercentMaxLength";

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
    private int mSellPercentInitialValue;
    private String mSellPercentHint;
    private String mSellPercentHelperText;
    /**
     * The limits are doubles while the entered percent is an int; the comparison promotes the int,
     * so a min of 1.5 rejects 1 and accepts 2.
     */
    private double mSellPercentMinValue;
    private double mSellPercentMaxValue;
    /**
     * Caps how many characters the percent field accepts through a LengthFilter; with 3, the user
     * cannot type past "100". A value of zero, as read when the argument is absent, blocks all
     * typing.
     */
    private int mSellPercentMaxLength;
    private InvestmentsTransferPercentToPercentSellEnterPercentListener mInvestmentsTransferPercentToPercentSellEnterPercentListener;
    
    /**
     * Must be injected before the view is built; onCreateView uses it to style the details button,
     * the input layout and the save button.
     */
    @Inject
    protected ThemeStyler colorManager;

    /**
     * Factory to use instead of the constructor, so the values live in the arguments Bundle and
     * come back when the system recreates the fragment.
     */
    public static InvestmentsTransferPercentToPercentSellEnterPercentFragment newInstance(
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
            int sellPercentInitialValue,
            String sellPercentHint,
            String sellPercentHelperText,
            double minValue,
            double maxValue,
            int maxLength)
    {
        InvestmentsTransferPercentToPercentSellEnterPercentFragment fragment = new InvestmentsTransferPercentToPercentSellEnterPercentFragment();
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
        arguments.putInt(ArgumentKey_SellPercentInitialValue, sellPercentInitialValue);
        arguments.putString(ArgumentKey_SellPercentHint, sellPercentHint);
        arguments.putString(ArgumentKey_SellPercentHelperText, sellPercentHelperText);
        arguments.putDouble(ArgumentKey_SellPercentMinValue, minValue);
        arguments.putDouble(ArgumentKey_SellPercentMaxValue, maxValue);
        arguments.putInt(ArgumentKey_SellPercentMaxLength, maxLength);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Without arguments every field keeps its default: strings null, and the initial percent,
        // limits and max length zero.
        if (getArguments() != null)
        {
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
            mSellPercentInitialValue = getArguments().getInt(ArgumentKey_SellPercentInitialValue);
            mSellPercentHint = getArguments().getString(ArgumentKey_SellPercentHint);
            mSellPercentHelperText = getArguments().getString(ArgumentKey_SellPercentHelperText);
            mSellPercentMinValue = getArguments().getDouble(ArgumentKey_SellPercentMinValue);
            mSellPercentMaxValue = getArguments().getDouble(ArgumentKey_SellPercentMaxValue);
            mSellPercentMaxLength = getArguments().getInt(ArgumentKey_SellPercentMaxLength);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_investmentstransferpercenttopercentsellenterpercent, container, false);

        TextView currentBalanceLabelTextView = (TextView)view.findViewById(R.id.textview_investmentstransferpercenttopercentsellenterpercent_currentbalancelabel);
        currentBalanceLabelTextView.setText(mCurrentBalanceLabel);
        TextView currentBalanceTextView = (TextView)view.findViewById(R.id.textview_investmentstransferpercenttopercentsellenterpercent_currentbalance);
        currentBalanceTextView.setText(mCurrentBalance);
        TextView tickerSymbolLabelTextView = (TextView)view.findViewById(R.id.textview_investmentstransferpercenttopercentsellenterpercent_tickersymbollabel);
        tickerSymbolLabelTextView.setText(mTickerSymbolLabel);
        TextView tickerSymbolValueTextView = (TextView)view.findViewById(R.id.textview_investmentstransferpercenttopercentsellenterpercent_tickersymbolvalue);
        tickerSymbolValueTextView.setText(mTickerSymbolValue);
        MaterialButton detailsButton = (MaterialButton)view.findViewById(R.id.button_investmentstransferpercenttopercentsellenterpercent_details);
        detailsButton.setText(mDetailsButtonLabel);
        colorManager.applyButtonText(detailsButton);
        // The click only forwards the three stored details strings; the fragment does no
        // navigation itself.
        detailsButton.setOnClickListener(clickedView -> {
            mInvestmentsTransferPercentToPercentSellEnterPercentListener.onInvestmentsTransferPercentToPercentSellEnterPercentDetailsButtonClick(mDetailsButtonUri, mDetailsButtonScreenTitle, mDetailsButtonListItemContent);
        });
        TextView titleTextView = (TextView)view.findViewById(R.id.textview_investmentstransferpercenttopercentsellenterpercent_title);
        titleTextView.setText(mTitle);
        TextInputLayout textInputLayout = (TextInputLayout)view.findViewById(R.id.textinputlayout_investmentstransferpercenttopercentsellenterpercent_sellpercent);
        // Turns on the error display that the validation helpers later fill and clear.
        textInputLayout.setErrorEnabled(true);
        colorManager.applyTextInputLayout(textInputLayout);
        textInputLayout.setHint(mSellPercentHint);
        textInputLayout.setHelperText(mSellPercentHelperText);
        TextInputEditText sellPercentEditText = (TextInputEditText)view.findViewById(R.id.textinputedittext_investmentstransferpercenttopercentsellenterpercent_sellpercent);

        // Zero or a negative initial value leaves the field empty so the hint shows; 25 is written
        // through NumberFormats.formatInteger.
        if (mSellPercentInitialValue > 0)
        {
            sellPercentEditText.setText(NumberFormats.formatInteger(mSellPercentInitialValue));
        }
        // Set after the initial text, so the filter limits only later typing, not that prefilled
        // value.
        sellPercentEditText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(mSellPercentMaxLength) });
        // Validation runs on every change, so the save button tracks the current text; no check
        // runs when the view is built, so until the first edit the save state for prefilled text
        // is whatever the layout sets.
        sellPercentEditText.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
            }

            @Override
            public void afterTextChanged(Editable sellPercentEditText)
            {
                // The parameter is the edited text; it shadows the edit-text variable of the same
                // name in onCreateView.
                String sellPercentAsString = sellPercentEditText.toString();
                ParseAndValidateSellPercentResult parseResult = parseAndValidateSellPercent(sellPercentAsString);
                if (parseResult.hasError())
                {
                    updateViewToShowSellPercentError(parseResult.Error);
                }
                else
                {
                    updateViewToHideSellPercentError();
                }
            }
        });
        MaterialButton saveButton = (MaterialButton)view.findViewById(R.id.button_investmentstransferpercenttopercentsellenterpercent_save);
        colorManager.applyRaisedButton(saveButton);
        saveButton.setOnClickListener(clickedView -> {
            handleSaveButtonClick(clickedView);
        });
        return view;
    }

    /**
     * Re-validates instead of trusting the button state, because the text watcher only runs after
     * an edit; an invalid value shows its error here and the listener is not called.
     */
    private void handleSaveButtonClick(View clickedView)
    {
        View view = requireView();
        TextInputEditText sellPercentEditText = (TextInputEditText)view.findViewById(R.id.textinputedittext_investmentstransferpercenttopercentsellenterpercent_sellpercent);
        // Throws NullPointerException if the field has no Editable, rather than passing null into
        // parsing.
        Objects.requireNonNull(sellPercentEditText.getText());
        String sellPercentAsString = sellPercentEditText.getText().toString();
        ParseAndValidateSellPercentResult parseResult = parseAndValidateSellPercent(sellPercentAsString);
        if (parseResult.hasError())
        {
            updateViewToShowSellPercentError(parseResult.Error);
        }
        else
        {
            mInvestmentsTransferPercentToPercentSellEnterPercentListener.onInvestmentsTransferPercentToPercentSellEnterPercentSaveButtonClick(mListItemContentWithId, parseResult.SellPercent);
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Reports the fund name each time the fragment returns to the foreground; a missing
        // listener fails here.
        mInvestmentsTransferPercentToPercentSellEnterPercentListener.onInvestmentsTransferPercentToPercentSellEnterPercentResume(mFundName);
    }

    public void setListener(InvestmentsTransferPercentToPercentSellEnterPercentListener listener)
    {
        mInvestmentsTransferPercentToPercentSellEnterPercentListener = listener;
    }

    /**
     * Returns either an error message or a percent, never both. A parse failure gives the generic
     * error, and a value below min or above max gives the out-of-range error. With min 1 and max
     * 100, "150" is out of range, "40" succeeds with 40, and an empty field becomes 0 and is out
     * of range; with min 0 an empty field is accepted as 0.
     */
    private ParseAndValidateSellPercentResult parseAndValidateSellPercent(String sellPercentAsString)
    {
        int sellPercent;
        try
        {
            sellPercent = convertSellPercentEditTextNumberToInt(sellPercentAsString);
        }
        catch (ParseException parseException)
        {
            return new ParseAndValidateSellPercentResult(getString(R.string.investmentstransferpercenttopercentsellenterpercent_sellpercenterrorgeneric));
        }
        if (sellPercent < mSellPercentMinValue)
        {
            return new ParseAndValidateSellPercentResult(getString(R.string.investmentstransferpercenttopercentsellenterpercent_sellpercenterroroutofrange));
        }
        if (sellPercent > mSellPercentMaxValue)
        {
            return new ParseAndValidateSellPercentResult(getString(R.string.investmentstransferpercenttopercentsellenterpercent_sellpercenterroroutofrange));
        }
        return new ParseAndValidateSellPercentResult(sellPercent);
    }

    /**
     * Empty or null text maps to 0, so clearing the field goes through the range check rather than
     * the parse error. Other text goes to NumberFormats.parseInt, whose ParseException the caller
     * turns into the generic error.
     */
    private static int convertSellPercentEditTextNumberToInt(String sellPercentEditTextValueFromUser) throws ParseException
    {
        if (TextUtils.isEmpty(sellPercentEditTextValueFromUser))
        {
            return 0;
        }

        return NumberFormats.parseInt(sellPercentEditTextValueFromUser);
    }

    /**
     * Called from the text watcher on valid input; clears the error through ScreenValues and
     * re-enables save.
     */
    private void updateViewToHideSellPercentError()
    {
        View view = requireView();
        TextInputLayout textInputLayout = (TextInputLayout)view.findViewById(R.id.textinputlayout_investmentstransferpercenttopercentsellenterpercent_sellpercent);
        ScreenValues.clearError(textInputLayout);
        MaterialButton saveButton = (MaterialButton)view.findViewById(R.id.button_investmentstransferpercenttopercentsellenterpercent_save);
        saveButton.setEnabled(true);
    }

    /**
     * Passes the message to ScreenValues.setErrorIfChanged and disables save. A failed save tap
     * disables the button too, so the user must edit the text before the next tap can go through.
     */
    private void updateViewToShowSellPercentError(String sellPercentError)
    {
        View view = requireView();
        TextInputLayout textInputLayout = (TextInputLayout)view.findViewById(R.id.textinputlayout_investmentstransferpercenttopercentsellenterpercent_sellpercent);
        ScreenValues.setErrorIfChanged(textInputLayout, sellPercentError);
        MaterialButton saveButton = (MaterialButton)view.findViewById(R.id.button_investmentstransferpercenttopercentsellenterpercent_save);
        saveButton.setEnabled(false);
    }

    /**
     * Holds one validation outcome; each constructor fills one field, leaving SellPercent 0 or
     * Error null.
     */
    private static class ParseAndValidateSellPercentResult
    {
        int SellPercent;
        String Error;

        ParseAndValidateSellPercentResult(int sellPercent)
        {
            SellPercent = sellPercent;
        }

        ParseAndValidateSellPercentResult(String error)
        {
            Error = error;
        }

        boolean hasError()
        {
            // Success is signalled only by an absent or empty Error, not by SellPercent, since 0
            // can be a valid percent.
            return !TextUtils.isEmpty(Error);
        }
    }
}
