/*
 * Lets the user split a one-time buy across several funds. It shows the cash balance, one row per
 * fund with its entered dollar amount, a running total, and a Next button that opens the
 * transaction summary with the current screen. A row tap goes to the registered listener with that
 * fund's labels and limits and the cash still free to invest. The host writes the chosen amount
 * back through setInputTextFieldValueUsingBuyDollarAmount, which rebuilds the rows and re-checks
 * the total. The screen field is the shared state that every step reads and updates.
 */
package com.belsavik.mobilebenefits.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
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

import adapters.CurrentFundsAdapter;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.belsavik.mobilebenefits.activity.InvestmentsOneTimeTransferBuyCustomTransactionSummaryActivity;
import com.belsavik.mobilebenefits.activity.ScreenActivity;
import com.belsavik.mobilebenefits.nba.R;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.ListItem;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.Screen;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.ScreenList;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.TextFieldInput;
import com.belsavik.mobilebenefits.webservice.datacontract.helper.ResourceQuery;

import java.math.BigDecimal;
import java.util.List;
import java.util.Objects;

import app.format.DecimalUtils;
import app.format.HtmlLinks;
import app.format.NumberFormats;
import app.format.ScreenValues;

import app.core.AnalyticsTracker;
import app.core.IntentFactory;

public class InvestmentsOneTimeTransferBuyCustomFragment extends ScreenBaseFragment {

	/**
	 * Callbacks to the host. setListener must be called before onResume, because onResume calls
	 * the listener without a null check.
	 */
	public interface InvestmentsOneTimeTransferBuyCustomListener {
		void onInvestmentsOneTimeTransferBuyCustomResume();

		/**
		 * Fired when a fund row is tapped. maxAmount receives the cash still free to invest,
		 * computed at tap time and clamped at zero, so it reflects amounts already entered for
		 * other funds.
		 */
		void onInvestmentsOneTimeTransferBuyCustomItemSelected(String symbol,
				String amount_screenName, String amount_return, String amount_label,
				String amount_value, String shares_label, String shares_value,
				String details_button, String details_return, String details_label,
				String details_value, BigDecimal maxAmount,
				String availableValue, BigDecimal fundDollarAmount, String inputPlaceholderText,
				String inputValueDescr, BigDecimal minAmount, int maxLength,
				String outOfRangeWarning, String enterAmountWarning, String saveText);
	}

	private InvestmentsOneTimeTransferBuyCustomListener mInvestmentsOneTimeTransferBuyCustomListener;

	public void setListener(InvestmentsOneTimeTransferBuyCustomListener investmentsOneTimeTransferBuyCustomListener){
		mInvestmentsOneTimeTransferBuyCustomListener = investmentsOneTimeTransferBuyCustomListener;
	}

	@Override
	public void onResume() {
		super.onResume();
		mInvestmentsOneTimeTransferBuyCustomListener.onInvestmentsOneTimeTransferBuyCustomResume();
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Fills the inherited view field; bindScreen(Screen) returns early until this is set.
		view = inflater.inflate(R.layout.fragment_investmentsonetimetransferbuycustom, container, false);

		// setup recycler view
		final RecyclerView currentFundsRecyclerView = (RecyclerView)view.findViewById(R.id.recyclerview_investmentsonetimetransferbuycustom_currentfunds);
		final DividerItemDecoration verticalDividerItemDecoration = new DividerItemDecoration(view.getContext(), DividerItemDecoration.VERTICAL);
		currentFundsRecyclerView.addItemDecoration(verticalDividerItemDecoration);
		currentFundsRecyclerView.setLayoutManager(new LinearLayoutManager(view.getContext()));
		// The adapter starts empty and is attached before binding, so
		// refreshRecyclerViewBasedOnScreen can reach it through getAdapter; without it no fund
		// rows would be added.
		final CurrentFundsAdapter currentFundsAdapter = new CurrentFundsAdapter(colorManager);
		currentFundsRecyclerView.setAdapter(currentFundsAdapter);

		// Runs only after the view and the adapter exist, so the binding below can find every
		// child view.
		bindScreen();
		return view;
	}

