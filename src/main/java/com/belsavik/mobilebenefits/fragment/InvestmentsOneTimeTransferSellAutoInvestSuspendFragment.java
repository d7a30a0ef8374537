/*
 * Shows a form for suspending auto-invest, with a required resume date and a threshold dollar
 * amount, and submits it. The screen's list items act as the form's model. bindScreen fills the
 * views from them and wires the handlers. The date dialog writes the chosen date back into the
 * resume-date item, and the Next handler reads it from there. Next validates both fields, writes
 * the parsed threshold into its list item, and only then posts the serialized screen to the first
 * submit action's URI.
 */
package com.belsavik.mobilebenefits.fragment;

import android.app.DatePickerDialog;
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
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.belsavik.mobilebenefits.activity.BenefitsBaseActivity;
import com.belsavik.mobilebenefits.activity.InvestmentsOneTimeTransferSellAutoInvestSuspendActivity;
import com.belsavik.mobilebenefits.activity.ScreenActivity;
import com.belsavik.mobilebenefits.LoadingOperation;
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

public class InvestmentsOneTimeTransferSellAutoInvestSuspendFragment extends ScreenBaseFragment
{

    /**
     * Returns null because this layout is bound field by field in bindScreen rather than through a
     * list and adapter, so there is no ListView to expose.
     */
    @Override
    public ListView getListView() { return null; }

