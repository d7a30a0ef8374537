/*
 * Builds a summary screen for a one-time sell transfer from a server-supplied Screen. It shows the
 * funds being sold with non-zero amounts, the destination account with the summed amount, an
 * editable notes field and an optional linked disclaimer. onCreateView attaches the sell list's
 * adapter before binding, because the row refresh reads that adapter. Notes are checked against a
 * character set taken from the screen as the user types and again on Next, and an error disables
 * Next. A valid Next writes the notes into the screen, serializes the whole screen as form data
 * and submits it to the first submit action's URI.
 */
package com.belsavik.mobilebenefits.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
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

import app.ui.adapters.OneTimeSellSummaryAdapter;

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

import java.math.BigDecimal;
import java.util.List;

import app.format.ScreenValues;
import app.format.DecimalUtils;
import app.format.NumberFormats;
import app.format.HtmlLinks;
import app.format.SpecialCharsValidator;

public class InvestmentsOneTimeTransferSellCustomTransactionSummaryFragment extends ScreenBaseFragment
{
	/**
	 * Carries the outcome of a notes check: a null or empty Error means the notes passed, and the
	 * no-argument constructor leaves Error null for that case.
	 */
	private static class ValidateNotesResult {
		ValidateNotesResult() {
		}
		ValidateNotesResult(String error) {
			Error = error;
		}
		String Error;
		boolean hasError() {
			return !TextUtils.isEmpty(Error);
		}
	}

	/**
	 * Both the forbidden characters and the warning text are read from the current screen, so
	 * screen must already be bound. Notes with none of those characters give a result with no
	 * error.
	 */
	private ValidateNotesResult validateNotes(String notes) {
		String invalidChars = ResourceQuery.getFirstListItemFirstLineName("InvestmentsOneTimeTransferSellCustomNotesSpecialChars", screen);
		if (SpecialCharsValidator.containsSpecialChars(notes, invalidChars)) {
			return new ValidateNotesResult(ResourceQuery.getFirstListItemFirstLineName("InvestmentsOneTimeTransferSellCustomNotesWarningSpecialChars", screen));
		}
		return new ValidateNotesResult();
	}

	/**
	 * Shows the message on the notes field and disables Next. requireView throws if the fragment
	 * has no view, so this may only run while the layout exists.
	 */
	private void updateViewToShowNotesError(String error) {
		TextInputLayout textInputLayout = requireView().findViewById(R.id.textinputlayout_investmentsonetimetransfersellcustomtransactionsummary_notes);
		ScreenValues.setErrorIfChanged(textInputLayout, error);

		MaterialButton buttonNext = requireView().findViewById(R.id.button_investmentsonetimetransfersellcustomtransactionsummary_next);
		buttonNext.setEnabled(false);
	}