	@Override
	public void bindScreen(Screen screen) {
		if (screen == null){ return; }
		// The screen is stored before the view check, so a screen that arrives before inflation is
		// still kept for later binding.
		this.screen = screen;
		if (view == null){ return; }

        final AnalyticsTracker analyticsTracker = AnalyticsTracker.getInstance();
        // Reports the screen-provided analytics name on every bind, not only on first display.
        analyticsTracker.trackRawState(screen.analyticsScreenName);

		final ListItem cashBalance = ResourceQuery.getFirstListItem("InvestmentsOneTimeTransferBuyCustomBalance", screen);
		((TextView)view.findViewById(R.id.textview_investmentsonetimetransferbuycustom_cashbalanceLabel)).setText(ResourceQuery.getFirstLineName(cashBalance));
		((TextView)view.findViewById(R.id.textview_investmentsonetimetransferbuycustom_cashbalance)).setText(ResourceQuery.getFirstLineValue(cashBalance));

		final TextView currentFundsTitleTextView = (TextView)view.findViewById(R.id.textview_investmentsonetimetransferbuycustom_currentfundstitle);
		colorManager.styleTitleText(currentFundsTitleTextView);

		final ScreenList currentFundsScreenList = ResourceQuery.getFirstList("InvestmentsOneTimeTransferBuyCustomFundSection", screen);
		currentFundsTitleTextView.setText(currentFundsScreenList.title);

		final MaterialCardView currentFundsCardView = (MaterialCardView)view.findViewById(R.id.cardview_investmentsonetimetransferbuycustom_currentfunds);
		colorManager.styleCardView(currentFundsCardView);

		((TextView)view.findViewById(R.id.textview_investmentsonetimetransferbuycustom_totallabel)).setText(
				ResourceQuery.getFirstListItemFirstLineName("InvestmentsOneTimeTransferBuyCustomTotalBuy", screen));

		final TextView error = (TextView)view.findViewById(R.id.textview_investmentsonetimetransferbuycustom_error);
		colorManager.styleErrorText(error);
		// Hidden here; refreshViewBasedOnTotalDollarAmount decides whether it shows.
		error.setVisibility(View.GONE);

		final MaterialButton nextButton = (MaterialButton)view.findViewById(R.id.button_investmentsonetimetransferbuycustom_next);
		colorManager.styleButton(nextButton);
		nextButton.setText(ResourceQuery.getFirstListItemFirstLineName("InvestmentsOneTimeTransferBuyCustomNext", screen));
		// The click listener is set on every bind, replacing any earlier one.
		nextButton.setOnClickListener(this::handleNextButtonClick);

		// Runs after the error text and the Next button are styled, because the refresh changes
		// their visibility and enabled state. super.bindScreen comes last.
		refreshViewBasedOnScreen();
		setupCustodianDisclaimerText(screen);
		super.bindScreen(screen);
	}

	/**
	 * Writes a dollar amount chosen elsewhere into the named item's text field, then rebuilds the
	 * rows and re-validates the total. It throws NullPointerException if the screen has no item
	 * with that name.
	 */
	public void setInputTextFieldValueUsingBuyDollarAmount(String listItemName, BigDecimal dollarAmount) {
		final ListItem listItem = ResourceQuery.getFirstListItem(listItemName, screen);
		Objects.requireNonNull(listItem);

		// A null or zero amount clears the field instead of storing a formatted zero.
		if (DecimalUtils.isNullOrZero(dollarAmount)) {
			listItem.input.textField.setValue(null);
		} else {
			final String formattedSharesAmount = NumberFormats.formatDecimal(dollarAmount);
			listItem.input.textField.setValue(formattedSharesAmount);
		}

		refreshViewBasedOnScreen();
	}

