/*
 * Shows the summary step of a custom one-time buy transfer: a sell card whose amount is the total
 * of the fund buy amounts on the screen, a list of each fund with a nonzero amount, a notes field
 * checked for disallowed characters, and an optional disclaimer. onCreateView inflates the layout
 * and installs the RecyclerView adapter before calling bindScreen(), so the buy-list refresh finds
 * an adapter to fill. Notes are validated on every edit and again when Next is tapped. An error
 * disables Next; valid notes are written back into the screen's notes item, and then the whole
 * screen is submitted as form data to the first submit action's URI.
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

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.adapters.DollarBuySummaryAdapter;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.belsavik.mobilebenefits.LoadingOperation;
import com.belsavik.mobilebenefits.activity.ScreenActivity;
import com.belsavik.mobilebenefits.nba.R;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.Action;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.ListItem;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.Screen;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.ScreenList;
import com.belsavik.mobilebenefits.webservice.datacontract.helper.ResourceHelper;
import com.belsavik.mobilebenefits.webservice.datacontract.helper.ResourceQuery;

import app.format.DecimalUtils;
import app.format.HtmlLinks;
import app.format.NumberFormats;
import app.format.ScreenValues;
import app.format.SpecialCharsValidator;

import java.math.BigDecimal;
import java.util.List;
import java.util.Objects;

public class InvestmentsOneTimeTransferBuyCustomTransactionSummaryFragment extends ScreenBaseFragment
{
    /**
     * Carries the outcome of validateNotes: a null or empty Error means the notes passed,
     * otherwise Error holds the message to show under the notes field.
     */
    private static class ValidateNotesResult
    {
        String Error;

        /**
         * Leaves Error null, so hasError returns false; this is the success result.
         */
        ValidateNotesResult()
        {
        }

        boolean hasError()
        {
            // TextUtils.isEmpty treats both null and "" as no error, so an empty warning string
            // counts as a pass.
            return !TextUtils.isEmpty(Error);
        }

        ValidateNotesResult(String error)
        {
            Error = error;
        }
    }

    /**
     * The layout has no ListView; the fund list is a RecyclerView set up in onCreateView.
     */
    @Override
    public ListView getListView()
    {
        return null;
    }

    /**
     * Clears the notes error and re-enables Next, the reverse of updateViewToShowNotesError, so
     * the button state follows the latest validation. It uses requireView, so it must only run
     * while the view exists.
     */
    private void updateViewToHideNotesError()
    {
        TextInputLayout textInputLayout = requireView().findViewById(R.id.textinputlayout_investmentsonetimetransferbuycustomtransactionsummary_notes);
        ScreenValues.clearError(textInputLayout);
        MaterialButton nextButton = requireView().findViewById(R.id.button_investmentsonetimetransferbuycustomtransactionsummary_next);
        nextButton.setEnabled(true);
    }

    @Override
    public void bindScreen(Screen s)
    {
        // A null screen is ignored and any earlier screen is kept.
        if (s == null)
        {
            return;
        }

        // The screen is stored before the view check so a call made before onCreateView still
        // keeps the data; the stored screen is what the buy-list refresh, validateNotes and
        // handleNextButtonClick read later.
        screen = s;
        if (view == null)
        {
            return;
        }

        // The sell amount shown is the sum of the buy amounts, so both cards describe the same
        // total; for example, funds entered as 100.00 and 50.25 show a sell amount of 150.25,
        // formatted by NumberFormats.formatCurrency.
        BigDecimal sumOfBuyFunds = ScreenValues.sumDecimalAmounts(s, "InvestmentsOneTimeTransferBuyFund", "InvestmentsOneTimeTransferBuyFundText");
        String sumOfBuyFundsText = NumberFormats.formatCurrency(sumOfBuyFunds);

        // Sell amount card
        MaterialCardView cardView1 = view.findViewById(R.id.cardview_investmentsonetimetransferbuycustomtransactionsummary_sell);
        colorManager.styleCard(cardView1);
        TextView title1 = view.findViewById(R.id.textview_investmentsonetimetransferbuycustomtransactionsummary_selltitle);
        colorManager.styleCardTitle(title1);
        ScreenList sellScreenList = ResourceQuery.getFirstList("InvestmentsOneTimeTransferBuyCustomSummaryScreenFrom", s);
        title1.setText(sellScreenList.title);
        TextView sellPlanName = view.findViewById(R.id.textview_investmentsonetimetransferbuycustomtransactionsummary_sellplanname);
        colorManager.styleAccountName(sellPlanName);
        String sellPlanNameText = ResourceQuery.getFirstListItemFirstLineName("InvestmentsOneTimeTransferBuyCustomSummaryScreenFromAccountName", s);
        sellPlanName.setText(sellPlanNameText);
        TextView sellAmount = view.findViewById(R.id.textview_investmentsonetimetransferbuycustomtransactionsummary_selldollaramount);
        colorManager.styleAmount(sellAmount);
        sellAmount.setText(sumOfBuyFundsText);

        // Buy card
        MaterialCardView cardView2 = view.findViewById(R.id.cardview_investmentsonetimetransferbuycustomtransactionsummary_buy);
        colorManager.styleCard(cardView2);
        TextView title2 = view.findViewById(R.id.textview_investmentsonetimetransferbuycustomtransactionsummary_buytitle);
        colorManager.styleCardTitle(title2);
        ScreenList buyScreenList = ResourceQuery.getFirstList("InvestmentsOneTimeTransferBuyCustomSummaryScreenTo", s);
        title2.setText(buyScreenList.title);
        // Refills the fund list from the stored screen; this only has an effect once onCreateView
        // has attached the adapter.
        refreshBuyRecyclerViewBasedOnScreen();

        // Notes card
        MaterialCardView cardView3 = view.findViewById(R.id.cardview_investmentsonetimetransferbuycustomtransactionsummary_notes);
        colorManager.styleCard(cardView3);
        TextView title3 = view.findViewById(R.id.textview_investmentsonetimetransferbuycustomtransactionsummary_notestitle);
        colorManager.styleCardTitle(title3);
        ScreenList notesScreenList = ResourceQuery.getFirstList("InvestmentsOneTimeTransferBuyCustomSummaryScreenNotes", s);
        title3.setText(notesScreenList.title);
        ListItem notesListItem = ResourceQuery.getFirstListItem("InvestmentsOneTimeTransferBuyCustomNotes", s);
        // The notes item is required, and a screen without it fails here with a
        // NullPointerException.
        Objects.requireNonNull(notesListItem);
        TextInputLayout textInputLayout = view.findViewById(R.id.textinputlayout_investmentsonetimetransferbuycustomtransactionsummary_notes);
        textInputLayout.setErrorEnabled(true);
        colorManager.styleTextInputLayout(textInputLayout);
        textInputLayout.setHint(notesListItem.input.textField.hint);
        TextInputEditText textInputEditText = view.findViewById(R.id.textinputedittext_investmentsonetimetransferbuycustomtransactionsummary_notes);
        // Only a non-null value is copied in, and it is shown through getDisplayString rather than
        // as the raw value.
        if (notesListItem.input.textField.getValue() != null)
        {
            textInputEditText.setText(notesListItem.input.getDisplayString());
        }
        // The maximum length comes from the screen's text field; setFilters replaces any filters
        // already on the field.
        textInputEditText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(notesListItem.input.textField.maxLength) });

        // Validation runs after every edit, so an error appears and Next is disabled as soon as a
        // disallowed character is typed, and both clear once it is removed.
        textInputEditText.addTextChangedListener(new TextWatcher()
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
            public void afterTextChanged(Editable s)
            {
                String notes = s.toString();
                ValidateNotesResult validateNotesResult = validateNotes(notes);
                if (validateNotesResult.hasError())
                {
                    updateViewToShowNotesError(validateNotesResult.Error);
                }
                else
                {
                    updateViewToHideNotesError();
                }
            }
        });

        MaterialButton nextButton = view.findViewById(R.id.button_investmentsonetimetransferbuycustomtransactionsummary_next);
        colorManager.styleButton(nextButton);
        String nextButtonText = ResourceQuery.getFirstListItemFirstLineName("InvestmentsOneTimeTransferBuyCustomSummaryScreenNextStep", s);
        nextButton.setText(nextButtonText);
        // Next goes through handleNextButtonClick, which validates the notes again before
        // submitting.
        nextButton.setOnClickListener(v -> InvestmentsOneTimeTransferBuyCustomTransactionSummaryFragment.this.handleNextButtonClick(v));

        setupCustodianDisclaimerText(s);

        // The base class binding runs only after all these views have been filled.
        super.bindScreen(s);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // The view field is set here; bindScreen returns early while it is still null.
        view = inflater.inflate(R.layout.fragment_investmentsonetimetransferbuycustomtransactionsummary, container, false);

        RecyclerView recyclerView = view.findViewById(R.id.recyclerview_investmentsonetimetransferbuycustomtransactionsummary_buy);
        recyclerView.addItemDecoration(new DividerItemDecoration(view.getContext(), DividerItemDecoration.VERTICAL));
        recyclerView.setLayoutManager(new LinearLayoutManager(view.getContext()));
        // The adapter is attached before bindScreen() so refreshBuyRecyclerViewBasedOnScreen can
        // fill it; without an adapter that method returns without doing anything.
        DollarBuySummaryAdapter fundBuyAdapter = new DollarBuySummaryAdapter(colorManager);
        recyclerView.setAdapter(fundBuyAdapter);

        bindScreen();

        return view;
    }

    /**
     * Rebuilds the buy list from scratch. It walks every InvestmentsOneTimeTransferBuyFund list in
     * the stored screen and adds one row per fund whose text item parses to a nonzero amount.
     * Funds missing that item, or whose amount is null or zero, are skipped; for example, three
     * funds with amounts 200, 0 and 75 give two rows.
     */
    private void refreshBuyRecyclerViewBasedOnScreen()
    {
        RecyclerView buyRecyclerView = view.findViewById(R.id.recyclerview_investmentsonetimetransferbuycustomtransactionsummary_buy);
        DollarBuySummaryAdapter fundBuyAdapter = (DollarBuySummaryAdapter)buyRecyclerView.getAdapter();
        if (fundBuyAdapter == null)
        {
            return;
        }

        // Clearing first stops repeated binds from stacking duplicate rows.
        fundBuyAdapter.clearItems();
        List<ScreenList> fundListScreenLists = ResourceQuery.getLists("InvestmentsOneTimeTransferBuyFund", screen);
        int count = fundListScreenLists.size();
        for (int i = 0; i < count; ++i)
        {
            ScreenList fundListScreenList = fundListScreenLists.get(i);
            ListItem fundListItem = ScreenValues.findListItem(fundListScreenList, "InvestmentsOneTimeTransferBuyFundText");
            if (fundListItem == null)
            {
                continue;
            }

            BigDecimal amount = ScreenValues.parseDecimalInput(fundListItem);
            if (DecimalUtils.isNullOrZero(amount))
            {
                continue;
            }

            String name = ResourceQuery.getFirstListItemFirstLineName("InvestmentsOneTimeTransferBuyFundName", fundListScreenList);
            String ticker = ResourceQuery.getFirstListItemFirstLineValue("InvestmentsOneTimeTransferBuyFundInputTicker", fundListScreenList);
            // The subtitle line's value is passed to the row as its average annual total return.
            String averageAnnualTotalReturn = ResourceQuery.getFirstListItemFirstLineValue("InvestmentsOneTimeTransferBuyFundSubtitle", fundListScreenList);
            DollarBuySummaryAdapter.DollarBuySummaryItem fundBuyItem = new DollarBuySummaryAdapter.DollarBuySummaryItem(name, ticker, amount, averageAnnualTotalReturn);
            fundBuyAdapter.addItem(fundBuyItem);
        }
    }

    /**
     * No ListView adapter is used on this screen.
     */
    @Override
    BaseAdapter getNewBaseAdapter(List<ScreenList> screenListList)
    {
        return null;
    }

    /**
     * Reads the notes from the field itself rather than from the model, then validates them again.
     * On success it copies the notes into the screen model before serializing, so the submitted
     * form carries the typed text.
     */
    private void handleNextButtonClick(View view)
    {
        TextInputEditText notesTextInputEditText = requireView().findViewById(R.id.textinputedittext_investmentsonetimetransferbuycustomtransactionsummary_notes);
        // EditText.getText can return null; requireNonNull turns that into an immediate exception.
        String notes = Objects.requireNonNull(notesTextInputEditText.getText()).toString();
        ValidateNotesResult validateNotesResult = validateNotes(notes);
        if (validateNotesResult.hasError())
        {
            updateViewToShowNotesError(validateNotesResult.Error);
        }
        else
        {
            ListItem notesListItem = ResourceQuery.getFirstListItem("InvestmentsOneTimeTransferBuyCustomNotes", screen);
            Objects.requireNonNull(notesListItem);
            // This must happen before getScreenAsFormByteArray; otherwise the form would hold the
            // notes value from when the screen was loaded.
            notesListItem.input.textField.setValue(notes);
            Action submitAction = ResourceHelper.getFirstSubmitAction(this.screen);
            // A screen without a submit action fails here before anything is sent.
            Objects.requireNonNull(submitAction);
            Uri submitUri = submitAction.getUri();
            submitForm(screen.getScreenAsFormByteArray(), submitUri, LoadingOperation.Loading);
        }
    }

    /**
     * Hides the disclaimer when the screen gives no text for it (null or empty). Otherwise it
     * renders the text with links through HtmlLinks, using the hosting activity. The cast throws
     * ClassCastException if that activity is not a ScreenActivity.
     */
    private void setupCustodianDisclaimerText(Screen screen)
    {
        TextView disclaimerTextView = view.findViewById(R.id.textview_investmentsonetimetransferbuycustomtransactionsummary_custodiandisclaimer);
        String disclaimerText = ResourceQuery.getFirstListItemFirstLineName("InvestmentsCustodianDisclaimerText", screen);
        if (TextUtils.isEmpty(disclaimerText))
        {
            disclaimerTextView.setVisibility(View.GONE);
            return;
        }

        disclaimerTextView.setText(HtmlLinks.linkifyHtml(disclaimerText, (ScreenActivity)requireActivity()));
        // LinkMovementMethod makes the links in the text respond to taps.
        disclaimerTextView.setMovementMethod(LinkMovementMethod.getInstance());
        // Visibility is set back to VISIBLE because an earlier bind may have set it to GONE.
        disclaimerTextView.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the message under the notes field and disables Next until a later validation passes.
     */
    private void updateViewToShowNotesError(String message)
    {
        TextInputLayout textInputLayout = requireView().findViewById(R.id.textinputlayout_investmentsonetimetransferbuycustomtransactionsummary_notes);
        ScreenValues.setErrorIfChanged(textInputLayout, message);
        MaterialButton nextButton = requireView().findViewById(R.id.button_investmentsonetimetransferbuycustomtransactionsummary_next);
        nextButton.setEnabled(false);
    }

    /**
     * Both the set of disallowed characters and the warning text come from the screen data. If the
     * notes contain any character from that set, the result carries the warning; otherwise an
     * empty result is returned. The warning is looked up only when it is needed.
     */
    private ValidateNotesResult validateNotes(String notes)
    {
        String notesSpecialChars = ResourceQuery.getFirstListItemFirstLineName("InvestmentsOneTimeTransferBuyCustomNotesSpecialChars", screen);
        boolean containsSpecialChars = SpecialCharsValidator.containsSpecialChars(notes, notesSpecialChars);
        if (containsSpecialChars)
        {
            String warningSpecialChars = ResourceQuery.getFirstListItemFirstLineName("InvestmentsOneTimeTransferBuyCustomNotesWarningSpecialChars", screen);
            return new ValidateNotesResult(warningSpecialChars);
        }
        else
        {
            return new ValidateNotesResult();
        }
    }
}
