/*
 * Collects a one-time buy dollar amount for a screen-driven transfer. It checks the amount as the
 * user types and again when Next is tapped. bindScreen keeps the Screen in the shared screen
 * field, then fills the labels, the amount field and the Next button from screen lists looked up
 * by key against the inflated view. parseAndValidateBuyDollarAmount holds the rules used both by
 * the text watcher and by the click handler, and its result carries either the parsed amount or a
 * message taken from the screen. On a valid click the amount is written back into the screen's
 * amount field, and that same screen is handed to the summary activity through an intent.
 */
package com.belsavik.mobilebenefits.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.belsavik.mobilebenefits.activity.InvestmentsOneTimeTransferBuyCurrentElectionsTransactionSummaryActivity;
import com.belsavik.mobilebenefits.nba.R;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.ListItem;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.Screen;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.ScreenList;
import com.belsavik.mobilebenefits.webservice.datacontract.helper.ResourceQuery;

import java.math.BigDecimal;
import java.text.ParseException;
import java.util.List;
import java.util.Objects;

import app.core.AnalyticsTracker;
import app.core.IntentFactory;
import app.format.DecimalUtils;
import app.format.NumberFormats;
import app.format.ScreenValues;

public class InvestmentsOneTimeTransferBuyCurrentElectionsFragment extends ScreenBaseFragment {

	// region UI Bindings
	@Override
	public void bindScreen(Screen screen) {
		// A null screen leaves the existing state as it is. The screen is stored before the view
		// check, so a call made before onCreateView has inflated the layout still keeps the data.
		if(screen == null) return;
		this.screen = screen;
		if(view == null) return;

		// Analytics is only tracked once a view exists, because the method returns early while
		// view is null.
		AnalyticsTracker.getInstance().trackRawState(screen.analyticsScreenName);

		bindPlanNameState();
		bindPlanBalanceState();
		bindTransactionDetailsTitleState();
		bindInstructionsState();
		bindBuyDollarAmountFieldState();
		bindNextButtonState();

		super.bindScreen(screen);
	}

	private void bindPlanNameState() {
		ScreenList screenList = ResourceQuery.getFirstList("InvestmentsOneTimeTransferBuyCurrentElectionsBalanceDetails", screen);
		TextView textView = view.findViewById(R.id.textview_investmentsonetimetransferbuycurrentelections_planname);
		textView.setText(screenList.title);
	}

	private void bindPlanBalanceState() {
		ListItem listItem = ResourceQuery.getFirstListItem("InvestmentsOneTimeTransferBuyCurrentElectionsBalanceDetails", screen);

		TextView labelTextView = view.findViewById(R.id.textview_investmentsonetimetransferbuycurrentelections_currentbalancelabel);
		labelTextView.setText(ResourceQuery.getFirstLineName(listItem));

		TextView balanceTextView = view.findViewById(R.id.textview_investmentsonetimetransferbuycurrentelections_currentbalance);
		balanceTextView.setText(ResourceQuery.getFirstLineValue(listItem));
	}

	private void bindTransactionDetailsTitleState() {
		ScreenList screenList = ResourceQuery.getFirstList("InvestmentsOneTimeTransferBuyCurrentElectionsTransactionDetails", screen);
		TextView textView = view.findViewById(R.id.textview_investmentsonetimetransferbuycurrentelections_title);
		textView.setText(screenList.title);
	}

	private void bindInstructionsState() {
		TextView textView = view.findViewById(R.id.textview_investmentsonetimetransferbuycurrentelections_instructions);
		textView.setText(ResourceQuery.getFirstListItemFirstLineName("InvestmentsOneTimeTransferBuyCurrentElectionsDesc", screen));
	}

