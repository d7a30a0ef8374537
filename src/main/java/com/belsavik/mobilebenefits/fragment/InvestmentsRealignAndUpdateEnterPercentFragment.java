/*
 * Shows a screen where the user enters a new whole-number percent for one fund. newInstance packs
 * the display text and the limits into arguments, onCreate copies them into fields, and
 * onCreateView binds them to the views. Every text edit and every save tap run the same
 * parse-and-range check: a failure puts a message on the input layout and disables save, and a
 * pass clears the message and enables save again. A valid save hands the list item id and the
 * parsed percent to the listener from setListener, which also gets detail-button taps and the fund
 * name on each resume.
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

/**
 * colorManager is filled by the members injector below and is used throughout onCreateView, so
 * injection has to happen before the view is built.
 */
public class InvestmentsRealignAndUpdateEnterPercentFragment extends Hilt_InvestmentsRealignAndUpdateEnterPercentFragment {

    // region Constants
    private static final String ArgumentKey_FundName = "ArgumentKey_FundName";
    /**
     * Each key must match between the put in newInstance and the get in onCreate, or that field
     * silently keeps its default.
     */
    private static final String ArgumentKey_ListItemContentWithId = "ArgumentKey_ListItemContentWithId";
    private static final String ArgumentKey_CurrentElectionLabel = "ArgumentKey_CurrentElectionLabel";
    private static final String ArgumentKey_CurrentElection = "ArgumentKey_CurrentElection";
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
    // endregion

    // region Members
    private String mFundName;
    private String mListItemContentWithId;
    private String mCurrentElectionLabel;
    private String mCurrentElection;
    private String mTickerSymbolLabel;
    private String mTickerSymbolValue;
    private String mDetailsButtonLabel;
    private String mDetailsButtonUri;
    private String mDetailsButtonScreenTitle;
    private String mDetailsButtonListItemContent;
    private String mTitle;
    /**
     * Used only for display, formatted as a percent in the remaining-percent label, and never
     * checked against the entered value.
     */
    private int mRemainingPercent;
    private int mNewPercentInitialValue;
    private String mNewPercentHint;
    private String mNewPercentHelperText;
    /**
     * The bounds are doubles while the parsed percent is an int, so the int is widened before
     * comparing; with a minimum of 0.5, an entry of 0 fails and 1 passes.
     */
    private double mNewPercentMinValue;
    private double mNewPercentMaxValue;
    /**
     * Caps how many characters can be typed through a LengthFilter, which is a separate limit from
     * the numeric range.
     */
    private int mNewPercentMaxLength;

    /**
     * Stays null until setListener is called; onResume and both button handlers call it without a
     * null check, so it must be set before the fragment resumes.
     */
    private InvestmentsRealignAndUpdateEnterPercentListener mInvestmentsRealignAndUpdateEnterPercentListener;

    /**
     * Assigned by InvestmentsRealignAndUpdateEnterPercentFragment_MembersInjector.
     */
    @Inject
    protected ThemeStyler colorManager;
    // endregion

    public static InvestmentsRealignAndUpdateEnterPercentFragment newInstance(String fundName, String listItemContentWithId, String currentElectionLabel, String currentElection, String tickerSymbolLabel, String tickerSymbolValue, String detailsButtonLabel, String detailsButtonUri, String detailsButtonScreenTitle, String detailsButtonListItemContent, String title, int remainingPercent, int newPercentInitialValue, String newPercentHint, String newPercentHelperText, double newPercentMinValue, double newPercentMaxValue, int newPercentMaxLength) {
        InvestmentsRealignAndUpdateEnterPercentFragment newFragment = new InvestmentsRealignAndUpdateEnterPercentFragment();

        // Values go through the arguments Bundle rather than straight into fields, so they survive
        // when the system recreates the fragment and onCreate reads them again.
        Bundle args = new Bundle();
        args.putString(ArgumentKey_FundName, fundName);
        args.putString(ArgumentKey_ListItemContentWithId, listItemContentWithId);
        args.putString(ArgumentKey_CurrentElectionLabel, currentElectionLabel);
        args.putString(ArgumentKey_CurrentElection, currentElection);
        args.putString(ArgumentKey_TickerSymbolLabel, tickerSymbolLabel);
        args.putString(ArgumentKey_TickerSymbolValue, tickerSymbolValue);
        args.putString(ArgumentKey_DetailsButtonLabel, detailsButtonLabel);
        args.putString(ArgumentKey_DetailsButtonUri, detailsButtonUri);
        args.putString(ArgumentKey_DetailsButtonScreenTitle, detailsButtonScreenTitle);
        args.putString(ArgumentKey_DetailsButtonListItemContent, detailsButtonListItemContent);
        args.putString(ArgumentKey_Title, title);
        args.putInt(ArgumentKey_RemainingPercent, remainingPercent);
        args.putInt(ArgumentKey_NewPercentInitialValue, newPercentInitialValue);
        args.putString(ArgumentKey_NewPercentHint, newPercentHint);
        args.putString(ArgumentKey_NewPercentHelperText, newPercentHelperText);
        args.putDouble(ArgumentKey_NewPercentMinValue, newPercentMinValue);
        args.putDouble(ArgumentKey_NewPercentMaxValue, newPercentMaxValue);
        args.putInt(ArgumentKey_NewPercentMaxLength, newPercentMaxLength);

        newFragment.setArguments(args);

        return newFragment;
    }

