/*
 * Shows a review of the transfer set up on the amount screen, and submits it. bindScreen fills the
 * sell, buy and notes tiles and an optional disclaimer from the shared screen object. Both amount
 * tiles read the value that the amount fragment wrote into the amount field, so they show the same
 * currency string. The notes field is checked for disallowed characters on each edit and again on
 * Next. A passing note is written into the screen, which is then serialized as a form and sent to
 * the first submit action's URI through submitForm.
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

import java.math.BigDecimal;
import java.util.List;
import java.util.Objects;

import app.format.HtmlLinks;
import app.format.NumberFormats;
import app.format.ScreenValues;
import app.format.SpecialCharsValidator;

public class InvestmentsOneTimeTransferBuyCurrentElectionsTransactionSummaryFragment extends ScreenBaseFragment {

	// region UI Bindings
	@Override
	public void bindScreen(Screen screen) {
		// Uses the same guard as the amount fragment: a null screen is ignored, and the screen is
		// stored before the view check so it survives a call made before inflation.
		if(screen == null) return;
		this.screen = screen;
		if(view == null) return;

		bindSellTileState();
		bindBuyTileState();
		bindNotesTileState();
		bindNextButtonState();
		setupCustodianDisclaimerText(screen);

		super.bindScreen(screen);
	}

	private void bindSellTileState() {
		// format currency
		ListItem listItem = Objects.requireNonNull(ResourceQuery.getFirstListItem("InvestmentsOneTimeTransferBuyCurrentElectionsAmount", screen));
		// Reads back the decimal string the amount fragment stored via
		// NumberFormats.formatDecimal. The buy tile repeats this read, so both tiles display the
		// same figure.
		BigDecimal buyDollarAmountValue = ScreenValues.parseDecimalInput(listItem);
		String buyDollarAmountCurrency = NumberFormats.formatCurrency(buyDollarAmountValue);

		// styling
		MaterialCardView sellCardView = view.findViewById(R.id.cardview_investmentsonetimetransferbuycurrentelectionstransactionsummary_sell);
		colorManager.styleCardView(sellCardView);
		TextView sellTitleTextView = view.findViewById(R.id.textview_investmentsonetimetransferbuycurrentelectionstransactionsummary_selltitle);
		colorManager.styleTitleText(sellTitleTextView);
		TextView sellNameTextView = view.findViewById(R.id.textview_investmentsonetimetransferbuycurrentelectionstransactionsummary_sellname);
		colorManager.styleNameText(sellNameTextView);
		TextView sellDollarAmountTextView = view.findViewById(R.id.textview_investmentsonetimetransferbuycurrentelectionstransactionsummary_selldollaramount);
		colorManager.styleAmountText(sellDollarAmountTextView);

		// text
		ScreenList screenList = ResourceQuery.getFirstList("InvestmentsOneTimeTransferBuyCurrentElectionsSummaryScreenFrom", screen);
		sellTitleTextView.setText(screenList.title);
		sellNameTextView.setText(ResourceQuery.getFirstListItemFirstLineName("InvestmentsOneTimeTransferBuyCurrentElectionsSummaryScreenFromAccount", screen));
		sellDollarAmountTextView.setText(buyDollarAmountCurrency);
	}

	private void bindBuyTileState() {
		// format currency
		ListItem listItem = Objects.requireNonNull(ResourceQuery.getFirstListItem("InvestmentsOneTimeTransferBuyCurrentElectionsAmount", screen));
		BigDecimal buyDollarAmountValue = ScreenValues.parseDecimalInput(listItem);
		String buyDollarAmountCurrency = NumberFormats.formatCurrency(buyDollarAmountValue);

		// styling
		MaterialCardView buyCardView = view.findViewById(R.id.cardview_investmentsonetimetransferbuycurrentelectionstransactionsummary_buy);
		colorManager.styleCardView(buyCardView);
		TextView buyTitleTextView = view.findViewById(R.id.textview_investmentsonetimetransferbuycurrentelectionstransactionsummary_buytitle);
		colorManager.styleTitleText(buyTitleTextView);
		TextView buyPlanNameTextView = view.findViewById(R.id.textview_investmentsonetimetransferbuycurrentelectionstransactionsummary_buyplanname);
		colorManager.styleNameText(buyPlanNameTextView);
		TextView buyDollarAmountTextView = view.findViewById(R.id.textview_investmentsonetimetransferbuycurrentelectionstransactionsummary_buydollaramount);
		colorManager.styleAmountText(buyDollarAmountTextView);
		TextView buyElectionTextView = view.findViewById(R.id.textview_investmentsonetimetransferbuycurrentelectionstransactionsummary_buyelectionnote);
		// The election note and its label reuse the amount text style instead of a separate style.
		colorManager.styleAmountText(buyElectionTextView);
		TextView buyPlanDollarAmountLabelTextView = view.findViewById(R.id.textview_investmentsonetimetransferbuycurrentelectionstransactionsummary_buydollaramountlabel);
		colorManager.styleAmountText(buyPlanDollarAmountLabelTextView);

		// text
		ScreenList screenList = ResourceQuery.getFirstList("InvestmentsOneTimeTransferBuyCurrentElectionsSummaryScreenTo", screen);
		buyTitleTextView.setText(screenList.title);
		buyPlanNameTextView.setText(ResourceQuery.getFirstListItemFirstLineName("InvestmentsOneTimeTransferBuyCurrentElectionsSummaryScreenToAccount", screen));
		buyDollarAmountTextView.setText(buyDollarAmountCurrency);
		// The name and the value of the same item's first line fill two different views.
		buyElectionTextView.setText(ResourceQuery.getFirstListItemFirstLineName("InvestmentsOneTimeTransferBuyCurrentElectionsSummaryScreenToElectionNote", screen));
		buyPlanDollarAmountLabelTextView.setText(ResourceQuery.getFirstListItemFirstLineValue("InvestmentsOneTimeTransferBuyCurrentElectionsSummaryScreenToElectionNote", screen));
	}

	private void bindNotesTileState() {
		// styling
		MaterialCardView notesCardView = view.findViewById(R.id.cardview_investmentsonetimetransferbuycurrentelectionstransactionsummary_notes);
		colorManager.styleCardView(notesCardView);
		TextView notesTitleTextView = view.findViewById(R.id.textview_investmentsonetimetransferbuycurrentelectionstransactionsummary_notestitle);
		colorManager.styleTitleText(notesTitleTextView);

		// text
		ScreenList screenList = ResourceQuery.getFirstList("InvestmentsOneTimeTransferBuyCurrentElectionsSummaryScreenNotes", screen);
		notesTitleTextView.setText(screenList.title);

		ListItem listItem = Objects.requireNonNull(ResourceQuery.getFirstListItem("InvestmentsOneTimeTransferBuyCurrentElectionsNotes", screen));
		TextInputLayout textInputLayout = view.findViewById(R.id.textinputlayout_investmentsonetimetransferbuycurrentelectionstransactionsummary_notes);
		textInputLayout.setErrorEnabled(true);
		colorManager.styleTextInputLayout(textInputLayout);
		textInputLayout.setHint(listItem.input.textField.hint);

		TextInputEditText textInputEditText = view.findViewById(R.id.textinputedittext_investmentsonetimetransferbuycurrentelectionstransactionsummary_notes);

		// A note already stored in the screen is restored into the field. This happens before the
		// watcher is attached, so restoring it does not trigger validation or change the button
		// state.
		if(listItem.input.textField.getValue() != null) {
			textInputEditText.setText(listItem.input.getDisplayString());
		}

		textInputEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(listItem.input.textField.maxLength)});
		textInputEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
			}

			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
			}

			@Override
			public void afterTextChanged(Editable editable) {
				// Each edit re-validates the note. An error disables Next, and a clean note
				// re-enables it.
				String inputString = editable.toString();
				ValidateNotesResult result = validateNotes(inputString);

				if(result.hasError()) {
					updateViewToShowNotesError(result.Error);
				}
				else {
					updateViewToHideNotesError();
				}
			}
		});
	}

	private void bindNextButtonState() {
		MaterialButton button = view.findViewById(R.id.button_investmentsonetimetransferbuycurrentelectionstransactionsummary_next);
		colorManager.styleButton(button);
		button.setText(ResourceQuery.getFirstListItemFirstLineName("InvestmentsOneTimeTransferBuyCurrentElectionsSummaryScreenNextStep", screen));
		button.setOnClickListener(v -> { handleNextButtonClick(v); });
	}

	private void setupCustodianDisclaimerText(Screen screenDataContract) {
		TextView textview = view.findViewById(R.id.textview_investmentsonetimetransferbuycurrentelectionstransactionsummary_custodiandisclaimer);
		final String custodianDisclaimerText = ResourceQuery.getFirstListItemFirstLineName("InvestmentsCustodianDisclaimerText", screenDataContract);
		// A null or empty disclaimer hides the view, so no blank gap is left in the layout.
		if(TextUtils.isEmpty(custodianDisclaimerText)) {
			textview.setVisibility(View.GONE);
			return;
		}
		// The cast requires the hosting activity to be a ScreenActivity and throws
		// ClassCastException otherwise. LinkMovementMethod is what makes the generated links
		// respond to taps.
		textview.setText(HtmlLinks.linkifyHtml(custodianDisclaimerText, (ScreenActivity) requireActivity()));
		textview.setMovementMethod(LinkMovementMethod.getInstance());
		textview.setVisibility(View.VISIBLE);
	}
	// endregion

	// region UI Updates
	private void updateViewToShowNotesError(String notesError) {
		// requireView throws IllegalStateException when no view exists, so these updates assume
		// the layout is present.
		TextInputLayout textInputLayout = requireView().findViewById(R.id.textinputlayout_investmentsonetimetransferbuycurrentelectionstransactionsummary_notes);
		ScreenValues.setErrorIfChanged(textInputLayout, notesError);

		MaterialButton button = Objects.requireNonNull(requireView().findViewById(R.id.button_investmentsonetimetransferbuycurrentelectionstransactionsummary_next));
		button.setEnabled(false);

	}

	private void updateViewToHideNotesError() {
		TextInputLayout textInputLayout = requireView().findViewById(R.id.textinputlayout_investmentsonetimetransferbuycurrentelectionstransactionsummary_notes);
		ScreenValues.clearError(textInputLayout);

		MaterialButton button = Objects.requireNonNull(requireView().findViewById(R.id.button_investmentsonetimetransferbuycurrentelectionstransactionsummary_next));
		button.setEnabled(true);
	}
	// endregion

	// region Event Handlers
	private void handleNextButtonClick(View view) {
		TextInputEditText textInputEditText = Objects.requireNonNull(requireView().findViewById(R.id.textinputedittext_investmentsonetimetransferbuycurrentelectionstransactionsummary_notes));
		// The watcher only runs after a text change, so a restored or untouched note is first
		// validated here.
		String inputString = Objects.requireNonNull(textInputEditText.getText()).toString();

		// validate
		ValidateNotesResult result = validateNotes(inputString);
		if(result.hasError()) {
			updateViewToShowNotesError(result.Error);
			return;
		}

		// fill the values
		final ListItem listItem = Objects.requireNonNull(ResourceQuery.getFirstListItem("InvestmentsOneTimeTransferBuyCurrentElectionsNotes", screen));
		// The raw field text is stored without trimming, so it must be set before the screen is
		// serialized below.
		listItem.input.textField.setValue(inputString);

		// submit screen
		Action action = Objects.requireNonNull(ResourceHelper.getFirstSubmitAction(screen));
		Uri uri = action.getUri();
		// The form bytes capture the screen as it is now, including the note just stored. Setting
		// the note after this line would leave it out of the submission.
		byte[] byteArray = screen.getScreenAsFormByteArray();

		// submitForm is inherited, and LoadingOperation.Loading is passed along with the form
		// bytes and the action URI.
		submitForm(byteArray, uri, LoadingOperation.Loading);
	}
	// endregion

	// region Domain Logic
	private static class ValidateNotesResult {
		/**
		 * Stays null for the no-argument success result, so hasError returns false.
		 */
		String Error;

		boolean hasError() {
			return !TextUtils.isEmpty(Error);
		}

		ValidateNotesResult() {
		}

		ValidateNotesResult(String error) {
			Error = error;
		}
	}

	/**
	 * The only rule here is the disallowed-character check, whose character set comes from the
	 * screen. Length is limited separately by the input filter.
	 */
	private ValidateNotesResult validateNotes(String notes) {
		// Validate Special Chars
		if(SpecialCharsValidator.containsSpecialChars(notes, ResourceQuery.getFirstListItemFirstLineName("InvestmentsOneTimeTransferBuyCurrentElectionsNotesSpecialChars", screen))) {
			return new ValidateNotesResult(ResourceQuery.getFirstListItemFirstLineName("InvestmentsOneTimeTransferBuyCurrentElectionsNotesWarningSpecialChars", screen));
		}

		return new ValidateNotesResult();
	}
	// endregion

	// region ListView and Adapter
	@Override
	public ListView getListView() { return null; }
	/**
	 * The summary uses fixed tiles instead of a list, so no list view or adapter is supplied.
	 */
	@Override
	BaseAdapter getNewBaseAdapter(List<ScreenList> screenLists) { return null; }
	// endregion

	// region Boilerplate
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// view is assigned before bindScreen so that the view null guard in bindScreen(Screen)
		// lets the tiles bind.
		view = inflater.inflate(R.layout.fragment_investmentsonetimetransferbuycurrentelectionstransactionsummary, container, false);
		bindScreen();
		return view;
	}
	// endregion

}