	private void bindBuyDollarAmountFieldState() {
		// requireNonNull throws NullPointerException if the screen lacks the amount item. That
		// same item supplies the hint, the helper text and the max length here, and the min and
		// max values during validation.
		ListItem listItem = Objects.requireNonNull(ResourceQuery.getFirstListItem("InvestmentsOneTimeTransferBuyCurrentElectionsAmount", screen));

		TextInputLayout textInputLayout = view.findViewById(R.id.textinputlayout_investmentsonetimetransferbuycurrentelections_buydollaramount);
		textInputLayout.setErrorEnabled(true);
		colorManager.styleTextInputLayout(textInputLayout);
		textInputLayout.setHint(listItem.input.textField.hint);
		textInputLayout.setHelperText(ResourceQuery.getFirstLineName(listItem));

		TextInputEditText textInputEditText = view.findViewById(R.id.textinputedittext_investmentsonetimetransferbuycurrentelections_buydollaramount);
		// The length filter only limits how many characters can be typed. Numeric limits are
		// enforced in parseAndValidateBuyDollarAmount.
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
				// Each edit re-runs the full validation, so the Next button's enabled state
				// follows the most recent edit: an error disables it and a valid amount enables
				// it.
				String inputString = editable.toString();
				ParseAndValidateBuyDollarAmountResult result = parseAndValidateBuyDollarAmount(inputString);

				if(result.hasError()) {
					updateViewToShowBuyDollarAmountError(result.Error);
				}
				else {
					updateViewToHideBuyDollarAmountError();
				}
			}
		});
	}

	private void bindNextButtonState() {
		MaterialButton button = view.findViewById(R.id.button_investmentsonetimetransferbuycurrentelections_next);
		colorManager.styleButton(button);
		button.setText(ResourceQuery.getFirstListItemFirstLineName("InvestmentsOneTimeTransferBuyCurrentElectionsNext", screen));
		button.setOnClickListener(v -> { handleNextButtonClick(v); });
	}
	// endregion

	// region UI Updates
	private void updateViewToShowBuyDollarAmountError(String buyDollarAmountError) {
		// requireView throws IllegalStateException if the fragment has no view. Both update
		// methods therefore assume they are called only while the layout exists.
		TextInputLayout textInputLayout = requireView().findViewById(R.id.textinputlayout_investmentsonetimetransferbuycurrentelections_buydollaramount);
		ScreenValues.setErrorIfChanged(textInputLayout, buyDollarAmountError);

		MaterialButton button = Objects.requireNonNull(requireView().findViewById(R.id.button_investmentsonetimetransferbuycurrentelections_next));
		button.setEnabled(false);
	}

	private void updateViewToHideBuyDollarAmountError() {
		TextInputLayout textInputLayout = requireView().findViewById(R.id.textinputlayout_investmentsonetimetransferbuycurrentelections_buydollaramount);
		ScreenValues.clearError(textInputLayout);

		MaterialButton button = Objects.requireNonNull(requireView().findViewById(R.id.button_investmentsonetimetransferbuycurrentelections_next));
		button.setEnabled(true);
	}
	// endregion

	// region Event Handlers
	private void handleNextButtonClick(View view) {
		// The watcher only fires after a text change, so an untouched field is validated for the
		// first time here.
		TextInputEditText textInputEditText = Objects.requireNonNull(requireView().findViewById(R.id.textinputedittext_investmentsonetimetransferbuycurrentelections_buydollaramount));
		String inputString = Objects.requireNonNull(textInputEditText.getText()).toString();

		ParseAndValidateBuyDollarAmountResult result = parseAndValidateBuyDollarAmount(inputString);
		if(result.hasError()) {
			updateViewToShowBuyDollarAmountError(result.Error);
			return;
		}

		// Set the amount field to result.BuyDollarAmount
		ListItem listItem = Objects.requireNonNull(ResourceQuery.getFirstListItem("InvestmentsOneTimeTransferBuyCurrentElectionsAmount", screen));
		// The amount is stored as a formatted decimal string inside the screen object. The summary
		// fragment reads it back with ScreenValues.parseDecimalInput.
		listItem.input.textField.setValue(NumberFormats.formatDecimal(result.BuyDollarAmount));

		// Navigate to the Transaction Summary Screen
		Intent intent = IntentFactory.createIntentWithScreen(getContext(), screen, InvestmentsOneTimeTransferBuyCurrentElectionsTransactionSummaryActivity.class);
		// The intent is built from the screen mutated just above, so the summary activity receives
		// the new amount.
		startActivity(intent);
	}
	//endregion

	// region Domain Logic
	private ParseAndValidateBuyDollarAmountResult parseAndValidateBuyDollarAmount(String buyDollarAmount) {
		BigDecimal buyDollarAmountValue;
		try {
			// Empty input becomes zero instead of a parse error. With a minimum of 1, for example,
			// an empty field therefore fails the minimum check and shows the "must be greater"
			// message.
			buyDollarAmountValue = convertBuyDollarAmountEditTextNumberDecimalToBigDecimal(buyDollarAmount);
		} catch(ParseException e1) {
			return new ParseAndValidateBuyDollarAmountResult(ResourceQuery.getFirstListItemFirstLineName("InvestmentsOneTimeTransferBuyCurrentElectionsWarningMustBeMonetary", screen));
		}

		// Field contains error: Scale of buy dollar amount outside max allowed value (2)
		if(buyDollarAmountValue.scale() > 2) {
			// A value such as 12.345, which has scale 3, gets the same message as text that cannot
			// be parsed. A value such as 12.50, with scale 2, passes.
			return new ParseAndValidateBuyDollarAmountResult(ResourceQuery.getFirstListItemFirstLineName("InvestmentsOneTimeTransferBuyCurrentElectionsWarningMustBeMonetary", screen));
		}

		// Field contains error: Field must be greater than BuyDollarAmountMinimum
		ListItem buyDollarAmountListItem = Objects.requireNonNull(ResourceQuery.getFirstListItem("InvestmentsOneTimeTransferBuyCurrentElectionsAmount", screen));
		// maxValue serves as the amount available to draw from, and the remainder check below
		// subtracts the buy amount from it.
		final BigDecimal buyDollarAmountMaximum = DecimalUtils.toBigDecimal(buyDollarAmountListItem.input.textField.maxValue);
		final BigDecimal buyDollarAmountMinimum = DecimalUtils.toBigDecimal(buyDollarAmountListItem.input.textField.minValue);

		if(DecimalUtils.isLessThan(buyDollarAmountValue, buyDollarAmountMinimum)) {
			return new ParseAndValidateBuyDollarAmountResult(ResourceQuery.getFirstListItemFirstLineName("InvestmentsOneTimeTransferBuyCurrentElectionsWarningMustBeGreater", screen));
		}

		// Field contains error: Remainder Is Below SweepMinimumDollarAmount (or below zero)
		final BigDecimal sweepMinimumDollarAmount = findSweepMinimumDollarAmountInScreen(this.screen);
		// With a maximum of 1000 and a threshold of 50, a buy of 960 leaves 40, so it is rejected,
		// while a buy of 900 leaves 100 and passes. A negative threshold is raised to zero, so a
		// buy of 1200 leaves -200 and is still rejected.
		if(DecimalUtils.isLessThan(buyDollarAmountMaximum.subtract(buyDollarAmountValue), sweepMinimumDollarAmount.max(BigDecimal.ZERO))) {
			return new ParseAndValidateBuyDollarAmountResult(ResourceQuery.getFirstListItemFirstLineName("InvestmentsOneTimeTransferBuyCurrentElectionsWarningBelowThreshold", screen));
		}

		// A success result leaves Error null, so hasError returns false.
		return new ParseAndValidateBuyDollarAmountResult(buyDollarAmountValue);
	}

	/**
	 * Holds either the parsed amount or a message. Success is decided only by whether Error is
	 * null or empty.
	 */
	private static class ParseAndValidateBuyDollarAmountResult {
		BigDecimal BuyDollarAmount;
		String Error;

		boolean hasError() {
			return !TextUtils.isEmpty(Error);
		}

		ParseAndValidateBuyDollarAmountResult(BigDecimal buyDollarAmount) {
			BuyDollarAmount = buyDollarAmount;
		}

		ParseAndValidateBuyDollarAmountResult(String error) {
			Error = error;
		}
	}

	/**
	 * TextUtils.isEmpty treats null and "" alike, so both map to zero. Any other text goes to
	 * NumberFormats, and its ParseException reaches the caller.
	 */
	private static BigDecimal convertBuyDollarAmountEditTextNumberDecimalToBigDecimal(String buyDollarAmount) throws ParseException {
		return TextUtils.isEmpty(buyDollarAmount)
				? BigDecimal.ZERO
				: NumberFormats.parseBigDecimal(buyDollarAmount);
	}

	/**
	 * The threshold comes from the name of the first line of the threshold item and is parsed as
	 * an integer. requireNonNull throws if the screen lacks that item.
	 */
	private static BigDecimal findSweepMinimumDollarAmountInScreen(Screen screen) {
		String sweepMinimumDollarAmount = Objects.requireNonNull(ResourceQuery.getFirstListItemFirstLineName("InvestmentsOneTimeTransferBuyCurrentElectionsThresholdAmount", screen));
		return ScreenValues.parseIntAsBigDecimal(sweepMinimumDollarAmount);
	}
	// endregion

	// region ListView and Adapter
	@Override
	public ListView getListView() { return null; }
	/**
	 * The layout uses fixed views instead of a list, so no list view or adapter is supplied.
	 */
	@Override
	BaseAdapter getNewBaseAdapter(List<ScreenList> screenLists) { return null; }
	// endregion

	// region Boilerplate
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// view must be assigned before bindScreen runs, or bindScreen(Screen) returns at its view
		// null check without binding anything.
		view = inflater.inflate(R.layout.fragment_investmentsonetimetransferbuycurrentelections, container, false);
		bindScreen();
		return view;
	}
	// endregion

}