	/**
	 * Clears the notes error and re-enables Next; this is the only place in the class that turns
	 * Next back on after an error.
	 */
	private void updateViewToHideNotesError() {
		TextInputLayout textInputLayout = requireView().findViewById(R.id.textinputlayout_investmentsonetimetransfersellcustomtransactionsummary_notes);
		ScreenValues.clearError(textInputLayout);

		MaterialButton buttonNext = requireView().findViewById(R.id.button_investmentsonetimetransfersellcustomtransactionsummary_next);
		buttonNext.setEnabled(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// Stored in the shared view field; bindScreen(Screen) binds nothing while this is still
		// null.
		view = inflater.inflate(R.layout.fragment_investmentsonetimetransfersellcustomtransactionsummary, container, false);

		RecyclerView recyclerView = view.findViewById(R.id.recyclerview_investmentsonetimetransfersellcustomtransactionsummary_sell);
		DividerItemDecoration divider = new DividerItemDecoration(view.getContext(), DividerItemDecoration.VERTICAL);
		recyclerView.addItemDecoration(divider);
		recyclerView.setLayoutManager(new LinearLayoutManager(view.getContext()));
		// The adapter must be set before binding, because refreshSellRecyclerViewBasedOnScreen
		// returns without adding rows when the adapter is null.
		recyclerView.setAdapter(new OneTimeSellSummaryAdapter(colorManager));

		bindScreen();

		return view;
	}

	/**
	 * This screen lists funds in a RecyclerView, so it gives the base class no ListView.
	 */
	@Override
	public ListView getListView()
	{
		return null;
	}

	/**
	 * No list adapter is built for the base class either; rows go through
	 * OneTimeSellSummaryAdapter.
	 */
	@Override
	BaseAdapter getNewBaseAdapter(List<ScreenList> listResources)
	{
		return null;
	}

	@Override
	public void bindScreen(Screen _screen)
	{
		// A null screen is ignored and the previously stored one is kept.
		if (_screen == null) return;
		screen = _screen;
		// The screen is stored before this check, so it is kept even when no view exists yet to
		// bind.
		if(view == null) return;

		// Adds the text inputs of every fund list. For example, inputs of 100.00, 0 and 250.50
		// give 350.50, which is shown as currency in the buy card, while the sell list shows only
		// the two non-zero funds.
		BigDecimal sellSum = ScreenValues.sumDecimalAmounts(screen,
				"InvestmentsOneTimeTransferSellFund",
				"InvestmentsOneTimeTransferSellFundText");
		String sellSumString = NumberFormats.formatCurrency(sellSum);

		MaterialCardView cardviewSell = view.findViewById(R.id.cardview_investmentsonetimetransfersellcustomtransactionsummary_sell);
		colorManager.styleCardView(cardviewSell);

		TextView textViewSell = view.findViewById(R.id.textview_investmentsonetimetransfersellcustomtransactionsummary_selltitle);
		colorManager.styleCardTitle(textViewSell);
		textViewSell.setText(ResourceQuery.getFirstList("InvestmentsOneTimeTransferSellCustomSummaryScreenFrom", screen).title);

		refreshSellRecyclerViewBasedOnScreen();

		MaterialCardView cardviewBuy = view.findViewById(R.id.cardview_investmentsonetimetransfersellcustomtransactionsummary_buy);
		colorManager.styleCardView(cardviewBuy);

		TextView textViewBuy = view.findViewById(R.id.textview_investmentsonetimetransfersellcustomtransactionsummary_buytitle);
		colorManager.styleCardTitle(textViewBuy);
		textViewBuy.setText(ResourceQuery.getFirstList("InvestmentsOneTimeTransferSellCustomSummaryScreenTo", screen).title);

		TextView textViewPlanName = view.findViewById(R.id.textview_investmentsonetimetransfersellcustomtransactionsummary_buyplanname);
		colorManager.styleAccountNameText(textViewPlanName);
		textViewPlanName.setText(ResourceQuery.getFirstListItemFirstLineName("InvestmentsOneTimeTransferSellCustomSummaryScreenToAccount", screen));

		TextView textViewDollarAmount = view.findViewById(R.id.textview_investmentsonetimetransfersellcustomtransactionsummary_buydollaramount);
		colorManager.styleAmountText(textViewDollarAmount);
		textViewDollarAmount.setText(sellSumString);

		MaterialCardView cardviewNotes = view.findViewById(R.id.cardview_investmentsonetimetransfersellcustomtransactionsummary_notes);
		colorManager.styleCardView(cardviewNotes);

		TextView textViewNotesTitle = view.findViewById(R.id.textview_investmentsonetimetransfersellcustomtransactionsummary_notestitle);
		colorManager.styleCardTitle(textViewNotesTitle);
		textViewNotesTitle.setText(ResourceQuery.getFirstList("InvestmentsOneTimeTransferSellCustomSummaryScreenNotes", screen).title);

		ListItem noteslistitem = ResourceQuery.getFirstListItem("InvestmentsOneTimeTransferSellCustomNotes", screen);
		assert noteslistitem != null;

		TextInputLayout textInputLayoutNotes = view.findViewById(R.id.textinputlayout_investmentsonetimetransfersellcustomtransactionsummary_notes);
		textInputLayoutNotes.setErrorEnabled(true);
		colorManager.styleTextInputLayout(textInputLayoutNotes);
		textInputLayoutNotes.setHint(noteslistitem.input.textField.hint);

		TextInputEditText textInputNotes = view.findViewById(R.id.textinputedittext_investmentsonetimetransfersellcustomtransactionsummary_notes);
		// Restores notes that were stored in the screen earlier, such as on a rebind; with no
		// stored value the field keeps whatever text it has.
		if(noteslistitem.input.textField.getValue() != null)
		{
			textInputNotes.setText(noteslistitem.input.getDisplayString());
		}

		// The maximum length comes from the server's text field definition, and setFilters
		// replaces any filters already on the field.
		InputFilter[] inputFilters = new InputFilter[]{new InputFilter.LengthFilter(noteslistitem.input.textField.maxLength)};
		textInputNotes.setFilters(inputFilters);

		// Setting the text first before setting the TextChangedListener prevents that listener from running
		// without this, the Error would be validated upon screen show (which only updated the UI)
		textInputNotes.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {}
			@Override
			public void onTextChanged(CharSequence s, int i, int i1, int i2) {}
			@Override
			public void afterTextChanged(Editable editable)
			{
				// Validate the notes field as they type
				String notes = editable.toString();

				// The whole text is rechecked on each edit, so removing the last forbidden
				// character clears the error and re-enables Next straight away.
				ValidateNotesResult validateNotesResult = validateNotes(notes);
				if (validateNotesResult.hasError()) {
					updateViewToShowNotesError(validateNotesResult.Error);
				} else {
					updateViewToHideNotesError();
				}
			}
		});

