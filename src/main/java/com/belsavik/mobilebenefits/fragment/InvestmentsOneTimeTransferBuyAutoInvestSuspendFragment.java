/*
 * Binds a server-supplied Screen into a form that takes a resume date and a threshold dollar
 * amount, then submits that Screen back as a form. bindScreen stores the Screen in the shared
 * screen field, fills the views from list items looked up by key, and wires the click handlers.
 * Those handlers later read and write the same list items: the date picker writes the resume date
 * into the model, and the Next button validates both fields, writes the parsed amount back and
 * posts the whole Screen to the first submit action's URI. onCreateView must set view before
 * bindScreen can fill anything.
 */
package com.belsavik.mobilebenefits.fragment;

import android.app.DatePickerDialog;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.belsavik.mobilebenefits.LoadingOperation;
import com.belsavik.mobilebenefits.activity.InvestmentsOneTimeTransferBuyAutoInvestSuspendActivity;
import com.belsavik.mobilebenefits.activity.ScreenActivity;
import com.belsavik.mobilebenefits.nba.R;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.Action;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.ListItem;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.Screen;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.ScreenList;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.SimpleDate;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.TextFieldInput;
import com.belsavik.mobilebenefits.webservice.datacontract.helper.ResourceHelper;
import com.belsavik.mobilebenefits.webservice.datacontract.helper.ResourceQuery;

import java.text.ParseException;
import java.util.Calendar;
import java.util.List;
import java.util.Objects;

import app.core.AnalyticsTracker;
import app.format.HtmlLinks;
import app.format.NumberFormats;
import app.format.ScreenValues;

public class InvestmentsOneTimeTransferBuyAutoInvestSuspendFragment extends ScreenBaseFragment {
    /**
     * An empty field yields 0 instead of a parse error, so an empty amount is judged only by the
     * minimum check that follows. For example, "" gives 0, and with a minValue of 100 that reports
     * the below-minimum warning. Text that NumberFormats cannot parse raises ParseException to the
     * caller.
     */
    private static int convertThresholdDollarAmountEditTextNumberToInt(String editTextNumber) throws ParseException {
        if (TextUtils.isEmpty(editTextNumber)) {
            return 0;
        }

        return NumberFormats.parseInt(editTextNumber);
    }

    /**
     * Checks both fields before deciding, so one click can show errors on the date and the amount
     * together. The screen model is changed and the form submitted only when both checks pass.
     */
    private void handleNextButtonClick(View v) {
        ListItem resumeDateListItem = ResourceQuery.getFirstListItem("InvestmentsOneTimeTransferBuyAutoInvestSuspendFormResumeDate", screen);
        // Throws if the Screen has no resume-date item. The same key is looked up again in
        // bindScreen and in both date handlers.
        Objects.requireNonNull(resumeDateListItem);

        // Ensure resume date was chosen
        SimpleDate resumeDate = resumeDateListItem.input.datePicker.getSimpleDate();
        // Collects failures instead of returning at the first one, so both layouts get their error
        // set or cleared on this click.
        boolean invalid = false;

        TextInputLayout textInputLayoutResumeDate = requireView().findViewById(R.id.textinputlayout_investmentsonetimetransferbuyautoinvestsuspend_resumedate);
        if (resumeDate == null) {
            invalid = true;
            ScreenValues.setErrorIfChanged(textInputLayoutResumeDate, getString(R.string.investmentsonetimetransferbuyautoinvestsuspend_resumedateerrorrequired));
        } else {
            // Clearing here removes an error left from an earlier click once a date has been
            // chosen.
            ScreenValues.clearError(textInputLayoutResumeDate);
        }

        // Validate threshold dollar amount
        Editable thresholdDollarAmountEditable = ((TextInputEditText) requireView().findViewById(R.id.textinputedittext_investmentsonetimetransferbuyautoinvestsuspend_thresholddollaramount)).getText();
        // getText() on an EditText can return null, so this fails fast instead of passing null to
        // the parser.
        Objects.requireNonNull(thresholdDollarAmountEditable);

        ParseAndValidateThresholdDollarAmountResult parseAndValidateThresholdDollarAmountResult = parseAndValidateThresholdDollarAmount(thresholdDollarAmountEditable.toString());
        TextInputLayout textInputLayoutThresholdDollarAmount = requireView().findViewById(R.id.textinputlayout_investmentsonetimetransferbuyautoinvestsuspend_thresholddollaramount);
        if (parseAndValidateThresholdDollarAmountResult.hasError()) {
            invalid = true;
            ScreenValues.setErrorIfChanged(textInputLayoutThresholdDollarAmount, parseAndValidateThresholdDollarAmountResult.Error);
        } else {
            ScreenValues.clearError(textInputLayoutThresholdDollarAmount);
        }

        // Don't do anything if client-side validation fails
        if (invalid) {
            // Returning here leaves the screen model's amount untouched when either field is
            // invalid.
            return;
        }

        // Update form inputs
        ListItem thresholdDollarAmountListItem = ResourceQuery.getFirstListItem("InvestmentsOneTimeTransferBuyAutoInvestSuspendFormThresholdAmount", screen);
        Objects.requireNonNull(thresholdDollarAmountListItem);

        // The value sent is re-formatted from the parsed integer, not copied from the raw text, so
        // the model holds what validation accepted. The resume date needs no update here because
        // handleResumeDateOnDateSet already wrote it into the model.
        String thresholdDollarAmountInputValue = NumberFormats.formatInteger(parseAndValidateThresholdDollarAmountResult.ThresholdDollarAmount);
        thresholdDollarAmountListItem.input.textField.setValue(thresholdDollarAmountInputValue);

        // Submit form, posting a Form object with the current screen as model
        Action submitAction = ResourceHelper.getFirstSubmitAction(screen);
        Objects.requireNonNull(submitAction);
        Uri uri = submitAction.getUri();
        // The whole Screen is serialized as the form body, so every input stored in its list items
        // is sent, not only these two fields.
        submitForm(screen.getScreenAsFormByteArray(), uri, LoadingOperation.Loading);
    }