	private void handleNextButtonClick(final View v){
		// The intent carries the current screen, including every amount written into the fund
		// fields, to the summary activity.
		Intent intent = IntentFactory.createIntentWithScreen(getContext(), screen, InvestmentsOneTimeTransferBuyCustomTransactionSummaryActivity.class);
		startActivity(intent);
	}

	/*
	 * refresh the activity/fragment
	 */
	private void refreshViewBasedOnScreen(){
		refreshRecyclerViewBasedOnScreen();

		// Totals the amounts held in the fund text items across the fund lists. The rows are
		// rebuilt first so both parts reflect the same screen.
		final BigDecimal totalDollarAmount = ScreenValues.sumDecimalAmounts(screen, "InvestmentsOneTimeTransferBuyFund", "InvestmentsOneTimeTransferBuyFundText");
		refreshViewBasedOnTotalDollarAmount(totalDollarAmount);
	}

	private void refreshViewBasedOnTotalDollarAmount(BigDecimal totalDollarAmount) {
		final TextView totalAmountTextView = (TextView)view.findViewById(R.id.textview_investmentsonetimetransferbuycustom_totaldollaramount);
		totalAmountTextView.setText(NumberFormats.formatCurrency(totalDollarAmount));

		final MaterialButton nextButton = (MaterialButton)view.findViewById(R.id.button_investmentsonetimetransferbuycustom_next);
		final TextView error = (TextView)view.findViewById(R.id.textview_investmentsonetimetransferbuycustom_error);
		// Cleared on every refresh so a warning from an earlier total disappears once the total is
		// back in range.
		error.setVisibility(View.GONE);
		error.setText(null);

		// The leftover is available cash minus the total. With available 1000 and sweep minimum
		// 100, a total of 950 leaves 50, which is below 100, so Next is disabled and the warning
		// shows. A total of 900 leaves exactly 100 and passes.
		final BigDecimal availableAmount = findAvailableCashBalanceInScreen(screen);
		final BigDecimal minAmountToSweep = findSweepMinimumDollarAmountInScreen(screen);
		final boolean hasMinAmountToSweep = DecimalUtils.isPositive(minAmountToSweep);
		// the remaining cash must not fall below the sweep minimum, or below zero when none is set
		final boolean disableNext = hasMinAmountToSweep
				? DecimalUtils.isLessThan(availableAmount.subtract(totalDollarAmount), minAmountToSweep)
				: DecimalUtils.isLessThan(availableAmount.subtract(totalDollarAmount), BigDecimal.ZERO);

		if(disableNext){
			error.setVisibility(View.VISIBLE);

			final String error_belowSweepThreshold = ResourceQuery.getFirstListItemFirstLineName("InvestmentsOneTimeTransferBuyFundInputWarningBelowThreshold", screen);
			error.setText(error_belowSweepThreshold);

			nextButton.setEnabled(false);
		} else{
			// In range still requires a positive total. With nothing entered, Next stays disabled
			// but no warning is shown.
			final boolean isAmountEntered = DecimalUtils.isPositive(totalDollarAmount);
			nextButton.setEnabled(isAmountEntered);
		}
	}