		MaterialButton buttonNext = view.findViewById(R.id.button_investmentsonetimetransfersellcustomtransactionsummary_next);
		colorManager.styleButton(buttonNext);
		buttonNext.setText(ResourceQuery.getFirstListItemFirstLineName("InvestmentsOneTimeTransferSellCustomSummaryScreenNextStep", screen));
		// Submitting goes through handleNextButtonClick, which checks the notes again on its own
		// rather than relying on Next being disabled.
		buttonNext.setOnClickListener(v -> handleNextButtonClick(v));

		setupCustodianDisclaimerText(screen);

		// The base class binding runs last, after all of this fragment's views have been filled.
		super.bindScreen(_screen);
	}

	/**
	 * Rebuilds the sell rows from scratch. Clearing first keeps repeated binds from duplicating
	 * rows. A fund list is skipped when it has no text input or its parsed amount is null or zero.
	 * Otherwise a row is added with the fund name as title, the ticker as footer and the subtitle
	 * as message, in the screen's list order.
	 */
	private void refreshSellRecyclerViewBasedOnScreen() {
		RecyclerView recyclerView = view.findViewById(R.id.recyclerview_investmentsonetimetransfersellcustomtransactionsummary_sell);
		OneTimeSellSummaryAdapter adapter = (OneTimeSellSummaryAdapter) recyclerView.getAdapter();
		if(adapter == null) return;
		adapter.clearItems();

		List<ScreenList> sellLists = ResourceQuery.getLists("InvestmentsOneTimeTransferSellFund", screen);
		for(ScreenList sellList : sellLists) {
			ListItem fundInputListItem = ScreenValues.findListItem(sellList, "InvestmentsOneTimeTransferSellFundText");
			if(fundInputListItem == null) continue;
			BigDecimal amount = ScreenValues.parseDecimalInput(fundInputListItem);
			if(DecimalUtils.isNullOrZero(amount)) continue; // skip over funds without any sell dollar or pct amount in them
			String title = ResourceQuery.getFirstListItemFirstLineName("InvestmentsOneTimeTransferSellFundName", sellList);
			String footer = ResourceQuery.getFirstListItemFirstLineValue("InvestmentsOneTimeTransferSellFundInputTicker", sellList);
			String message = ResourceQuery.getFirstListItemFirstLineValue("InvestmentsOneTimeTransferSellFundSubtitle", sellList);

			OneTimeSellSummaryAdapter.OneTimeSellSummaryItem item = new OneTimeSellSummaryAdapter.OneTimeSellSummaryItem(title, footer, amount, message);
			adapter.addItem(item);
		}
	}

	/**
	 * A null or empty disclaimer hides the view entirely. Otherwise the HTML is turned into linked
	 * text, and LinkMovementMethod is needed so the links respond to taps.
	 */
	private void setupCustodianDisclaimerText(Screen screen) {

		TextView textView = view.findViewById(R.id.textview_investmentsonetimetransfersellcustomtransactionsummary_custodiandisclaimer);

		String custodianDisclaimerText = ResourceQuery.getFirstListItemFirstLineName("InvestmentsCustodianDisclaimerText", screen);
		boolean isEmpty = TextUtils.isEmpty(custodianDisclaimerText);

		if(isEmpty) {	textView.setVisibility(View.GONE);	}
		else {
			// The cast requires the host activity to be a ScreenActivity, or it throws
			// ClassCastException.
			Spanned spanned = (Spanned) HtmlLinks.linkifyHtml(custodianDisclaimerText, (ScreenActivity) requireActivity());
			textView.setText(spanned);
			textView.setMovementMethod(LinkMovementMethod.getInstance());
			textView.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * On a notes error the message is shown and nothing is submitted. The notes must be written
	 * into the screen's notes item before the screen is serialized, or the submitted form would
	 * carry the old value.
	 */
	private void handleNextButtonClick(View view) {
		TextInputEditText textInputNotes = requireView().findViewById(R.id.textinputedittext_investmentsonetimetransfersellcustomtransactionsummary_notes);
		Editable editableNotes = textInputNotes.getText();
		assert editableNotes != null;
		String notes = editableNotes.toString();

		ValidateNotesResult validateNotesResult = validateNotes(notes);
		if(validateNotesResult.hasError()) {
			updateViewToShowNotesError(validateNotesResult.Error);
			return;
		}

		ListItem notesListItem = ResourceQuery.getFirstListItem("InvestmentsOneTimeTransferSellCustomNotes", screen);
		assert notesListItem != null;
		notesListItem.input.textField.setValue(notes);

		Action action = ResourceHelper.getFirstSubmitAction(screen);
		assert action != null;
		Uri uri = action.getUri();

		// The whole screen, including the notes just set, becomes the form body that is sent to
		// the submit action's URI.
		byte[] serializableData = screen.getScreenAsFormByteArray();
		submitForm(serializableData, uri, LoadingOperation.Loading);
	}
}
