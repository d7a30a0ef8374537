/*
 * Shows a form for changing a single whole-dollar threshold amount, builds its texts and limits
 * from the server-sent Screen, and submits that Screen as a form. bindScreen stores the Screen and
 * fills the views, and a text watcher runs parseAndValidateThresholdDollarAmount after every edit.
 * Each check result either shows an error and disables Next, or clears the error and enables it.
 * The Next click validates again, writes the accepted amount into the Screen's text field, and
 * only then serializes the Screen for submitForm. Both validation and submit read the Screen list
 * item keyed "InvestmentsOneTimeTransferSellAutoInvestChangeFormThresholdAmount" from the shared
 * screen field.
 */
package com.belsavik.mobilebenefits.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.belsavik.mobilebenefits.LoadingOperation;
import com.belsavik.mobilebenefits.activity.BenefitsBaseActivity;
import com.belsavik.mobilebenefits.activity.InvestmentsOneTimeTransferSellAutoInvestChangeActivity;
import com.belsavik.mobilebenefits.activity.ScreenActivity;
import com.belsavik.mobilebenefits.nba.R;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.Action;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.ListItem;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.Screen;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.ScreenList;
import com.belsavik.mobilebenefits.webservice.datacontract.helper.ResourceHelper;
import com.belsavik.mobilebenefits.webservice.datacontract.helper.ResourceQuery;

import java.text.ParseException;
import java.util.List;
import java.util.Objects;

import app.core.AnalyticsTracker;
import app.format.HtmlLinks;
import app.format.NumberFormats;
import app.format.ScreenValues;

/**
 * Fragment for the threshold change form; it has fixed views and no list, so the list hooks of the
 * base class return null.
 */
public class InvestmentsOneTimeTransferSellAutoInvestChangeFragment extends ScreenBaseFragment {

    /**
     * convert the threshold dollar amount edit text number into an integer
     * @param thresholdDollarAmountEditTextNumber the threshold dollar amount edit text number
     * @return the integer, or 0 when the text is empty
     * @throws ParseException when there is an issue parsing the threshold dollar amount edit text number
     */
    private static int convertThresholdDollarAmountEditTextNumberToInt(final String thresholdDollarAmountEditTextNumber) throws ParseException {
        // An empty field counts as 0 rather than a parse error, so it is then judged by the
        // minimum check instead of the generic error.
        if (TextUtils.isEmpty(thresholdDollarAmountEditTextNumber)) return 0;
        return NumberFormats.parseInt(thresholdDollarAmountEditTextNumber);
    }

    /**
     * The click validates again because Next is only disabled after a text edit; a prefilled value
     * that was never edited reaches this handler unchecked.
     */
    private void handleNextButtonClick(@NonNull final View buttonView) {
        final TextInputEditText thresholdDollarAmountTextInputEditText = requireView().findViewById(R.id.textinputedittext_investmentsonetimetransfersellautoinvestchange_thresholddollaramount);
        final Editable thresholdDollarAmountEditable = Objects.requireNonNull(thresholdDollarAmountTextInputEditText.getText());
        final ParseAndValidateThresholdDollarAmountResult parseAndValidateResult = parseAndValidateThresholdDollarAmount(thresholdDollarAmountEditable.toString());

        if (!parseAndValidateResult.hasError()) {
            final ListItem thresholdDollarAmountFormListItem = Objects.requireNonNull(ResourceQuery.getFirstListItem("InvestmentsOneTimeTransferSellAutoInvestChangeFormThresholdAmount", screen));
            // The accepted amount must be written into the Screen before the Screen is serialized,
            // or the form would submit the old value; this uses formatInteger, not the ungrouped
            // formatter used to seed the field.
            thresholdDollarAmountFormListItem.input.textField.setValue(NumberFormats.formatInteger(parseAndValidateResult.ThresholdDollarAmount));

            final Action submitActionForForm = Objects.requireNonNull(ResourceHelper.getFirstSubmitAction(screen));
            final Uri targetUri = submitActionForForm.getUri();
            // The target comes from the first submit action of the screen, the same action whose
            // name labels the Next button.
            submitForm(screen.getScreenAsFormByteArray(), targetUri, LoadingOperation.Loading);
        } else {
            updateViewToShowThresholdDollarAmountError(parseAndValidateResult.Error);
        }
    }