    /**
     * Passes the picker's month through unchanged. That matches
     * handleResumeDateTextInputEditTextClick, which seeds the dialog from Calendar.MONTH and so
     * uses the same zero-based month.
     */
    private void handleResumeDateOnDateSet(DatePicker datePicker, int year, int month, int day) {
        ListItem resumeDateListItem = ResourceQuery.getFirstListItem("InvestmentsOneTimeTransferBuyAutoInvestSuspendFormResumeDate", screen);
        Objects.requireNonNull(resumeDateListItem);
        SimpleDate resumeDate = SimpleDate.create(year, month, day);
        // Stores the date in the model first, then fills the field from the model's display
        // string, so the field shows the model's formatting and not the picker's raw numbers.
        resumeDateListItem.input.datePicker.setSimpleDate(resumeDate);

        TextInputEditText textInputEditTextResumeDate = requireView().findViewById(R.id.textinputedittext_investmentsonetimetransferbuyautoinvestsuspend_resumedate);
        textInputEditTextResumeDate.setText(resumeDateListItem.input.getDisplayString());
    }

    /**
     * The picker opens on the model's stored date when one exists, and otherwise on the dialog's
     * default date. Either way it is bounded by minimum and maximum dates that the Screen
     * supplies.
     */
    private void handleResumeDateTextInputEditTextClick(View v) {
        ListItem resumeDateListItem = ResourceQuery.getFirstListItem("InvestmentsOneTimeTransferBuyAutoInvestSuspendFormResumeDate", screen);
        Objects.requireNonNull(resumeDateListItem);
        SimpleDate resumeDate = resumeDateListItem.input.datePicker.getSimpleDate();
        DatePickerDialog datePickerDialog;
        if (resumeDate == null) {
            datePickerDialog = new DatePickerDialog(v.getContext());
            // The context-only constructor takes no listener, so the listener is attached
            // separately. Both branches route the picked date to handleResumeDateOnDateSet.
            datePickerDialog.setOnDateSetListener((datePicker, year, month, day) -> handleResumeDateOnDateSet(datePicker, year, month, day));
        } else {
            Calendar initialCalendar = resumeDate.getCalendar();
            int year = initialCalendar.get(Calendar.YEAR);
            // Calendar.MONTH is zero-based, which is the form DatePickerDialog expects, so no
            // adjustment is made.
            int month = initialCalendar.get(Calendar.MONTH);
            int day = initialCalendar.get(Calendar.DAY_OF_MONTH);
            datePickerDialog = new DatePickerDialog(v.getContext(), (datePicker, yr, m, dayOfMonth) -> handleResumeDateOnDateSet(datePicker, yr, m, dayOfMonth), year, month, day);
        }

        // The bounds come from the Screen as text, are converted to epoch milliseconds, and are
        // applied before show(). A missing bound throws before the dialog appears.
        String minResumeDate = ResourceQuery.getFirstListItemFirstLineName("InvestmentsOneTimeTransferBuyAutoInvestSuspendFormResumeDateMinValue", screen);
        Objects.requireNonNull(minResumeDate);
        long minResumeDateMillis = ScreenValues.parseDateToMillis(minResumeDate);
        datePickerDialog.getDatePicker().setMinDate(minResumeDateMillis);

        String maxResumeDate = ResourceQuery.getFirstListItemFirstLineName("InvestmentsOneTimeTransferBuyAutoInvestSuspendFormResumeDateMaxValue", screen);
        Objects.requireNonNull(maxResumeDate);
        long maxResumeDateMillis = ScreenValues.parseDateToMillis(maxResumeDate);
        datePickerDialog.getDatePicker().setMaxDate(maxResumeDateMillis);

        datePickerDialog.show();
    }

