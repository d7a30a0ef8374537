/*
 * Shows the summary of a sell-and-buy transfer for a screen whose amount item already holds the
 * amount, lets the user add notes, and submits the whole screen as a form. bindScreen fills three
 * cards: a sell card and a buy card that both show that amount, and a notes card. The notes field
 * is checked on every edit against a character list taken from the screen. On Next the notes are
 * checked again, written into the screen's notes item, and the screen is converted to form bytes
 * and passed to submitForm with the URI of its first submit action. An optional custodian
 * disclaimer is shown as linked HTML or hidden when empty.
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

import java.util.List;
import java.util.Objects;

import app.format.HtmlLinks;
import app.format.NumberFormats;
import app.format.ScreenValues;
import app.format.SpecialCharsValidator;

public class InvestmentsOneTimeTransferSellCurrentElectionsTransactionSummaryFragment extends ScreenBaseFragment {
    /**
     * Notes are checked again here because the watcher runs only after edits, so untouched text is
     * still validated before anything is sent.
     */
    private void handleNextButtonClick(View view) {
        Editable notesEditableText = ((TextInputEditText) requireView().findViewById(R.id.textinputedittext_investmentsonetimetransfersellcurrentelectionstransactionsummary_notes)).getText();
        Objects.requireNonNull(notesEditableText);
        String notesTextValue = notesEditableText.toString();
        ValidateNotesResult notesResult = validateNotes(notesTextValue);
        if (notesResult.hasError()) {
            updateViewToShowNotesError(notesResult.Error);
            return;
        }
        ListItem notesItem = ResourceQuery.getFirstListItem("InvestmentsOneTimeTransferSellCurrentElectionsNotes", screen);
        Objects.requireNonNull(notesItem);
        // The notes must be stored in the item before getScreenAsFormByteArray is called;
        // otherwise the form sent would carry the item's earlier notes value.
        notesItem.input.textField.setValue(notesTextValue);
        // The screen's first submit action decides where the form goes, and requireNonNull stops
        // here if the screen has none.
        Action action = ResourceHelper.getFirstSubmitAction(screen);
        Objects.requireNonNull(action);
        Uri uri = action.getUri();
        submitForm(screen.getScreenAsFormByteArray(), uri, LoadingOperation.Loading);
    }

    /**
     * Empty or missing disclaimer text hides the view with GONE, so it takes no space in the
     * layout. Otherwise the HTML is turned into links and shown.
     */
    private void setupCustodianDisclaimerText(Screen screen) {
        TextView custodianDisclaimerTextView = view.findViewById(R.id.textview_investmentsonetimetransfersellcurrentelectionstransactionsummary_custodiandisclaimer);
        String custodianDisclaimerText = ResourceQuery.getFirstListItemFirstLineName("InvestmentsCustodianDisclaimerText", screen);
        if (TextUtils.isEmpty(custodianDisclaimerText)) {
            custodianDisclaimerTextView.setVisibility(View.GONE);
            return;
        }
        // The host activity must be a ScreenActivity or this cast throws. LinkMovementMethod on
        // the next line is what makes the link spans respond to taps.
        custodianDisclaimerTextView.setText(HtmlLinks.linkifyHtml(custodianDisclaimerText, (ScreenActivity) requireActivity()));
        custodianDisclaimerTextView.setMovementMethod(LinkMovementMethod.getInstance());
        custodianDisclaimerTextView.setVisibility(View.VISIBLE);
    }

    private void updateViewToHideNotesError() {
        ScreenValues.clearError((TextInputLayout) requireView().findViewById(R.id.textinputlayout_investmentsonetimetransfersellcurrentelectionstransactionsummary_notes));
        MaterialButton button = requireView().findViewById(R.id.button_investmentsonetimetransfersellcurrentelectionstransactionsummary_next);
        button.setEnabled(true);
    }

    private void updateViewToShowNotesError(String errorText) {
        ScreenValues.setErrorIfChanged((TextInputLayout) requireView().findViewById(R.id.textinputlayout_investmentsonetimetransfersellcurrentelectionstransactionsummary_notes), errorText);
        MaterialButton button = requireView().findViewById(R.id.button_investmentsonetimetransfersellcurrentelectionstransactionsummary_next);
        button.setEnabled(false);
    }

    private ValidateNotesResult validateNotes(String notesTextValue) {
        // The character list given to the validator comes from a screen item, so what is rejected
        // follows the screen's data. A match returns the special-characters warning; no match
        // returns a result with no error.
        if (SpecialCharsValidator.containsSpecialChars(notesTextValue, ResourceQuery.getFirstListItemFirstLineName("InvestmentsOneTimeTransferSellCurrentElectionsNotesSpecialChars", screen))) {
            return new ValidateNotesResult(ResourceQuery.getFirstListItemFirstLineName("InvestmentsOneTimeTransferSellCurrentElectionsNotesWarningSpecialChars", screen));
        }
        return new ValidateNotesResult();
    }

    @Override
    public void bindScreen(Screen screen) {
        if (screen == null) {
            return;
        }
        this.screen = screen;
        if (view == null) {
            return;
        }

        // Read from the same amount item the sell amount fragment writes on Next. The value is
        // formatted as currency once and then shown on both the sell and the buy card.
        ListItem sellDollarAmountItem = ResourceQuery.getFirstListItem("InvestmentsOneTimeTransferSellCurrentElectionsAmount", this.screen);
        Objects.requireNonNull(sellDollarAmountItem);
        String sellDollarAmountFormatted = NumberFormats.formatCurrency(ScreenValues.parseDecimalInput(sellDollarAmountItem));

        MaterialCardView sellCardView = view.findViewById(R.id.cardview_investmentsonetimetransfersellcurrentelectionstransactionsummary_sell);
        colorManager.styleCardView(sellCardView);

        TextView sellTitleTextView = view.findViewById(R.id.textview_investmentsonetimetransfersellcurrentelectionstransactionsummary_selltitle);
        colorManager.styleCardTitle(sellTitleTextView);
        sellTitleTextView.setText(ResourceQuery.getFirstList("InvestmentsOneTimeTransferSellCurrentElectionsSummaryScreenFrom", this.screen).title);

        TextView sellNameTextView = view.findViewById(R.id.textview_investmentsonetimetransfersellcurrentelectionstransactionsummary_sellname);
        colorManager.styleCardHeading(sellNameTextView);
        sellNameTextView.setText(ResourceQuery.getFirstListItemFirstLineName("InvestmentsOneTimeTransferSellCurrentElectionsSummaryScreenFromAccount", this.screen));

        TextView sellDollarAmountTextView = view.findViewById(R.id.textview_investmentsonetimetransfersellcurrentelectionstransactionsummary_selldollaramount);
        colorManager.styleCardText(sellDollarAmountTextView);
        sellDollarAmountTextView.setText(sellDollarAmountFormatted);

        TextView sellElectionNoteTextView = view.findViewById(R.id.textview_investmentsonetimetransfersellcurrentelectionstransactionsummary_sellelectionnote);
        colorManager.styleCardText(sellElectionNoteTextView);
        sellElectionNoteTextView.setText(ResourceQuery.getFirstListItemFirstLineName("InvestmentsOneTimeTransferSellCurrentElectionsSummaryScreenFromElectionNote", this.screen));

        TextView sellDollarAmountLabelTextView = view.findViewById(R.id.textview_investmentsonetimetransfersellcurrentelectionstransactionsummary_selldollaramountlabel);
        colorManager.styleCardText(sellDollarAmountLabelTextView);
        // Same item as the election note above: that item's first line supplies the note from its
        // name and this label from its value.
        sellDollarAmountLabelTextView.setText(ResourceQuery.getFirstListItemFirstLineValue("InvestmentsOneTimeTransferSellCurrentElectionsSummaryScreenFromElectionNote", this.screen));

        MaterialCardView buyCardView = view.findViewById(R.id.cardview_investmentsonetimetransfersellcurrentelectionstransactionsummary_buy);
        colorManager.styleCardView(buyCardView);

        TextView buyTitleTextView = view.findViewById(R.id.textview_investmentsonetimetransfersellcurrentelectionstransactionsummary_buytitle);
        colorManager.styleCardTitle(buyTitleTextView);
        buyTitleTextView.setText(ResourceQuery.getFirstList("InvestmentsOneTimeTransferSellCurrentElectionsSummaryScreenTo", this.screen).title);

        TextView buyPlanNameTextView = view.findViewById(R.id.textview_investmentsonetimetransfersellcurrentelectionstransactionsummary_buyplanname);
        colorManager.styleCardHeading(buyPlanNameTextView);
        buyPlanNameTextView.setText(ResourceQuery.getFirstListItemFirstLineName("InvestmentsOneTimeTransferSellCurrentElectionsSummaryScreenToAccount", this.screen));

        TextView buyDollarAmountTextView = view.findViewById(R.id.textview_investmentsonetimetransfersellcurrentelectionstransactionsummary_buydollaramount);
        colorManager.styleCardText(buyDollarAmountTextView);
        buyDollarAmountTextView.setText(sellDollarAmountFormatted);

        MaterialCardView notesCardView = view.findViewById(R.id.cardview_investmentsonetimetransfersellcurrentelectionstransactionsummary_notes);
        colorManager.styleCardView(notesCardView);

        TextView notesTitleTextView = view.findViewById(R.id.textview_investmentsonetimetransfersellcurrentelectionstransactionsummary_notestitle);
        colorManager.styleCardTitle(notesTitleTextView);
        notesTitleTextView.setText(ResourceQuery.getFirstList("InvestmentsOneTimeTransferSellCurrentElectionsSummaryScreenNotes", this.screen).title);

        ListItem notesItem = ResourceQuery.getFirstListItem("InvestmentsOneTimeTransferSellCurrentElectionsNotes", this.screen);
        Objects.requireNonNull(notesItem);

        TextInputLayout notesTextInputLayout = view.findViewById(R.id.textinputlayout_investmentsonetimetransfersellcurrentelectionstransactionsummary_notes);
        // Error display is switched on before any validation runs so show and clear have an error
        // line to work with.
        notesTextInputLayout.setErrorEnabled(true);
        colorManager.styleTextInputLayout(notesTextInputLayout);
        notesTextInputLayout.setHint(notesItem.input.textField.hint);

        TextInputEditText notesTextInputEditText = view.findViewById(R.id.textinputedittext_investmentsonetimetransfersellcurrentelectionstransactionsummary_notes);
        // Restores notes already held in the item, such as ones written by an earlier Next click
        // on this screen object, so binding again doesn't drop them. A null value leaves the field
        // as the layout set it.
        if (notesItem.input.textField.getValue() != null) {
            notesTextInputEditText.setText(notesItem.input.getDisplayString());
        }
        // LengthFilter limits the notes to the screen's maxLength characters. setFilters replaces
        // any filters the field already had.
        InputFilter[] notesTextInputEditTextInputFilters = new InputFilter[]{
                new InputFilter.LengthFilter(notesItem.input.textField.maxLength),
        };
        notesTextInputEditText.setFilters(notesTextInputEditTextInputFilters);
        notesTextInputEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable notesEditableText) {
                String notesTextValue = notesEditableText.toString();
                ValidateNotesResult notesResult = validateNotes(notesTextValue);
                if (notesResult.hasError()) {
                    updateViewToShowNotesError(notesResult.Error);
                } else {
                    updateViewToHideNotesError();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }
        });

        MaterialButton next = view.findViewById(R.id.button_investmentsonetimetransfersellcurrentelectionstransactionsummary_next);
        colorManager.styleButton(next);
        next.setText(ResourceQuery.getFirstListItemFirstLineName("InvestmentsOneTimeTransferSellCurrentElectionsSummaryScreenNextStep", this.screen));
        next.setOnClickListener(this::handleNextButtonClick);

        // Receives the parameter screen, which at this point is the same object as this.screen.
        setupCustodianDisclaimerText(screen);

        super.bindScreen(screen);
    }

    @Override
    public ListView getListView() { return null; }

    @Override
    BaseAdapter getNewBaseAdapter(List<ScreenList> screenLists) { return null; }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // view must be assigned before bindScreen runs, because bindScreen(Screen) returns early
        // while view is null.
        view = inflater.inflate(R.layout.fragment_investmentsonetimetransfersellcurrentelectionstransactionsummary, container, false);

        bindScreen();

        return view;
    }

    /**
     * The no-argument constructor means the notes passed. hasError is true only when the message
     * is non-empty.
     */
    private static class ValidateNotesResult {
        String Error;

        ValidateNotesResult() { }
        ValidateNotesResult(String error) { Error = error; }

        boolean hasError() { return !TextUtils.isEmpty(Error); }
    }
}