    //region Parsing
    private static int convertNewPercentEditTextNumberToInt(String numberText) throws ParseException {
        // An empty field counts as 0 instead of a parse error, so clearing the input fails only
        // when the minimum is above 0, and then with the out-of-range message.
        if (TextUtils.isEmpty(numberText)) {
            return 0;
        }

        return NumberFormats.parseInt(numberText);
    }

    /**
     * Holds exactly one outcome: the String constructor sets Error and leaves NewPercent at 0, and
     * the int constructor sets NewPercent and leaves Error null.
     */
    private static class ParseAndValidateNewPercentResult {
        String Error;
        int NewPercent;

        ParseAndValidateNewPercentResult(String error) {
            Error = error;
        }

        ParseAndValidateNewPercentResult(int newPercent) {
            NewPercent = newPercent;
        }

        /**
         * A null or empty Error means the value passed.
         */
        boolean hasError() {
            return !TextUtils.isEmpty(Error);
        }
    }

    /**
     * Checks run in order (parse, then minimum, then maximum) and stop at the first failure. With
     * min 1 and max 100: "abc" gets the generic message, "" and "0" get out-of-range, "101" gets
     * out-of-range, and "50" returns NewPercent 50.
     */
    private ParseAndValidateNewPercentResult parseAndValidateNewPercent(String numberText) {
        String validateNewPercentErrorMessage = null;

        // Parse text
        int newPercentValue;
        try {
            newPercentValue = convertNewPercentEditTextNumberToInt(numberText);
        }
        catch (ParseException e) {
            // Text that cannot be parsed gets a different message from a value that is out of
            // range.
            validateNewPercentErrorMessage = getString(R.string.investmentsrealignandupdateenterpercent_newpercenterrorgeneric);

            return new ParseAndValidateNewPercentResult(validateNewPercentErrorMessage);
        }

        // Verify range
        if (newPercentValue < mNewPercentMinValue) {
            validateNewPercentErrorMessage = getString(R.string.investmentsrealignandupdateenterpercent_newpercenterroroutofrange);

            return new ParseAndValidateNewPercentResult(validateNewPercentErrorMessage);
        }
        else if (newPercentValue > mNewPercentMaxValue) {
            validateNewPercentErrorMessage = getString(R.string.investmentsrealignandupdateenterpercent_newpercenterroroutofrange);

            return new ParseAndValidateNewPercentResult(validateNewPercentErrorMessage);
        }

        return new ParseAndValidateNewPercentResult(newPercentValue);
    }
    //endregion