    /**
     * Checks run in order, parse, then minimum, then increment, and the first failure decides the
     * result. With minValue 100 and increment 50: "50" gives the below-minimum warning, "120"
     * passes the minimum but 120 % 50 = 20 gives the increment warning, and "150" returns a result
     * carrying 150.
     */
    private ParseAndValidateThresholdDollarAmountResult parseAndValidateThresholdDollarAmount(String inputValue) {
        int thresholdDollarAmount;
        try {
            thresholdDollarAmount = convertThresholdDollarAmountEditTextNumberToInt(inputValue);
        } catch (ParseException e) {
            // A parse failure uses a local string resource. The range and increment warnings
            // instead take their text from the Screen.
            return new ParseAndValidateThresholdDollarAmountResult(getString(R.string.investmentsonetimetransferbuyautoinvestsuspend_thresholddollaramounterrorgeneric));
        }

        ListItem listItem = ResourceQuery.getFirstListItem("InvestmentsOneTimeTransferBuyAutoInvestSuspendFormThresholdAmount", screen);
        Objects.requireNonNull(listItem);
        TextFieldInput textFieldInput = listItem.input.textField;
        // minValue and increment are cast to int, so any fractional part is dropped before
        // comparing.
        int minimumThresholdDollarAmount = (int) textFieldInput.minValue;
        int dollarAmountIncrement = (int) textFieldInput.increment;

        if (thresholdDollarAmount < minimumThresholdDollarAmount) {
            return new ParseAndValidateThresholdDollarAmountResult(ResourceQuery.getFirstListItemFirstLineName("InvestmentsOneTimeTransferBuyAutoInvestSuspendFormThresholdAmountWarningBelowMinimum", screen));
        }

        if (thresholdDollarAmount % dollarAmountIncrement != 0) {
            return new ParseAndValidateThresholdDollarAmountResult(ResourceQuery.getFirstListItemFirstLineName("InvestmentsOneTimeTransferBuyAutoInvestSuspendFormThresholdAmountWarningMustBeIncrement", screen));
        }

        return new ParseAndValidateThresholdDollarAmountResult(thresholdDollarAmount);
    }