	/**
	 * Rebuilds one adapter row per fund list from the current screen. Each row's click handler
	 * captures that fund's texts and limits.
	 */
	private void refreshRecyclerViewBasedOnScreen() {
		final RecyclerView recyclerView = (RecyclerView)view.findViewById(R.id.recyclerview_investmentsonetimetransferbuycustom_currentfunds);
		final CurrentFundsAdapter currentFundsAdapter = (CurrentFundsAdapter)recyclerView.getAdapter();
		// Before onCreateView attaches the adapter there is nothing to fill.
		if (currentFundsAdapter == null) { return; }

		// Clearing first keeps repeated refreshes from duplicating rows.
		currentFundsAdapter.clearItems();
		List<ScreenList> screenLists = ResourceQuery.getLists("InvestmentsOneTimeTransferBuyFund", screen);
		for ( final ScreenList screenList : screenLists) {

			final String symbol = ResourceQuery.getFirstListItemFirstLineName("InvestmentsOneTimeTransferBuyFundName", screenList);

			final ListItem amount = ResourceQuery.getFirstListItem("InvestmentsOneTimeTransferBuyFundInputDetails", screenList);
			// Every fund list must contain the input-details item, or this throws and stops the
			// whole refresh.
			Objects.requireNonNull(amount);
			final String amount_return = amount.uri;
			final String amount_screenName = amount.screenTitle;
			final String amount_label = amount.content;
			final String amount_value = ResourceQuery.getFirstLineName(amount);

			final ListItem shares = ResourceQuery.getFirstListItem("InvestmentsOneTimeTransferBuyFundSubtitle", screenList);
			final String shares_label = ResourceQuery.getFirstLineName(shares);
			final String shares_value = ResourceQuery.getFirstLineValue(shares);

			final ListItem details = ResourceQuery.getFirstListItem("InvestmentsOneTimeTransferBuyFundInputTitle", screenList);
			final String details_label = ResourceQuery.getFirstLineName(details);
			final String details_value = ResourceQuery.getFirstLineValue(details);

			final ListItem availableAmount = ResourceQuery.getFirstListItem("InvestmentsOneTimeTransferBuyFundInputBalance", screenList);
			final String availableLabel = ResourceQuery.getFirstLineName(availableAmount);
			final String availableValue = ResourceQuery.getFirstLineValue(availableAmount);

			final ListItem inputValue = ResourceQuery.getFirstListItem("InvestmentsOneTimeTransferBuyFundInputTicker", screenList);
			final String inputPlaceHolder = ResourceQuery.getFirstLineName(inputValue);
			final String inputSubTitle = ResourceQuery.getFirstLineValue(inputValue);

			final String outOfRangeWarning = ResourceQuery.getFirstListItemFirstLineName("InvestmentsOneTimeTransferBuyFundInputWarningMustBeGreater", screenList);
			final String enterAmountWarning = ResourceQuery.getFirstListItemFirstLineName("InvestmentsOneTimeTransferBuyFundInputWarningMustBeMonetary", screenList);
			final String saveText = ResourceQuery.getFirstListItemFirstLineName("InvestmentsOneTimeTransferBuyFundInputSave", screenList);
			final String availableText = ResourceQuery.getFirstListItemFirstLineName("InvestmentsOneTimeTransferBuyFundInputAvailable", screenList);

			final ListItem fundTextListItem = ScreenValues.findListItem(screenList, "InvestmentsOneTimeTransferBuyFundText");
			// A fund list without a text item gets no row at all.
			if (fundTextListItem != null) {
				final String balanceText = fundTextListItem.content;
				// Null or unparsable minimum handling depends on DecimalUtils.toBigDecimal. The
				// value is passed through as the per-fund minimum.
				final BigDecimal minAmount = DecimalUtils.toBigDecimal(fundTextListItem.input.textField.minValue);
				final TextFieldInput textField = fundTextListItem.input.textField;
				final int maxLength = textField.maxLength;
				final String inputPlaceholderText = textField.hint;
				// The fund's currently entered amount. It is shown in the row and passed as
				// fundDollarAmount when tapped.
				final BigDecimal value = ScreenValues.parseDecimalInput(fundTextListItem);

				final View.OnClickListener listener = v -> {
					// Computed when tapped, not when the row is built, so it uses the amounts
					// entered since the last rebuild.
					final BigDecimal remainingDollarAmount = calculateRemainingDollarAmountWithMinimumOfZero(screen);
					mInvestmentsOneTimeTransferBuyCustomListener.onInvestmentsOneTimeTransferBuyCustomItemSelected(symbol, balanceText, availableLabel, availableValue, inputPlaceHolder, inputSubTitle, amount_value, amount_return, amount_screenName, amount_label, details_label, remainingDollarAmount,
							availableText, value, inputPlaceholderText, details_value, minAmount, maxLength,
							outOfRangeWarning, enterAmountWarning, saveText);
				};
				final CurrentFundsAdapter.FundItem fundItem = new CurrentFundsAdapter.FundItem(symbol, shares_label, value, shares_value, listener);
				currentFundsAdapter.addItem(fundItem);
			}
		}
	}