    /**
     * parse and validate the (string) threshold dollar amount
     * @param thresholdDollarAmountString the threshold dollar amount string
     * @return an instance of the validate result containing an error message or the parsed threshold dollar amount integer
     */
    @NonNull
    private ParseAndValidateThresholdDollarAmountResult parseAndValidateThresholdDollarAmount(@NonNull final String thresholdDollarAmountString) {
        // A ParseException ends validation early with the generic string resource, before any
        // screen-driven limit is read.
        final int parsedThresholdDollarAmountInt;
        try {
            parsedThresholdDollarAmountInt = convertThresholdDollarAmountEditTextNumberToInt(thresholdDollarAmountString);
        }
        catch (ParseException ex) {
            return new ParseAndValidateThresholdDollarAmountResult(getString(R.string.investmentsonetimetransfersellautoinvestchange_thresholddollaramounterrorgeneric));
        }
        final ListItem thresholdDollarAmountFormListItem = Objects.requireNonNull(ResourceQuery.getFirstListItem("InvestmentsOneTimeTransferSellAutoInvestChangeFormThresholdAmount", screen));

        // Minimum and increment come from the screen's text field and are truncated to int, so
        // every check below is integer arithmetic.
        final int allowedThresholdDollarAmountValueMin = (int)thresholdDollarAmountFormListItem.input.textField.minValue;
        final int allowedThresholdDollarAmountValueIncrement = (int)thresholdDollarAmountFormListItem.input.textField.increment;

        // Checks run in a fixed order and only the first failure is reported, e.g. with minimum
        // 100, increment 50 and default 200: 75 gives the "must be greater" message, 125 gives
        // "must be increment" since 125 % 50 is 25, 200 gives "must change", and 250 passes.
        if (parsedThresholdDollarAmountInt < allowedThresholdDollarAmountValueMin) {
            final String errorMessage = ResourceQuery.getFirstListItemFirstLineName("InvestmentsOneTimeTransferSellAutoInvestChangeFormThresholdAmountWarningMustBeGreater", screen);
            return new ParseAndValidateThresholdDollarAmountResult(errorMessage);
        }
        else if (parsedThresholdDollarAmountInt % allowedThresholdDollarAmountValueIncrement != 0) {
            final String errorMessage = ResourceQuery.getFirstListItemFirstLineName("InvestmentsOneTimeTransferSellAutoInvestChangeFormThresholdAmountWarningMustBeIncrement", screen);
            return new ParseAndValidateThresholdDollarAmountResult(errorMessage);
        }
        else if (parsedThresholdDollarAmountInt == ScreenValues.getDefaultIntValue(thresholdDollarAmountFormListItem)) {
            final String errorMessage = ResourceQuery.getFirstListItemFirstLineName("InvestmentsOneTimeTransferSellAutoInvestChangeFormThresholdAmountWarningMustChange", screen);
            return new ParseAndValidateThresholdDollarAmountResult(errorMessage);
        }
        // Only an amount that passes all three checks reaches this success result.
        return new ParseAndValidateThresholdDollarAmountResult(parsedThresholdDollarAmountInt);
    }