    //region OnCreate
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments every field keeps its default: null strings and zero numbers. A max
        // length of 0 then makes the LengthFilter reject all typing.
        if (getArguments() != null) {
            mFundName = getArguments().getString(ArgumentKey_FundName);
            mListItemContentWithId = getArguments().getString(ArgumentKey_ListItemContentWithId);
            mCurrentElectionLabel = getArguments().getString(ArgumentKey_CurrentElectionLabel);
            mCurrentElection = getArguments().getString(ArgumentKey_CurrentElection);
            mTickerSymbolLabel = getArguments().getString(ArgumentKey_TickerSymbolLabel);
            mTickerSymbolValue = getArguments().getString(ArgumentKey_TickerSymbolValue);
            mDetailsButtonLabel = getArguments().getString(ArgumentKey_DetailsButtonLabel);
            mDetailsButtonUri = getArguments().getString(ArgumentKey_DetailsButtonUri);
            mDetailsButtonScreenTitle = getArguments().getString(ArgumentKey_DetailsButtonScreenTitle);
            mDetailsButtonListItemContent = getArguments().getString(ArgumentKey_DetailsButtonListItemContent);
            mTitle = getArguments().getString(ArgumentKey_Title);
            mRemainingPercent = getArguments().getInt(ArgumentKey_RemainingPercent);
            mNewPercentInitialValue = getArguments().getInt(ArgumentKey_NewPercentInitialValue);
            mNewPercentHint = getArguments().getString(ArgumentKey_NewPercentHint);
            mNewPercentHelperText = getArguments().getString(ArgumentKey_NewPercentHelperText);
            mNewPercentMinValue = getArguments().getDouble(ArgumentKey_NewPercentMinValue);
            mNewPercentMaxValue = getArguments().getDouble(ArgumentKey_NewPercentMaxValue);
            mNewPercentMaxLength = getArguments().getInt(ArgumentKey_NewPercentMaxLength);
        }
    }
    //endregion

    //region OnCreateView
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_investmentsrealignandupdateenterpercent, container, false);

        // Content
        TextView textView_currentElectionLabel = view.findViewById(R.id.textview_investmentsrealignandupdateenterpercent_currentelectionlabel);
        textView_currentElectionLabel.setText(mCurrentElectionLabel);

        TextView textView_currentElection = view.findViewById(R.id.textview_investmentsrealignandupdateenterpercent_currentelection);
        textView_currentElection.setText(mCurrentElection);

        TextView textView_tickerSymbolLabel = view.findViewById(R.id.textview_investmentsrealignandupdateenterpercent_tickersymbollabel);
        textView_tickerSymbolLabel.setText(mTickerSymbolLabel);

        TextView textView_tickerSymbolValue = view.findViewById(R.id.textview_investmentsrealignandupdateenterpercent_tickersymbolvalue);
        textView_tickerSymbolValue.setText(mTickerSymbolValue);

        // Details button
        MaterialButton materialButton_details = view.findViewById(R.id.button_investmentsrealignandupdateenterpercent_details);
        materialButton_details.setText(mDetailsButtonLabel);
        colorManager.applyButtonText(materialButton_details);
        // The lambda reads the listener when the click happens, not when the view is built, so
        // setListener only has to run before the first tap.
        materialButton_details.setOnClickListener(v -> mInvestmentsRealignAndUpdateEnterPercentListener.onInvestmentsRealignAndUpdateEnterPercentDetailsButtonClick(mDetailsButtonUri, mDetailsButtonScreenTitle, mDetailsButtonListItemContent));

        // Title
        TextView textView_title = view.findViewById(R.id.textview_investmentsrealignandupdateenterpercent_title);
        textView_title.setText(mTitle);

        // Remaining percent
        TextView textView_remainingPercent = view.findViewById(R.id.textview_investmentsrealignandupdateenterpercent_remainingpercent);
        // The percent is formatted by NumberFormats.formatPercent and then placed into the
        // remaining-format string resource.
        textView_remainingPercent.setText(getString(R.string.investmentsrealignandupdateenterpercent_remainingformat, NumberFormats.formatPercent(mRemainingPercent)));

        // New percent
        TextInputLayout textInputLayout_newPercent = view.findViewById(R.id.textinputlayout_investmentsrealignandupdateenterpercent_newpercent);
        textInputLayout_newPercent.setErrorEnabled(true);
        colorManager.applyTextInputLayout(textInputLayout_newPercent);
        textInputLayout_newPercent.setHint(mNewPercentHint);
        textInputLayout_newPercent.setHelperText(mNewPercentHelperText);

        TextInputEditText textInputEditText_newPercent = view.findViewById(R.id.textinputedittext_investmentsrealignandupdateenterpercent_newpercent);
        // Only a positive initial value is prefilled; with 0 the field starts empty and shows the
        // hint, and saving it unedited validates as 0.
        if (mNewPercentInitialValue > 0) {
            // This runs before the TextWatcher is added, so the prefilled text is not validated
            // and save starts enabled whatever the value.
            textInputEditText_newPercent.setText(NumberFormats.formatInteger(mNewPercentInitialValue));
        }

        // setFilters replaces any filters the layout gave the field with just this length cap.
        textInputEditText_newPercent.setFilters(new InputFilter[] { new InputFilter.LengthFilter(mNewPercentMaxLength) });
        textInputEditText_newPercent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Validates on every edit and toggles the save button, so an invalid value blocks
                // saving as soon as it is typed.
                ParseAndValidateNewPercentResult parseAndValidateNewPercentResult = parseAndValidateNewPercent(s.toString());
                if (parseAndValidateNewPercentResult.hasError()) {
                    updateViewToShowNewPercentError(parseAndValidateNewPercentResult.Error);
                } else {
                    updateViewToHideNewPercentError();
                }
            }
        });

        // Save button
        MaterialButton materialButton_save = view.findViewById(R.id.button_investmentsrealignandupdateenterpercent_save);
        colorManager.applyRaisedButton(materialButton_save);
        // The clicked view is passed on, but handleSaveButtonClick reads the field through the
        // root view instead.
        materialButton_save.setOnClickListener(v -> handleSaveButtonClick(v));

        return view;
    }
    //endregion

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, including a return from the details screen, and passes the fund
        // name read from the arguments.
        mInvestmentsRealignAndUpdateEnterPercentListener.onInvestmentsRealignAndUpdateEnterPercentResume(mFundName);
    }

    public void setListener(InvestmentsRealignAndUpdateEnterPercentListener listener) {
        mInvestmentsRealignAndUpdateEnterPercentListener = listener;
    }

    private void handleSaveButtonClick(View view) {
        // requireView throws if the view has already been destroyed, so this must only run while
        // the view exists, as it does from a click.
        View rootView = requireView();

        //region Parse and validate
        TextInputEditText textInputEditText_newPercent = rootView.findViewById(R.id.textinputedittext_investmentsrealignandupdateenterpercent_newpercent);
        // The value is validated again here because the watcher only runs after an edit; an
        // untouched empty or prefilled field reaches this point unchecked. getText is marked
        // nullable, so requireNonNull turns a null into an exception instead of a silent pass.
        ParseAndValidateNewPercentResult parseAndValidateNewPercentResult = parseAndValidateNewPercent(Objects.requireNonNull(textInputEditText_newPercent.getText()).toString());
        if (parseAndValidateNewPercentResult.hasError()) {
            // Update view to display error
            updateViewToShowNewPercentError(parseAndValidateNewPercentResult.Error);

            return;
        }
        //endregion

        // All input validated. Perform save.
        mInvestmentsRealignAndUpdateEnterPercentListener.onInvestmentsRealignAndUpdateEnterPercentSaveButtonClick(mListItemContentWithId, parseAndValidateNewPercentResult.NewPercent);
    }


    /**
     * The counterpart of updateViewToShowNewPercentError, called from the watcher each time the
     * value passes.
     */
    private void updateViewToHideNewPercentError() {
        View rootView = requireView();

        // Hide error, if any
        TextInputLayout textInputLayout_newPercent = rootView.findViewById(R.id.textinputlayout_investmentsrealignandupdateenterpercent_newpercent);
        // Removes any message left by an earlier failed edit or save.
        ScreenValues.clearError(textInputLayout_newPercent);

        // Enable save button
        MaterialButton materialButton_save = rootView.findViewById(R.id.button_investmentsrealignandupdateenterpercent_save);
        materialButton_save.setEnabled(true);
    }

    /**
     * Called from the watcher and from the save handler; the save button stays disabled until a
     * later edit passes and calls updateViewToHideNewPercentError.
     */
    private void updateViewToShowNewPercentError(String error) {
        View rootView = requireView();

        // Set error
        TextInputLayout textInputLayout_newPercent = rootView.findViewById(R.id.textinputlayout_investmentsrealignandupdateenterpercent_newpercent);
        // The message depends on the failure: generic for unparseable text, out-of-range for a
        // value outside the bounds.
        ScreenValues.setErrorIfChanged(textInputLayout_newPercent, error);

        // Disable save button
        MaterialButton materialButton_save = rootView.findViewById(R.id.button_investmentsrealignandupdateenterpercent_save);
        materialButton_save.setEnabled(false);
    }


    // region Listener interface
    public interface InvestmentsRealignAndUpdateEnterPercentListener {
        /**
         * The host implements these callbacks. The details call gets the target URI, screen title
         * and list item content from the arguments, unchanged.
         */
        void onInvestmentsRealignAndUpdateEnterPercentDetailsButtonClick(String uri, String screenTitle, String listItemContent);
        /**
         * Called only after validation passes, with the list item id from the arguments and the
         * whole-number percent.
         */
        void onInvestmentsRealignAndUpdateEnterPercentSaveButtonClick(String listItemContentWithId, int newPercent);
        void onInvestmentsRealignAndUpdateEnterPercentResume(String fundName);
    }
    // endregion
}