	/**
	 * Cash left for further buys after keeping the sweep minimum and subtracting what is already
	 * entered. For example, 1000 − 100 − 300 = 600. The result can be negative.
	 */
	private static BigDecimal calculateRemainingDollarAmount(Screen screen) {
		final BigDecimal availableAmount = findAvailableCashBalanceInScreen(screen);
		final BigDecimal amountToLeaveInCash = findSweepMinimumDollarAmountInScreen(screen);
		final BigDecimal totalAmountToInvest = ScreenValues.sumDecimalAmounts(screen, "InvestmentsOneTimeTransferBuyFund", "InvestmentsOneTimeTransferBuyFundText");

		return availableAmount.subtract(amountToLeaveInCash).subtract(totalAmountToInvest);
	}

	private static BigDecimal calculateRemainingDollarAmountWithMinimumOfZero(final Screen screen){
		// Floors the result at zero. If 950 is entered against 1000 with a minimum of 100, the raw
		// result is −50 and the returned value is 0.
		return BigDecimal.ZERO.max(calculateRemainingDollarAmount(screen));
	}

	/**
	 * Hides the disclaimer when the text is null or empty. Otherwise it renders the HTML with
	 * clickable links.
	 */
	private void setupCustodianDisclaimerText(Screen screen) {
		final TextView custodianDisclaimerTextView = (TextView)view.findViewById(R.id.textview_investmentsonetimetransferbuycustom_custodiandisclaimer);
		final String custodianDisclaimer = ResourceQuery.getFirstListItemFirstLineName("InvestmentsCustodianDisclaimerText", screen);
		if (TextUtils.isEmpty(custodianDisclaimer)) {
			custodianDisclaimerTextView.setVisibility(View.GONE);
		} else {
			// The host activity must be a ScreenActivity, or this cast throws ClassCastException.
			custodianDisclaimerTextView.setText(HtmlLinks.linkifyHtml(custodianDisclaimer, (ScreenActivity) requireActivity()));
			// Without LinkMovementMethod the linkified spans would display but not respond to
			// taps.
			custodianDisclaimerTextView.setMovementMethod(LinkMovementMethod.getInstance());
			custodianDisclaimerTextView.setVisibility(View.VISIBLE);
		}
	}

	
	/**
	 * The available cash is taken from the maximum value of the first fund list's text input, not
	 * from the displayed balance item. It throws if that list has no text item.
	 */
	private static BigDecimal findAvailableCashBalanceInScreen(Screen currentScreen) {
		final ScreenList list = ResourceQuery.getFirstList("InvestmentsOneTimeTransferBuyFund", currentScreen);
		final String id = "InvestmentsOneTimeTransferBuyFundText";
		final ListItem listItem = ScreenValues.findListItem(list, id);
		Objects.requireNonNull(listItem);
		return DecimalUtils.toBigDecimal(listItem.input.textField.maxValue);
	}

	/**
	 * Reads the sweep minimum as the first line name of its item and parses it as an integer
	 * amount. It throws NullPointerException when the item or its text is missing.
	 */
	private static BigDecimal findSweepMinimumDollarAmountInScreen(Screen screen) {
		final String contentItemId = "InvestmentsOneTimeTransferBuyFundInputThresholdAmount";
		final String minAmountStringToSweep = ResourceQuery.getFirstListItemFirstLineName(contentItemId, screen);
		Objects.requireNonNull(minAmountStringToSweep);
		return ScreenValues.parseIntAsBigDecimal(minAmountStringToSweep);
	}
	
	@Override
	public ListView getListView() {
		// Returns null; the fund rows are shown through the RecyclerView, not a ListView.
		return null;
	}
	
	@Override
	BaseAdapter getNewBaseAdapter(List<ScreenList> list) {
		// Returns null; the fund rows use CurrentFundsAdapter rather than a BaseAdapter.
		return null;
	}
}