    /**
     * set the custodian disclaimer text from the screen, or hide the disclaimer if the screen has none
     * @param investmentsOneTimeTransferSellAutoInvestChangeScreen the investments one time transfer sell auto invest change screen
     */
    private void setupCustodianDisclaimerText(@NonNull final Screen investmentsOneTimeTransferSellAutoInvestChangeScreen) {
        // Uses the view field, so this depends on bindScreen having set it first.
        final TextView custodianDisclaimerTextView = view.findViewById(R.id.textview_investmentsonetimetransfersellautoinvestchange_custodiandisclaimer);
        final String custodianDisclaimerText = ResourceQuery.getFirstListItemFirstLineName("InvestmentsCustodianDisclaimerText", investmentsOneTimeTransferSellAutoInvestChangeScreen);
        // When the screen has no disclaimer text, the view is hidden so no empty gap is left.
        if (TextUtils.isEmpty(custodianDisclaimerText)) {
            custodianDisclaimerTextView.setVisibility(View.GONE);
        }
        else {
            custodianDisclaimerTextView.setText(HtmlLinks.linkifyHtml(custodianDisclaimerText, (ScreenActivity)requireActivity()));
            // Without LinkMovementMethod the links made by linkifyHtml would show but not respond
            // to taps.
            custodianDisclaimerTextView.setMovementMethod(LinkMovementMethod.getInstance());
            custodianDisclaimerTextView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Called from the text watcher when the current text is valid; it re-enables the Next button
     * that an earlier error disabled.
     */
    private void updateViewToHideThresholdDollarAmountError() {
        final TextInputLayout thresholdDollarAmountTextInputLayout = requireView().findViewById(R.id.textinputlayout_investmentsonetimetransfersellautoinvestchange_thresholddollaramount);
        ScreenValues.clearError(thresholdDollarAmountTextInputLayout);

        final MaterialButton nextMaterialButton = requireView().findViewById(R.id.button_investmentsonetimetransfersellautoinvestchange_next);
        nextMaterialButton.setEnabled(true);
    }

    private void updateViewToShowThresholdDollarAmountError(@NonNull final String errorMessage) {
        final TextInputLayout thresholdDollarAmountTextInputLayout = requireView().findViewById(R.id.textinputlayout_investmentsonetimetransfersellautoinvestchange_thresholddollaramount);
        // setErrorIfChanged is used because this runs on every keystroke while the text stays
        // invalid.
        ScreenValues.setErrorIfChanged(thresholdDollarAmountTextInputLayout, errorMessage);

        final MaterialButton nextMaterialButton = requireView().findViewById(R.id.button_investmentsonetimetransfersellautoinvestchange_next);
        nextMaterialButton.setEnabled(false);
    }

    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // The view is kept in the field before binding because bindScreen returns early while view
        // is null.
        this.view = inflater.inflate(R.layout.fragment_investmentsonetimetransfersellautoinvestchange, container, false);
        bindScreen();
        return view;
    }

    @Override
    public void bindScreen(final Screen screen) {

        // A null screen leaves the previous screen and views as they were.
        if (screen == null) return;
        // The screen is stored before the view check, so a screen bound before the view exists is
        // still kept in the field.
        this.screen = screen;

        if (view == null) return;

        // Analytics are tracked only once the view exists, on each full bind.
        AnalyticsTracker.getInstance().trackRawState(screen.analyticsScreenName);

        final TextView titleTextView = view.findViewById(R.id.textview_investmentsonetimetransfersellautoinvestchange_title);
        titleTextView.setText(ResourceQuery.getFirstList("InvestmentsOneTimeTransferSellAutoInvestChangeForm", screen).title);

        final TextView instructionsTextView = view.findViewById(R.id.textview_investmentsonetimetransfersellautoinvestchange_instructions);
        instructionsTextView.setText(ResourceQuery.getFirstListItemFirstLineName("InvestmentsOneTimeTransferSellAutoInvestChangeFormDesc", screen));

        final TextView exampleTextView = view.findViewById(R.id.textview_investmentsonetimetransfersellautoinvestchange_example);
        exampleTextView.setText(ResourceQuery.getFirstListItemFirstLineName("InvestmentsOneTimeTransferSellAutoInvestChangeFormHelpExample", screen));

        // threshold dollar amount text field:
        final ListItem thresholdDollarAmountFormListItem = Objects.requireNonNull(ResourceQuery.getFirstListItem("InvestmentsOneTimeTransferSellAutoInvestChangeFormThresholdAmount", screen));

        final TextInputLayout thresholdDollarAmountTextInputLayout = view.findViewById(R.id.textinputlayout_investmentsonetimetransfersellautoinvestchange_thresholddollaramount);
        // Error display is enabled up front so later error messages can be shown under the field.
        thresholdDollarAmountTextInputLayout.setErrorEnabled(true);
        colorManager.styleTextInputLayout(thresholdDollarAmountTextInputLayout);
        thresholdDollarAmountTextInputLayout.setHint(thresholdDollarAmountFormListItem.input.textField.hint);
        thresholdDollarAmountTextInputLayout.setHelperText(ResourceQuery.getFirstLineName(thresholdDollarAmountFormListItem));

        final TextInputEditText thresholdDollarAmountTextInputEditText = view.findViewById(R.id.textinputedittext_investmentsonetimetransfersellautoinvestchange_thresholddollaramount);
        final int thresholdDollarAmount = ScreenValues.getIntInput(thresholdDollarAmountFormListItem);
        // A value of 0 or less leaves the field empty so the hint shows instead of a number.
        if (thresholdDollarAmount > 0) {
            thresholdDollarAmountTextInputEditText.setText(NumberFormats.formatIntegerUngrouped(thresholdDollarAmount));
        }
        // The maximum character count comes from the screen; this replaces any filters the field
        // already had.
        thresholdDollarAmountTextInputEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(thresholdDollarAmountFormListItem.input.textField.maxLength)});
        thresholdDollarAmountTextInputEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) { /* stub */ }
            @Override
            public void onTextChanged(final CharSequence s, final int start, final int before, final int count) { /* stub */ }
            @Override
            public void afterTextChanged(final Editable editable) {
                // Validation runs on every change, including the setText above if the watcher were
                // added first; it is added after, so the prefilled value is not checked here.
                final String thresholdDollarAmountAfter = editable.toString();
                final ParseAndValidateThresholdDollarAmountResult parseAndValidateResult = parseAndValidateThresholdDollarAmount(thresholdDollarAmountAfter);
                if (parseAndValidateResult.hasError()) {
                    updateViewToShowThresholdDollarAmountError(parseAndValidateResult.Error);
                } else {
                    updateViewToHideThresholdDollarAmountError();
                }
            }
        });

        final MaterialButton learnMoreButton = view.findViewById(R.id.button_investmentsonetimetransfersellautoinvestchange_learnmore);
        colorManager.styleSecondaryButton(learnMoreButton);
        final ListItem howItWorksLinkListItem = Objects.requireNonNull(ResourceQuery.getFirstListItem("InvestmentsOneTimeTransferAutoInvestHowItWorksLink", screen));
        learnMoreButton.setText(ResourceQuery.getFirstLineValue(howItWorksLinkListItem));
        learnMoreButton.setOnClickListener(view -> {
            // getActivity can be null once the fragment is detached, so the link is opened only
            // while an activity is attached.
            BenefitsBaseActivity activity = (InvestmentsOneTimeTransferSellAutoInvestChangeActivity)getActivity();
            if (activity != null) {
                activity.openListItem(howItWorksLinkListItem);
            }
        });

        final MaterialButton nextButton = view.findViewById(R.id.button_investmentsonetimetransfersellautoinvestchange_next);
        colorManager.stylePrimaryButton(nextButton);
        final Action submitActionForForm = Objects.requireNonNull(ResourceHelper.getFirstSubmitAction(screen));
        nextButton.setText(submitActionForForm.name);
        // The Next label and the submit target both come from the first submit action, and
        // requireNonNull fails fast if the screen has none.
        nextButton.setOnClickListener(this::handleNextButtonClick);

        // The disclaimer is set from the same screen passed in, not read back from the field.
        setupCustodianDisclaimerText(screen);

        // The base class binding runs last, after every view in this form is set up.
        super.bindScreen(screen);
    }

    /**
     * No list view exists in this layout, so null is returned.
     */
    @Override public ListView getListView() { return null; }

    /**
     * No adapter is built since the screen has no list view.
     */
    @Override BaseAdapter getNewBaseAdapter(List<ScreenList> groups) {
        return null;
    }



    /**
     * result of parsing and validating the threshold dollar amount: either an error message or the parsed amount
     */
    private static class ParseAndValidateThresholdDollarAmountResult {

        /**
         * Error stays null for a success result, and ThresholdDollarAmount stays 0 for an error
         * result, so callers must check hasError first.
         */
        String Error;
        /**
         * A null or empty message counts as no error, so an error result built from an empty
         * screen string reads as success.
         */
        boolean hasError() { return !TextUtils.isEmpty(Error); }
        int ThresholdDollarAmount;
        /**
         * Builds an error result; the amount keeps its default of 0.
         */
        ParseAndValidateThresholdDollarAmountResult(final String error) {
            this.Error = error;
        }
        /**
         * Builds a success result; Error stays null so hasError returns false.
         */
        ParseAndValidateThresholdDollarAmountResult(final int thresholdDollarAmount) {
            this.ThresholdDollarAmount = thresholdDollarAmount;
        }
    }
}
