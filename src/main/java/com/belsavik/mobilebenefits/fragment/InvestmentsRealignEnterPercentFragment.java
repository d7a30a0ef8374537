/*
 * Shows one fund's balance and ticker, a details button, and a whole-number field where the user
 * enters a new percentage for that fund. Every value it displays or forwards comes from the
 * arguments Bundle built by newInstance and copied into fields in onCreate, and onCreateView then
 * reads those fields to fill the views. Each text edit and each save click run the same
 * parse-and-range check: an error shows on the input layout and disables save, while a valid value
 * clears the error and enables save. Resume, details clicks and valid saves go to the listener,
 * which must be set through setListener before the fragment resumes or any button is clicked.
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
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputLayout;
import com.belsavik.mobilebenefits.nba.R;

import java.text.ParseException;
import java.util.Objects;

import javax.inject.Inject;

import app.core.ThemeStyler;
import dagger.hilt.android.AndroidEntryPoint;
import app.format.NumberFormats;
import app.format.ScreenValues;

@AndroidEntryPoint
public class InvestmentsRealignEnterPercentFragment extends Hilt_InvestmentsRealignEnterPercentFragment

{
    // The mFundName value is not displayed on the screen; it is only passed to the listener on resume.
    private String mFundName;

    /**
     * Not displayed; it is handed back unchanged as the first argument of the save callback.
     */
    private String mListItemContentWithId;
    private String mCurrentBalanceLabel;
    private String mCurrentBalance;
    private String mTickerSymbolLabel;
    private String mTickerSymbolValue;
    private String mDetailsButtonLabel;
    /**
     * Like the screen title and list item content below, this is not displayed; all three go
     * unchanged to the details-click callback.
     */
    private String mDetailsButtonUri;
    private String mDetailsButtonScreenTitle;
    private String mDetailsButtonListItemContent;

    private String mTitle;
    /**
     * Only displayed, formatted as a percent inside the remaining-format string.
     */
    private int mRemainingPercent;
    /**
     * Written into the field only when greater than zero, so 0 or a negative value leaves the
     * field empty and the hint shows.
     */
    private int mNewPercentInitialValue;
    private String mNewPercentHint;
    private String mNewPercentHelperText;
    /**
     * Both bounds are inclusive and compared against an int, so min 1.0 and max 99.5 accept 1
     * through 99 and reject 100.
     */
    private double mNewPercentMinValue;
    private double mNewPercentMaxValue;
    /**
     * Caps the number of characters the field accepts, through a LengthFilter.
     */
    private int mNewPercentMaxLength;

    /**
     * Not stored in the arguments Bundle, so an instance the system recreates has no listener
     * until setListener is called again.
     */
    private InvestmentsRealignEnterPercentListener mInvestmentsRealignEnterPercentListener;

    /**
     * Each key is written by newInstance and read back by onCreate, so a new argument needs a key,
     * a put and a matching get.
     */
    private static final String ArgumentKey_FundName = "ArgumentKey_FundName";
    private static final String ArgumentKey_ListItemContentWithId = "ArgumentKey_ListItemContentWithId";
    private static final String ArgumentKey_CurrentBalanceLabel = "ArgumentKey_CurrentBalanceLabel";
    private static final String ArgumentKey_CurrentBalance= "ArgumentKey_CurrentBalance";
    private static final String ArgumentKey_TickerSymbolLabel = "ArgumentKey_TickerSymbolLabel";
    private static final String ArgumentKey_TickerSymbolValue = "ArgumentKey_TickerSymbolValue";
    private static final String ArgumentKey_DetailsButtonLabel = "ArgumentKey_DetailsButtonLabel";
    private static final String ArgumentKey_DetailsButtonUri = "ArgumentKey_DetailsButtonUri";
    private static final String ArgumentKey_DetailsButtonScreenTitle = "ArgumentKey_DetailsButtonScreenTitle";
    private static final String ArgumentKey_DetailsButtonListItemContent = "ArgumentKey_DetailsButtonListItemContent";
    private static final String ArgumentKey_Title = "ArgumentKey_Title";
    private static final String ArgumentKey_RemainingPercent = "ArgumentKey_RemainingPercent";
    private static final String ArgumentKey_NewPercentInitialValue = "ArgumentKey_NewPercentInitialValue";
    private static final String ArgumentKey_NewPercentHint = "ArgumentKey_NewPercentHint";
    private static final String ArgumentKey_NewPercentHelperText = "ArgumentKey_NewPercentHelperText";
    private static final String ArgumentKey_NewPercentMinValue = "ArgumentKey_NewPercentMinValue";
    private static final String ArgumentKey_NewPercentMaxValue = "ArgumentKey_NewPercentMaxValue";
    private static final String ArgumentKey_NewPercentMaxLength = "ArgumentKey_NewPercentMaxLength";

    /**
     * Styles the details button, the input layout and the save button.
     */
    @Inject
    protected ThemeStyler colorManager;

    /**
     * Stores every parameter in the Bundle under its key, so the values also reach an instance the
     * system recreates later with the no-argument constructor.
     */
    public static InvestmentsRealignEnterPercentFragment newInstance(
            String fundName, String listItemContentWithId,
            String currentBalanceLabel, String currentBalance,
            String tickerSymbolLabel, String tickerSymbolValue,
            String detailsButtonLabel, String detailsButtonUri, String detailsButtonScreenTitle, String detailsButtonListItemContent,
            String title,
            int remainingPercent,
            int newPercentInitialValue, String newPercentHint, String newPercentHelperText,
            double newPercentMinValue, double newPercentMaxValue, int newPercentMaxLength)
    {
        InvestmentsRealignEnterPercentFragment fragment = new InvestmentsRealignEnterPercentFragment();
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
        arguments.putInt(ArgumentKey_RemainingPercent, remainingPercent);
        arguments.putInt(ArgumentKey_NewPercentInitialValue, newPercentInitialValue);
        arguments.putString(ArgumentKey_NewPercentHint, newPercentHint);
        arguments.putString(ArgumentKey_NewPercentHelperText, newPercentHelperText);
        arguments.putDouble(ArgumentKey_NewPercentMinValue, newPercentMinValue);
        arguments.putDouble(ArgumentKey_NewPercentMaxValue, newPercentMaxValue);
        arguments.putInt(ArgumentKey_NewPercentMaxLength, newPercentMaxLength);
        // The fields are not set here; onCreate copies these arguments into them.
        fragment.setArguments(arguments);

        return fragment;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Runs on every resume, including a return from the background, so the listener gets the
        // fund name each time.
        mInvestmentsRealignEnterPercentListener.onInvestmentsRealignEnterPercentResume(mFundName);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // With no arguments every field keeps its default (null strings, zero numbers): a max
        // length of 0 then blocks all typing, and empty text parses to 0, which passes the 0 to 0
        // range.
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
            // getInt and getDouble return 0 for a missing key, which matches the defaults above.
            mRemainingPercent = getArguments().getInt(ArgumentKey_RemainingPercent);
            mNewPercentInitialValue = getArguments().getInt(ArgumentKey_NewPercentInitialValue);
            mNewPercentHint = getArguments().getString(ArgumentKey_NewPercentHint);
            mNewPercentHelperText = getArguments().getString(ArgumentKey_NewPercentHelperText);
            mNewPercentMinValue = getArguments().getDouble(ArgumentKey_NewPercentMinValue);
            mNewPercentMaxValue = getArguments().getDouble(ArgumentKey_NewPercentMaxValue);
            mNewPercentMaxLength = getArguments().getInt(ArgumentKey_NewPercentMaxLength);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View layout = inflater.inflate(R.layout.fragment_investmentsrealignenterpercent, container, false);

        ((TextView)layout.findViewById(R.id.textview_investmentsrealignenterpercent_currentbalancelabel)).setText(mCurrentBalanceLabel);
        ((TextView)layout.findViewById(R.id.textview_investmentsrealignenterpercent_currentbalance)).setText(mCurrentBalance);
        ((TextView)layout.findViewById(R.id.textview_investmentsrealignenterpercent_tickersymbollabel)).setText(mTickerSymbolLabel);
        ((TextView)layout.findViewById(R.id.textview_investmentsrealignenterpercent_tickersymbolvalue)).setText(mTickerSymbolValue);

        // Configure the "Details" button.
        MaterialButton detailsButton = layout.findViewById(R.id.button_investmentsrealignenterpercent_details);
        detailsButton.setText(mDetailsButtonLabel);
        colorManager.applyButtonText(detailsButton);
        // The lambda reads the three details fields when it is clicked and passes them on in the
        // order uri, screen title, list item content.
        detailsButton.setOnClickListener(detailsButtonView -> mInvestmentsRealignEnterPercentListener.onInvestmentsRealignEnterPercentDetailsButtonClick(mDetailsButtonUri, mDetailsButtonScreenTitle, mDetailsButtonListItemContent));

        ((TextView)layout.findViewById(R.id.textview_investmentsrealignenterpercent_title)).setText(mTitle);
        ((TextView)layout.findViewById(R.id.textview_investmentsrealignenterpercent_remainingpercent)).setText(getString(R.string.investmentsrealignenterpercent_remainingformat, NumberFormats.formatPercent(mRemainingPercent)));

        // Initialize the contents of the "new percent" EditText.
        TextInputLayout newPercentTextInputLayout = layout.findViewById(R.id.textinputlayout_investmentsrealignenterpercent_newpercent);
        newPercentTextInputLayout.setErrorEnabled(true);
        colorManager.applyTextInputLayout(newPercentTextInputLayout);
        newPercentTextInputLayout.setHint(mNewPercentHint);
        // The helper text sits under the field; an error set later takes its place while it shows.
        newPercentTextInputLayout.setHelperText(mNewPercentHelperText);

        EditText newPercentEditText = layout.findViewById(R.id.textinputedittext_investmentsrealignenterpercent_newpercent);
        if (mNewPercentInitialValue > 0)
        {
            // Formatted with the same NumberFormats class whose parseInt later reads the field
            // back.
            newPercentEditText.setText(NumberFormats.formatInteger(mNewPercentInitialValue));
        }
        // setFilters replaces any filters from the layout, so the length cap is the only filter
        // left.
        newPercentEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(mNewPercentMaxLength)});
        // Added after the initial setText, so the prefilled value is not checked here and the save
        // button keeps its layout state until the first edit.
        newPercentEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // No action needed.
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // No action needed.
            }
            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every change, deletions included; clearing the field is checked as
                // the value 0.
                String newPercentText = s.toString();
                ParseAndValidateNewPercentResult parseAndValidateNewPercentResult = parseAndValidateNewPercent(newPercentText);
                if (parseAndValidateNewPercentResult.hasError())
                {
                    // Showing an error also disables save, and hiding it enables save again, so
                    // the button follows the last checked text.
                    updateViewToShowNewPercentError(parseAndValidateNewPercentResult.Error);
                }
                else
                {
                    updateViewToHideNewPercentError();
                }
            }
        });

        MaterialButton saveButton = layout.findViewById(R.id.button_investmentsrealignenterpercent_save);
        colorManager.applyRaisedButton(saveButton);
        saveButton.setOnClickListener(saveButtonView -> handleSaveButtonClick(saveButtonView));

        return layout;
    }

    /**
     * Null or empty text gives 0 rather than an exception, so an empty field is judged by the
     * range: min 1 gives the out-of-range error, min 0 accepts 0.
     */
    private static int convertNewPercentEditTextNumberToInt(String newPercentEditTextText) throws ParseException
    {
        int numberInt = 0;

        if (!TextUtils.isEmpty(newPercentEditTextText))
        {
            // A ParseException from here goes up to parseAndValidateNewPercent, which turns it
            // into the generic error.
            numberInt = NumberFormats.parseInt(newPercentEditTextText);
        }

        return numberInt;
    }

    /**
     * Checks the current text again instead of relying on the button state, because the prefilled
     * value never went through the text watcher.
     */
    private void handleSaveButtonClick(View saveButtonView)
    {
        EditText newPercentEditText = requireView().findViewById(R.id.textinputedittext_investmentsrealignenterpercent_newpercent);
        // requireNonNull throws at once if the EditText returns null text, instead of failing
        // later in toString.
        String newPercentEditTextText = Objects.requireNonNull(newPercentEditText.getText()).toString();
        ParseAndValidateNewPercentResult parseAndValidateNewPercentResult = parseAndValidateNewPercent(newPercentEditTextText);
        if (parseAndValidateNewPercentResult.hasError())
        {
            updateViewToShowNewPercentError(parseAndValidateNewPercentResult.Error);
        }
        else
        {
            // Only a value that passed the range check reaches the listener, together with
            // mListItemContentWithId.
            mInvestmentsRealignEnterPercentListener.onInvestmentsRealignEnterPercentSaveButtonClick(mListItemContentWithId, parseAndValidateNewPercentResult.NewPercent);
        }
    }

    /**
     * With min 1 and max 100: "50" gives 50, "" becomes 0 and gives the out-of-range error, "150"
     * gives the out-of-range error, and text that NumberFormats.parseInt rejects gives the generic
     * error.
     */
    private ParseAndValidateNewPercentResult parseAndValidateNewPercent(String newPercentEditTextText)
    {
        // Parse the text, then check the number against the allowed range.
        int parsedNewPercent;
        try
        {
            parsedNewPercent = convertNewPercentEditTextNumberToInt(newPercentEditTextText);
        }
        catch (ParseException e)
        {
            return new ParseAndValidateNewPercentResult(getString(R.string.investmentsrealignenterpercent_newpercenterrorgeneric));
        }
        // The int is widened to double for the comparison with the bound.
        if (parsedNewPercent < mNewPercentMinValue)
        {
            return new ParseAndValidateNewPercentResult(getString(R.string.investmentsrealignenterpercent_newpercenterroroutofrange));
        }
        if (parsedNewPercent > mNewPercentMaxValue)
        {
            return new ParseAndValidateNewPercentResult(getString(R.string.investmentsrealignenterpercent_newpercenterroroutofrange));
        }
        else
        {
            // Reached only when the value is within both bounds.
            return new ParseAndValidateNewPercentResult(parsedNewPercent);
        }
    }

    private void updateViewToHideNewPercentError()
    {
        TextInputLayout newPercentTextInputLayout = requireView().findViewById(R.id.textinputlayout_investmentsrealignenterpercent_newpercent);
        // Runs on each valid edit, even when no error was showing.
        ScreenValues.clearError(newPercentTextInputLayout);

        MaterialButton saveButton = requireView().findViewById(R.id.button_investmentsrealignenterpercent_save);
        saveButton.setEnabled(true);
    }

    private void updateViewToShowNewPercentError(String error)
    {
        TextInputLayout newPercentTextInputLayout = requireView().findViewById(R.id.textinputlayout_investmentsrealignenterpercent_newpercent);
        // Updates the message through the ScreenValues helper; disabling save stops clicks until a
        // valid edit enables it again.
        ScreenValues.setErrorIfChanged(newPercentTextInputLayout, error);

        MaterialButton saveButton = requireView().findViewById(R.id.button_investmentsrealignenterpercent_save);
        saveButton.setEnabled(false);
    }

    /**
     * Holds either a value or an error message; NewPercent means something only when hasError is
     * false, and hasError decides only by whether Error is empty.
     */
    private static class ParseAndValidateNewPercentResult {
        int NewPercent;
        String Error;

        boolean hasError()
        {
            return !TextUtils.isEmpty(Error);
        }

        ParseAndValidateNewPercentResult(int newPercent)
        {
            NewPercent = newPercent;
        }
        ParseAndValidateNewPercentResult(String error)
        {
            Error = error;
        }
    }

    /**
     * Replaces any earlier listener; all three callbacks go to the one set last.
     */
    public void setListener(InvestmentsRealignEnterPercentListener listener) {
        mInvestmentsRealignEnterPercentListener = listener;
    }

    /*
     * Receives the events of this fragment.
     */
    public interface InvestmentsRealignEnterPercentListener {
        /**
         * Handle screen resume event.
         *
         * @param fundName Fund name
         */
        void onInvestmentsRealignEnterPercentResume(String fundName);
        /**
         * Receives the details uri, screen title and list item content taken from the arguments.
         */
        void onInvestmentsRealignEnterPercentDetailsButtonClick(String nextUri, String screenTitle, String listItemContent);
        /**
         * Receives mListItemContentWithId and the validated whole-number percent.
         */
        void onInvestmentsRealignEnterPercentSaveButtonClick(String listItemContent, int newPercent);
    }
}