    /**
     * An empty disclaimer hides the view entirely. Otherwise the HTML is turned into linked text,
     * and LinkMovementMethod makes those links respond to taps. It reads the view field directly,
     * so it depends on bindScreen having already checked that view is non-null.
     */
    private void setupCustodianDisclaimerText(Screen screen) {
        TextView textViewCustodianDisclaimer = view.findViewById(R.id.textview_investmentsonetimetransferbuyautoinvestsuspend_custodiandisclaimer);
        String custodianDisclaimerText = ResourceQuery.getFirstListItemFirstLineName("InvestmentsCustodianDisclaimerText", screen);
        if (TextUtils.isEmpty(custodianDisclaimerText)) {
            textViewCustodianDisclaimer.setVisibility(View.GONE);
        } else {
            textViewCustodianDisclaimer.setText(HtmlLinks.linkifyHtml(custodianDisclaimerText, (ScreenActivity) requireActivity()));
            textViewCustodianDisclaimer.setMovementMethod(LinkMovementMethod.getInstance());
            textViewCustodianDisclaimer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Populate the view with data from a web service. If this method is successful, this.screen
     * will not be null.
     */
    @Override
    public void bindScreen(Screen screen) {
        // A null Screen is ignored and any earlier one is kept.
        if (screen == null) {
            return;
        }
        // The Screen is stored before the view check, so a call made before the view exists still
        // leaves screen set for later binding.
        this.screen = screen;

        // view is null until onCreateView inflates the layout, so nothing is filled in that case.
        if (this.view == null) {
            return;
        }

        AnalyticsTracker.getInstance().trackRawState(screen.analyticsScreenName);

        // Populate title
        TextView textViewTitle = this.view.findViewById(R.id.textview_investmentsonetimetransferbuyautoinvestsuspend_title);
        ScreenList listForm = ResourceQuery.getFirstList("InvestmentsOneTimeTransferBuyAutoInvestSuspendForm", screen);
        textViewTitle.setText(listForm.title);

        // Populate instructions
        TextView textViewInstructions = this.view.findViewById(R.id.textview_investmentsonetimetransferbuyautoinvestsuspend_instructions);
        String instructions = ResourceQuery.getFirstListItemFirstLineName("InvestmentsOneTimeTransferBuyAutoInvestSuspendFormDesc", screen);
        textViewInstructions.setText(instructions);

        // Populate resume date
        ListItem resumeDateListItem = ResourceQuery.getFirstListItem("InvestmentsOneTimeTransferBuyAutoInvestSuspendFormResumeDate", screen);
        Objects.requireNonNull(resumeDateListItem);
        TextInputLayout textInputLayoutResumeDate = this.view.findViewById(R.id.textinputlayout_investmentsonetimetransferbuyautoinvestsuspend_resumedate);
        // Turns on the error display that handleNextButtonClick later sets or clears on this
        // layout.
        textInputLayoutResumeDate.setErrorEnabled(true);
        this.colorManager.applyTextInputLayoutColors(textInputLayoutResumeDate);
        String resumeDateFirstLineName = ResourceQuery.getFirstLineName(resumeDateListItem);
        textInputLayoutResumeDate.setHint(resumeDateFirstLineName);
        TextInputEditText textInputEditTextResumeDate = this.view.findViewById(R.id.textinputedittext_investmentsonetimetransferbuyautoinvestsuspend_resumedate);
        // The field stays empty until the model holds a date.
        if (resumeDateListItem.input.datePicker.getSimpleDate() != null) {
            textInputEditTextResumeDate.setText(resumeDateListItem.input.getDisplayString());
        }
        // With focus and long-click off, the field cannot be typed into or pasted into. The date
        // can change only through the picker opened by the click listener.
        textInputEditTextResumeDate.setFocusable(false);
        textInputEditTextResumeDate.setLongClickable(false);
        textInputEditTextResumeDate.setOnClickListener(v -> handleResumeDateTextInputEditTextClick(v));

        // Populate threshold dollar amount
        ListItem thresholdDollarAmountListItem = ResourceQuery.getFirstListItem("InvestmentsOneTimeTransferBuyAutoInvestSuspendFormThresholdAmount", screen);
        Objects.requireNonNull(thresholdDollarAmountListItem);
        TextInputLayout textInputLayoutThresholdDollarAmount = this.view.findViewById(R.id.textinputlayout_investmentsonetimetransferbuyautoinvestsuspend_thresholddollaramount);
        textInputLayoutThresholdDollarAmount.setErrorEnabled(true);
        this.colorManager.applyTextInputLayoutColors(textInputLayoutThresholdDollarAmount);
        // The amount layout takes its hint from the text field's hint and its helper text from the
        // item's first line name, while the date layout uses the first line name as its hint.
        String dollarAmountHint = thresholdDollarAmountListItem.input.textField.hint;
        textInputLayoutThresholdDollarAmount.setHint(dollarAmountHint);
        String thresholdDollarAmountFirstLineName = ResourceQuery.getFirstLineName(thresholdDollarAmountListItem);
        textInputLayoutThresholdDollarAmount.setHelperText(thresholdDollarAmountFirstLineName);
        TextInputEditText textInputEditTextThresholdDollarAmount = this.view.findViewById(R.id.textinputedittext_investmentsonetimetransferbuyautoinvestsuspend_thresholddollaramount);
        // Only a positive stored amount is prefilled. With 0 the field stays empty and shows the
        // hint. The value is formatted without grouping.
        int currentValue = ScreenValues.getIntInput(thresholdDollarAmountListItem);
        if (currentValue > 0) {
            textInputEditTextThresholdDollarAmount.setText(NumberFormats.formatIntegerUngrouped(currentValue));
        }
        // Caps the typed length at the maximum the Screen gives for this text field.
        int maxLength = thresholdDollarAmountListItem.input.textField.maxLength;
        InputFilter[] editTextFilters = {new InputFilter.LengthFilter(maxLength)};
        textInputEditTextThresholdDollarAmount.setFilters(editTextFilters);

        // Set up the buttons
        MaterialButton buttonLearnMore = this.view.findViewById(R.id.button_investmentsonetimetransferbuyautoinvestsuspend_learnmore);
        this.colorManager.applySecondaryButtonColors(buttonLearnMore);
        ListItem howItWorksListItem = ResourceQuery.getFirstListItem("InvestmentsOneTimeTransferAutoInvestHowItWorksLink", screen);
        Objects.requireNonNull(howItWorksListItem);
        buttonLearnMore.setText(ResourceQuery.getFirstLineValue(howItWorksListItem));
        // getActivity() is null once the fragment is detached, so the click then does nothing. The
        // cast assumes this fragment is hosted by that activity type.
        buttonLearnMore.setOnClickListener(v -> {
            InvestmentsOneTimeTransferBuyAutoInvestSuspendActivity activity = (InvestmentsOneTimeTransferBuyAutoInvestSuspendActivity) this.getActivity();
            if (activity != null) {
                activity.openListItem(howItWorksListItem);
            }
        });

        MaterialButton buttonNext = this.view.findViewById(R.id.button_investmentsonetimetransferbuyautoinvestsuspend_next);
        this.colorManager.applyPrimaryButtonColors(buttonNext);
        Action submitAction = ResourceHelper.getFirstSubmitAction(screen);
        Objects.requireNonNull(submitAction);
        // The Next label comes from the same submit action whose URI handleNextButtonClick posts
        // to.
        buttonNext.setText(submitAction.name);
        buttonNext.setOnClickListener(v -> handleNextButtonClick(v));

        setupCustodianDisclaimerText(screen);

        // The base binding runs last, after this screen's views are filled and wired.
        super.bindScreen(screen);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        this.view = inflater.inflate(R.layout.fragment_investmentsonetimetransferbuyautoinvestsuspend, container, false);

        // Inflation must come first, because the Screen-taking bindScreen returns early while view
        // is null.
        this.bindScreen();

        return this.view;
    }

    // NOOP; this screen does not use a ListView
    @Override
    public ListView getListView() {
        return null;
    }

    // NOOP; this screen does not use a ListAdapter
    @Override
    BaseAdapter getNewBaseAdapter(List<ScreenList> lists) {
        return null;
    }

    /**
     * Holds either a parsed amount or an error message. When Error is set, ThresholdDollarAmount
     * stays at 0 and should not be used.
     */
    private static class ParseAndValidateThresholdDollarAmountResult {
        int ThresholdDollarAmount;
        String Error;

        ParseAndValidateThresholdDollarAmountResult(int thresholdDollarAmount) {
            this.ThresholdDollarAmount = thresholdDollarAmount;
        }

        boolean hasError() {
            // A null or empty message counts as no error, so a warning lookup that returns empty
            // text lets the amount through.
            return !TextUtils.isEmpty(this.Error);
        }

        ParseAndValidateThresholdDollarAmountResult(String error) {
            this.Error = error;
        }
    }
}
