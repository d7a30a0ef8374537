/*
 * Shows a form for changing a whole-dollar threshold amount, built from the server-supplied
 * screen: title, instructions, example, an amount field, a learn-more button, a Next button and an
 * optional disclaimer. Every edit of the amount runs parseAndValidateThresholdDollarAmount, which
 * either shows an error and disables Next or clears the error and enables it. Next runs the same
 * validation, writes the amount into the screen's threshold field, then submits the whole screen
 * as form bytes to the first submit action's URI. Validation and submission both read the screen
 * stored by bindScreen, so it must have been bound before the user can act.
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

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.belsavik.mobilebenefits.LoadingOperation;
import com.belsavik.mobilebenefits.activity.InvestmentsOneTimeTransferBuyAutoInvestChangeActivity;
import com.belsavik.mobilebenefits.activity.ScreenActivity;
import com.belsavik.mobilebenefits.nba.R;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.Action;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.ListItem;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.Screen;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.ScreenList;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.TextFieldInput;
import com.belsavik.mobilebenefits.webservice.datacontract.helper.ResourceHelper;
import com.belsavik.mobilebenefits.webservice.datacontract.helper.ResourceQuery;

import java.text.ParseException;
import java.util.List;
import java.util.Objects;

import app.core.AnalyticsTracker;
import app.format.HtmlLinks;
import app.format.NumberFormats;
import app.format.ScreenValues;

public class InvestmentsOneTimeTransferBuyAutoInvestChangeFragment extends ScreenBaseFragment
{
    /**
     * No list view is supplied; this form is built from fixed layout views instead of a list.
     */
    @Override
    public ListView getListView() { return null; }

    @Override
    BaseAdapter getNewBaseAdapter(List<ScreenList> screenLists) { return null; }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // The inflated layout goes into the inherited view field, which bindScreen checks before
        // binding any widgets.
        view = inflater.inflate(R.layout.fragment_investmentsonetimetransferbuyautoinvestchange, container, false);
        bindScreen();
        return view;
    }

    @Override
    public void bindScreen(Screen screen)
    {
        if (screen == null)
            return;
        // The screen is stored before the view check, so a call made before the layout exists
        // still keeps it for later validation and submission.
        this.screen = screen;

        if (view == null)
            return;

        AnalyticsTracker.getInstance().trackRawState(screen.analyticsScreenName);

        //Set form title and instructions
        TextView textViewTitle = view.findViewById(R.id.textview_investmentsonetimetransferbuyautoinvestchange_title);
        ScreenList listGroup = ResourceQuery.getFirstList("InvestmentsOneTimeTransferBuyAutoInvestChangeForm", screen);
        textViewTitle.setText(listGroup.title);

        TextView textViewInstructions = view.findViewById(R.id.textview_investmentsonetimetransferbuyautoinvestchange_instructions);
        textViewInstructions.setText(ResourceQuery.getFirstListItemFirstLineName("InvestmentsOneTimeTransferBuyAutoInvestChangeFormDesc", screen));

        TextView textViewExample = view.findViewById(R.id.textview_investmentsonetimetransferbuyautoinvestchange_example);
        textViewExample.setText(ResourceQuery.getFirstListItemFirstLineName("InvestmentsOneTimeTransferBuyAutoInvestChangeFormHelpExample", screen));

        //Setup threshold dollar amount edit text and error
        ListItem thresholdDollarAmountItem = ResourceQuery.getFirstListItem("InvestmentsOneTimeTransferBuyAutoInvestChangeFormThresholdAmount", screen);
        // Fails fast with a NullPointerException if the screen lacks the threshold item, since the
        // next lines read its input settings.
        Objects.requireNonNull(thresholdDollarAmountItem);
        TextInputLayout textInputLayout = view.findViewById(R.id.textinputlayout_investmentsonetimetransferbuyautoinvestchange_thresholddollaramount);
        // Enabling errors up front lets the validation messages below appear under the field.
        textInputLayout.setErrorEnabled(true);
        colorManager.applyTextInputLayoutColors(textInputLayout);
        textInputLayout.setHint(thresholdDollarAmountItem.input.textField.hint);
        textInputLayout.setHelperText(ResourceQuery.getFirstLineName(thresholdDollarAmountItem));

        TextInputEditText textInputEditText = view.findViewById(R.id.textinputedittext_investmentsonetimetransferbuyautoinvestchange_thresholddollaramount);

        int thresholdDollarAmount = ScreenValues.getIntInput(thresholdDollarAmountItem);
        // Only positive values are prefilled, so 0 leaves the field empty and its hint visible;
        // 250 is shown as "250" with no grouping separator.
        if (thresholdDollarAmount > 0)
            textInputEditText.setText(NumberFormats.formatIntegerUngrouped(thresholdDollarAmount));

        // The length filter limits how many characters can be typed, not how large the value is.
        textInputEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(thresholdDollarAmountItem.input.textField.maxLength)});

        // The listener is added after the prefill, so the prefilled value is not validated until
        // it is edited or Next is clicked.
        textInputEditText.addTextChangedListener(new TextWatcher()
        {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            @Override public void onTextChanged(CharSequence s, int start, int before, int count) { }
            @Override
            public void afterTextChanged(Editable s)
            {
                String thresholdDollarAmountEditTextNumber = s.toString();
                // The whole text is revalidated on each edit; an empty field parses as 0 and then
                // fails the minimum check whenever the minimum is above 0.
                ParseAndValidateThresholdDollarAmountResult parseAndValidateEmployerContributionResult = parseAndValidateThresholdDollarAmount(thresholdDollarAmountEditTextNumber);
                if (parseAndValidateEmployerContributionResult.hasError())
                    updateViewToShowThresholdDollarAmountError(parseAndValidateEmployerContributionResult.Error);
                else
                    updateViewToHideThresholdDollarAmountError();
            }
        });

        //Setup Learn More button
        MaterialButton learn_more_button = view.findViewById(R.id.button_investmentsonetimetransferbuyautoinvestchange_learnmore);
        colorManager.applySecondaryButtonColors(learn_more_button);
        ListItem howItWorksListItem = ResourceQuery.getFirstListItem("InvestmentsOneTimeTransferAutoInvestHowItWorksLink", screen);
        Objects.requireNonNull(howItWorksListItem);
        learn_more_button.setText(ResourceQuery.getFirstLineValue(howItWorksListItem));
        learn_more_button.setOnClickListener(view ->
        {
            // getActivity returns null once the fragment is detached, and the click is then
            // ignored; the cast assumes the host is this form's activity.
            InvestmentsOneTimeTransferBuyAutoInvestChangeActivity activity = (InvestmentsOneTimeTransferBuyAutoInvestChangeActivity)getActivity();
            if (activity != null)
                activity.openListItem(howItWorksListItem);
        });

        //Set button titles and onclick actions
        MaterialButton next_button = view.findViewById(R.id.button_investmentsonetimetransferbuyautoinvestchange_next);
        colorManager.applyPrimaryButtonColors(next_button);
        Action submit_action = ResourceHelper.getFirstSubmitAction(screen);
        // A screen without a submit action fails here rather than leaving Next without a label.
        Objects.requireNonNull(submit_action);
        next_button.setText(submit_action.name);
        next_button.setOnClickListener(view -> handleNextButtonClick(view));

        //Setup the custodian disclaimer text
        setupCustodianDisclaimerText(screen);

        // The base class binds last, after this form's own widgets are set up.
        super.bindScreen(screen);
    }

    private void setupCustodianDisclaimerText(Screen screen)
    {
        TextView textview = view.findViewById(R.id.textview_investmentsonetimetransferbuyautoinvestchange_custodiandisclaimer);

        //Check for empty custodian disclaimer text
        String custodianDisclaimerText = ResourceQuery.getFirstListItemFirstLineName("InvestmentsCustodianDisclaimerText", screen);
        // A null or empty disclaimer hides the text view entirely instead of leaving a blank gap.
        if(TextUtils.isEmpty(custodianDisclaimerText))
        {
            textview.setVisibility(View.GONE);
            return;
        }

        //Set custodian disclaimer text and autolink
        textview.setText(HtmlLinks.linkifyHtml(custodianDisclaimerText, (ScreenActivity)requireActivity()));
        // LinkMovementMethod is required for the linkified spans to respond to taps.
        textview.setMovementMethod(LinkMovementMethod.getInstance());
        textview.setVisibility(View.VISIBLE);
    }

    private void handleNextButtonClick(View view)
    {
        //Parse thresholdDollarAmount from the view
        TextInputEditText textInputEditText = (TextInputEditText)requireView().findViewById(R.id.textinputedittext_investmentsonetimetransferbuyautoinvestchange_thresholddollaramount);
        String thresholdDollarAmountEditText = Objects.requireNonNull(textInputEditText.getText()).toString();

        // Validation runs again here because the untouched prefilled value never passed through
        // the text listener.
        ParseAndValidateThresholdDollarAmountResult parseAndValidateThresholdDollarAmountResult = parseAndValidateThresholdDollarAmount(thresholdDollarAmountEditText);
        if (parseAndValidateThresholdDollarAmountResult.hasError())
        {
            updateViewToShowThresholdDollarAmountError(parseAndValidateThresholdDollarAmountResult.Error);
            return;
        }

        //Get the screen field and set the selected dollar amount
        ListItem field = ResourceQuery.getFirstListItem("InvestmentsOneTimeTransferBuyAutoInvestChangeFormThresholdAmount", screen);
        // The value is written into the screen before serialising, so the submitted form bytes
        // carry the new amount.
        Objects.requireNonNull(field).input.textField.setValue(NumberFormats.formatInteger(parseAndValidateThresholdDollarAmountResult.ThresholdDollarAmount));

        //Get the submit action
        Action actionComplete = Objects.requireNonNull(ResourceHelper.getFirstSubmitAction(screen));
        Uri uri = actionComplete.getUri();
        // The screen is serialised only after the field is set; reversing these steps would submit
        // the old value.
        submitForm(screen.getScreenAsFormByteArray(), uri, LoadingOperation.Loading);
    }

    /**
     * Carries either a parsed amount or an error message; hasError checks only whether the error
     * is non-empty, so the amount constructor leaves it unset.
     */
    private static class ParseAndValidateThresholdDollarAmountResult
    {
        int ThresholdDollarAmount;
        String Error;

        boolean hasError() { return !TextUtils.isEmpty(Error); }
        ParseAndValidateThresholdDollarAmountResult(int thresholdDollarAmount) { ThresholdDollarAmount = thresholdDollarAmount; }
        ParseAndValidateThresholdDollarAmountResult(String error) { Error = error; }
    }

    private ParseAndValidateThresholdDollarAmountResult parseAndValidateThresholdDollarAmount(String thresholdDollarAmountEditText)
    {
        //Parse thresholdDollarAmountEditText into int thresholdDollarAmount
        int thresholdDollarAmount;
        try
        {
            thresholdDollarAmount = convertThresholdDollarAmountEditTextNumberToInt(thresholdDollarAmountEditText);
        }
        catch (ParseException e)
        {
            // Text that NumberFormats cannot parse gets a generic error from app resources instead
            // of a screen-supplied warning.
            return new ParseAndValidateThresholdDollarAmountResult(getString(R.string.investmentsonetimetransferbuyautoinvestchange_thresholddollaramounterrorgeneric));
        }

        //get screen config values
        ListItem field = ResourceQuery.getFirstListItem("InvestmentsOneTimeTransferBuyAutoInvestChangeFormThresholdAmount", screen);
        Objects.requireNonNull(field);
        TextFieldInput textFieldInput = field.input.textField;
        // The configured minimum and increment are cast to int, dropping any fractional part, e.g.
        // 25.0 becomes 25.
        int minContribution = (int) textFieldInput.minValue;
        int increment = (int) textFieldInput.increment;

        //Validate minimum value
        if (thresholdDollarAmount < minContribution)
            return new ParseAndValidateThresholdDollarAmountResult(ResourceQuery.getFirstListItemFirstLineName("InvestmentsOneTimeTransferBuyAutoInvestChangeFormThresholdAmountWarningMustBeGreater", screen));

        //Validate increment
        if (thresholdDollarAmount % increment != 0)
            return new ParseAndValidateThresholdDollarAmountResult(ResourceQuery.getFirstListItemFirstLineName("InvestmentsOneTimeTransferBuyAutoInvestChangeFormThresholdAmountWarningMustBeIncrement", screen));

        //Validate different from current
        if (thresholdDollarAmount == ScreenValues.getDefaultIntValue(field))
            return new ParseAndValidateThresholdDollarAmountResult(ResourceQuery.getFirstListItemFirstLineName("InvestmentsOneTimeTransferBuyAutoInvestChangeFormThresholdAmountWarningMustChange", screen));

        // Reaching here means all three checks passed, and the result holds the amount with no
        // error.
        return new ParseAndValidateThresholdDollarAmountResult(thresholdDollarAmount);
    }

    private void updateViewToHideThresholdDollarAmountError()
    {
        TextInputLayout textInputLayout = requireView().findViewById(R.id.textinputlayout_investmentsonetimetransferbuyautoinvestchange_thresholddollaramount);
        // Clearing the error and re-enabling Next undoes exactly what the show-error method does.
        ScreenValues.clearError(textInputLayout);
        MaterialButton next_button = requireView().findViewById(R.id.button_investmentsonetimetransferbuyautoinvestchange_next);
        next_button.setEnabled(true);
    }

    private static int convertThresholdDollarAmountEditTextNumberToInt(String thresholdDollarAmountEditTextNumber) throws ParseException
    {
        // Empty text is returned as 0 without parsing, so it never raises ParseException and is
        // rejected later by the minimum check.
        int thresholdDollarAmount = 0;

        if (!TextUtils.isEmpty(thresholdDollarAmountEditTextNumber))
        {
            thresholdDollarAmount = NumberFormats.parseInt(thresholdDollarAmountEditTextNumber);
        }

        return thresholdDollarAmount;
    }

    private void updateViewToShowThresholdDollarAmountError(String error)
    {
        TextInputLayout textInputLayout = requireView().findViewById(R.id.textinputlayout_investmentsonetimetransferbuyautoinvestchange_thresholddollaramount);
        // Next stays disabled until an edit produces text that passes every check.
        ScreenValues.setErrorIfChanged(textInputLayout, error);

        MaterialButton next_button = requireView().findViewById(R.id.button_investmentsonetimetransferbuyautoinvestchange_next);
        next_button.setEnabled(false);
    }
}