    /**
     * No adapter is built, since this screen has no list views to fill.
     */
    @Override
    BaseAdapter getNewBaseAdapter(List<ScreenList> listOfScreenLists) { return null; }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle b)
    {
        // The inflated root is kept in the shared view field, which bindScreen checks before
        // touching any child views.
        view = layoutInflater.inflate(R.layout.fragment_investmentsonetimetransfersellautoinvestsuspend, viewGroup, false);

        bindScreen();

        return view;
    }

    @Override
    public void bindScreen(Screen screen)
    {
        // A null screen is ignored, so any screen stored earlier stays in place.
        if (screen == null)
            return;

        // The screen is stored before the view check, so a call made before inflation still keeps
        // the data for later handlers that read the screen field.
        this.screen = screen;

        if (view == null)
            return;

        AnalyticsTracker.getInstance().trackRawState(screen.analyticsScreenName);

        // The form list supplies only the title. Each field below is looked up by its own
        // list-item key in the same screen.
        ScreenList screenListForm = ResourceQuery.getFirstList("InvestmentsOneTimeTransferSellAutoInvestSuspendForm", screen);

        ((TextView)view.findViewById(R.id.textview_investmentsonetimetransfersellautoinvestsuspend_title)).setText(screenListForm.title);
        ((TextView)view.findViewById(R.id.textview_investmentsonetimetransfersellautoinvestsuspend_instructions)).setText(ResourceQuery.getFirstListItemFirstLineName("InvestmentsOneTimeTransferSellAutoInvestSuspendFormDesc", screen));

        {// 'Resume Date' input

            // requireNonNull makes a screen without this item fail at once with a
            // NullPointerException, instead of failing later inside a click handler.
            ListItem listItemResumeDate = ResourceQuery.getFirstListItem("InvestmentsOneTimeTransferSellAutoInvestSuspendFormResumeDate", screen);
            Objects.requireNonNull(listItemResumeDate);

            TextInputLayout textInputLayoutResumeDate = view.findViewById(R.id.textinputlayout_investmentsonetimetransfersellautoinvestsuspend_resumedate);
            textInputLayoutResumeDate.setErrorEnabled(true);
            colorManager.applyTextInputLayoutColors(textInputLayoutResumeDate);
            textInputLayoutResumeDate.setHint(ResourceQuery.getFirstLineName(listItemResumeDate));

            TextInputEditText editTextResumeDate = view.findViewById(R.id.textinputedittext_investmentsonetimetransfersellautoinvestsuspend_resumedate);

            // A date that is already stored is shown again, so rebinding keeps the user's earlier
            // choice.
            if (listItemResumeDate.input.datePicker.getSimpleDate() != null)
                editTextResumeDate.setText(listItemResumeDate.input.getDisplayString());

            editTextResumeDate.setFocusable(false); // needed to prevent keyboard from popping up and also required to disable long click
            editTextResumeDate.setLongClickable(false); // prevent paste menu
            editTextResumeDate.setOnClickListener(this::handleResumeDateTextInputEditTextClick);
        }

        {// 'Threshold Dollar Amount' input

            ListItem listItemThresholdDollarAmount = ResourceQuery.getFirstListItem("InvestmentsOneTimeTransferSellAutoInvestSuspendFormThresholdAmount", screen);
            Objects.requireNonNull(listItemThresholdDollarAmount);

            TextInputLayout textInputLayoutThresholdDollarAmount = view.findViewById(R.id.textinputlayout_investmentsonetimetransfersellautoinvestsuspend_thresholddollaramount);
            textInputLayoutThresholdDollarAmount.setErrorEnabled(true);
            colorManager.applyTextInputLayoutColors(textInputLayoutThresholdDollarAmount);
            // The field's hint comes from the text-field input, while the helper text under it
            // comes from the item's first line name.
            textInputLayoutThresholdDollarAmount.setHint(listItemThresholdDollarAmount.input.textField.hint);
            textInputLayoutThresholdDollarAmount.setHelperText(ResourceQuery.getFirstLineName(listItemThresholdDollarAmount));

            TextInputEditText editTextThresholdDollarAmount = view.findViewById(R.id.textinputedittext_investmentsonetimetransfersellautoinvestsuspend_thresholddollaramount);

            // Only a positive stored amount prefills the field. A stored 0 leaves it empty, and
            // the Next handler parses an empty field back as 0.
            int initialThresholdDollarAmount = ScreenValues.getIntInput(listItemThresholdDollarAmount);

            if (initialThresholdDollarAmount > 0)
                editTextThresholdDollarAmount.setText(NumberFormats.formatIntegerUngrouped(initialThresholdDollarAmount));

            // The length limit comes from the screen's maxLength, so only that many characters can
            // be typed. Range and increment rules are checked only when Next is clicked.
            InputFilter[] filters = new InputFilter[1];
            filters[0] = new InputFilter.LengthFilter(listItemThresholdDollarAmount.input.textField.maxLength);
            editTextThresholdDollarAmount.setFilters(filters);
        }

        {// 'How It Works' button

            MaterialButton learnMoreButton = view.findViewById(R.id.button_investmentsonetimetransfersellautoinvestsuspend_learnmore);
            colorManager.applySecondaryButtonColors(learnMoreButton);

            ListItem howItWorksItem = ResourceQuery.getFirstListItem("InvestmentsOneTimeTransferAutoInvestHowItWorksLink", screen);
            Objects.requireNonNull(howItWorksItem);

            learnMoreButton.setText(ResourceQuery.getFirstLineValue(howItWorksItem));
            learnMoreButton.setOnClickListener((clickedView) ->
            {
                // getActivity returns null once the fragment is detached, so the click is dropped
                // in that case rather than dereferencing null.
                BenefitsBaseActivity activity = (InvestmentsOneTimeTransferSellAutoInvestSuspendActivity) getActivity();
                if (activity != null) activity.openListItem(howItWorksItem);
            });
        }

        {// 'Next' button

            MaterialButton nextButton = view.findViewById(R.id.button_investmentsonetimetransfersellautoinvestsuspend_next);
            colorManager.applyPrimaryButtonColors(nextButton);

            // The same first submit action labels the button here and supplies the URI that
            // handleNextButtonClick posts to.
            Action submitAction = ResourceHelper.getFirstSubmitAction(screen);
            Objects.requireNonNull(submitAction);
            nextButton.setText(submitAction.name);
            nextButton.setOnClickListener(this::handleNextButtonClick);
        }

        // The disclaimer is set up before super.bindScreen runs, using the same screen.
        setupCustodianDisclaimerText(screen);

        super.bindScreen(screen);
    }

    /* 'Resume Date' input click handlers */

    private void handleResumeDateTextInputEditTextClick(View view)
    {
        // Respond to 'Resume Date' input click

        ListItem resumeDateListItem = ResourceQuery.getFirstListItem("InvestmentsOneTimeTransferSellAutoInvestSuspendFormResumeDate", screen);
        // The item is fetched on every click, so the dialog opens at whatever date was last
        // stored, not at the value present when the screen was bound.
        Objects.requireNonNull(resumeDateListItem);

        DatePickerDialog datePickerDialog;
        SimpleDate simpleDate = resumeDateListItem.input.datePicker.getSimpleDate();
        if (simpleDate == null)
        {
            // With no stored date, this constructor opens at the current date and takes no
            // callback, so the listener is attached separately.
            datePickerDialog = new DatePickerDialog(view.getContext());
            datePickerDialog.setOnDateSetListener(this::handleResumeDateOnDateSet);
        }
        else
        {
            // Calendar.MONTH is zero-based, like DatePickerDialog's month argument, so it passes
            // through unchanged. For example, 5 March gives month 2.
            Calendar cal = simpleDate.getCalendar();
            int year = cal.get(Calendar.YEAR);
            int month = cal.get(Calendar.MONTH);
            int day = cal.get(Calendar.DAY_OF_MONTH);

            datePickerDialog = new DatePickerDialog(view.getContext(), this::handleResumeDateOnDateSet, year, month, day);
        }

        // set min date

        String minDateString = ResourceQuery.getFirstListItemFirstLineName("InvestmentsOneTimeTransferSellAutoInvestSuspendFormResumeDateMinValue", screen);
        Objects.requireNonNull(minDateString);
        // The bounds come from screen strings parsed to epoch milliseconds. The picker will not
        // let the user select a day outside the min and max range.
        long minDateInMillis = ScreenValues.parseDateToMillis(minDateString);
        datePickerDialog.getDatePicker().setMinDate(minDateInMillis);

        // set max date

        String maxDateString = ResourceQuery.getFirstListItemFirstLineName("InvestmentsOneTimeTransferSellAutoInvestSuspendFormResumeDateMaxValue", screen);
        Objects.requireNonNull(maxDateString);
        long maxDateInMillis = ScreenValues.parseDateToMillis(maxDateString);
        datePickerDialog.getDatePicker().setMaxDate(maxDateInMillis);

        datePickerDialog.show();
    }

    /**
     * The parameter named view is the DatePicker and hides the fragment's view field, so the
     * fragment root is fetched with requireView below.
     */
    private void handleResumeDateOnDateSet(DatePicker view, int year, int month, int dayOfMonth)
    {
        // A date has been selected
        ListItem listItemResumeDate = ResourceQuery.getFirstListItem("InvestmentsOneTimeTransferSellAutoInvestSuspendFormResumeDate", screen);
        Objects.requireNonNull(listItemResumeDate);
        // The picker's zero-based month is passed straight to SimpleDate.create.
        SimpleDate date = SimpleDate.create(year, month, dayOfMonth);
        // Storing the date on the list item is what lets the Next handler's required check pass
        // and the display string below reflect the choice.
        listItemResumeDate.input.datePicker.setSimpleDate(date);

        TextInputEditText editTextResumeDate = requireView().findViewById(R.id.textinputedittext_investmentsonetimetransfersellautoinvestsuspend_resumedate);
        editTextResumeDate.setText(listItemResumeDate.input.getDisplayString());
    }

    /* 'Threshold Dollar Amount' parsing and validation */

    private static int convertThresholdDollarAmountEditTextNumberToInt(String editTextStringValue) throws ParseException
    {
        // an empty value counts as 0
        return TextUtils.isEmpty(editTextStringValue) ? 0 : NumberFormats.parseInt(editTextStringValue);
    }

    // Tuple for 'ThresholdDollarAmount' value or error string
    private static class ParseAndValidateThresholdDollarAmountResult
    {
        /**
         * A non-empty Error marks failure. A success result leaves Error null and carries the
         * parsed amount.
         */
        String Error;
        int ThresholdDollarAmount;

        ParseAndValidateThresholdDollarAmountResult(String error)
        {
            Error = error;
        }

        ParseAndValidateThresholdDollarAmountResult(int thresholdDollarAmount)
        {
            ThresholdDollarAmount = thresholdDollarAmount;
        }

        boolean hasError()
        {
            return !TextUtils.isEmpty(Error);
        }
    }

    /**
     * Parses and validates {@code thresholdDollarAmountEditTextNumber} based on constraints found within the threshold amount list item.
     * <p>
     * Checks that value is not below {@code minValue} plus checks that it is a multiple of {@code increment}
     *
     * @param thresholdDollarAmountEditTextNumber The result of calling {@link Editable#toString()} on the 'thresholdDollarAmountEditText' {@link EditText}
     */
    private ParseAndValidateThresholdDollarAmountResult parseAndValidateThresholdDollarAmount(String thresholdDollarAmountEditTextNumber)
    {
        // ensure it's a valid integer
        int thresholdDollarAmountInt;
        // A value that cannot be parsed stops here with the generic error string, before the min
        // and increment rules are read.
        try
        {
            thresholdDollarAmountInt = convertThresholdDollarAmountEditTextNumberToInt(thresholdDollarAmountEditTextNumber);

        }
        catch (ParseException e)
        {
            return new ParseAndValidateThresholdDollarAmountResult(getString(R.string.investmentsonetimetransfersellautoinvestsuspend_thresholddollaramounterrorgeneric));
        }

        ListItem listItem = ResourceQuery.getFirstListItem("InvestmentsOneTimeTransferSellAutoInvestSuspendFormThresholdAmount", screen);
        Objects.requireNonNull(listItem);

        TextFieldInput textField = listItem.input.textField;
        // minValue and increment are cast to int, so any fraction is truncated before the
        // comparisons.
        int minValueInt = (int) textField.minValue;
        int increment = (int) textField.increment;

        // The minimum check runs before the increment check, so only one message is returned. With
        // min 100 and increment 50, "75" fails the minimum, "125" fails the increment (125 % 50 =
        // 25), "150" passes, and an empty field (0) fails the minimum.
        if (thresholdDollarAmountInt < minValueInt)
            return new ParseAndValidateThresholdDollarAmountResult(ResourceQuery.getFirstListItemFirstLineName("InvestmentsOneTimeTransferSellAutoInvestSuspendFormThresholdAmountWarningBelowMinimum", screen));

        if (thresholdDollarAmountInt % increment != 0)
            return new ParseAndValidateThresholdDollarAmountResult(ResourceQuery.getFirstListItemFirstLineName("InvestmentsOneTimeTransferSellAutoInvestSuspendFormThresholdAmountWarningMustBeIncrement", screen));

        return new ParseAndValidateThresholdDollarAmountResult(thresholdDollarAmountInt);
    }

    /* Custodian Disclaimer Text */

    private void setupCustodianDisclaimerText(Screen screen)
    {
        TextView textViewCustodianDisclaimerText = view.findViewById(R.id.textview_investmentsonetimetransfersellautoinvestsuspend_custodiandisclaimer);

        String custodianDisclaimerText = ResourceQuery.getFirstListItemFirstLineName("InvestmentsCustodianDisclaimerText", screen);
        // A null or empty disclaimer hides the view entirely, so no blank space is left in the
        // layout.
        if (TextUtils.isEmpty(custodianDisclaimerText))
        {
            textViewCustodianDisclaimerText.setVisibility(View.GONE);
        }
        else
        {
            CharSequence custodianDisclaimerHtml = HtmlLinks.linkifyHtml(custodianDisclaimerText, (ScreenActivity)requireActivity());
            textViewCustodianDisclaimerText.setText(custodianDisclaimerHtml);
            // LinkMovementMethod is what makes the links produced by linkifyHtml respond to taps;
            // without it the text would show but not open anything.
            textViewCustodianDisclaimerText.setMovementMethod(LinkMovementMethod.getInstance());
            textViewCustodianDisclaimerText.setVisibility(View.VISIBLE);
        }
    }

    /* 'Next' button click handler */

    private void handleNextButtonClick(View nextButtonView)
    {
        // Both fields are validated before the early return, so each shows its own error or has it
        // cleared in a single click.
        boolean hasError = false;

        {// 'Resume Date' validation
            ListItem listItemResumeDate = ResourceQuery.getFirstListItem("InvestmentsOneTimeTransferSellAutoInvestSuspendFormResumeDate", screen);
            Objects.requireNonNull(listItemResumeDate);
            SimpleDate simpleDate = listItemResumeDate.input.datePicker.getSimpleDate();

            TextInputLayout textInputLayoutResumeDate = requireView().findViewById(R.id.textinputlayout_investmentsonetimetransfersellautoinvestsuspend_resumedate);

            if (simpleDate == null)
            {
                hasError = true;
                // The error message is shown only when no date has been chosen. The min and max
                // bounds are enforced by the picker, not here.
                ScreenValues.setErrorIfChanged(textInputLayoutResumeDate, getString(R.string.investmentsonetimetransfersellautoinvestsuspend_resumedateerrorrequired));
            }
            else
            {
                // no error
                ScreenValues.clearError(textInputLayoutResumeDate);
            }
        }

        ParseAndValidateThresholdDollarAmountResult result;

        {// 'Threshold Dollar Amount' validation
            TextInputEditText thresholdDollarAmountEditText = requireView().findViewById(R.id.textinputedittext_investmentsonetimetransfersellautoinvestsuspend_thresholddollaramount);

            Objects.requireNonNull(thresholdDollarAmountEditText.getText());
            // The raw text goes to parseAndValidateThresholdDollarAmount, and the result holds
            // either the parsed amount or the message shown on the layout.
            result = parseAndValidateThresholdDollarAmount(thresholdDollarAmountEditText.getText().toString());

            TextInputLayout textInputLayoutThresholdDollarAmount = requireView().findViewById(R.id.textinputlayout_investmentsonetimetransfersellautoinvestsuspend_thresholddollaramount);
            if (result.hasError())
            {
                hasError = true;
                ScreenValues.setErrorIfChanged(textInputLayoutThresholdDollarAmount, result.Error);
            }
            else
            {
                // no error
                ScreenValues.clearError(textInputLayoutThresholdDollarAmount);
            }
        }

        if (hasError)
            return;

        // NOTE: we have to preserve the int value from validation because the TextInputEditText may no longer be a valid int (the empty string is not an int, but 0 is)
        // So we update the thresholdDollarAmountListItem here before moving onto our final API submission request
        ListItem thresholdDollarAmountListItem = ResourceQuery.getFirstListItem("InvestmentsOneTimeTransferSellAutoInvestSuspendFormThresholdAmount", screen);
        Objects.requireNonNull(thresholdDollarAmountListItem);
        // For example, an empty field that passed validation with min 0 is stored as the formatted
        // 0, not as empty text.
        thresholdDollarAmountListItem.input.textField.setValue(NumberFormats.formatInteger(result.ThresholdDollarAmount));

        Action submitAction = ResourceHelper.getFirstSubmitAction(screen);
        Objects.requireNonNull(submitAction);

        // The whole screen, including the updated list items, is serialized and sent to the submit
        // action's URI, shown as a loading operation.
        submitForm(screen.getScreenAsFormByteArray(), submitAction.getUri(), LoadingOperation.Loading);
    }
}
