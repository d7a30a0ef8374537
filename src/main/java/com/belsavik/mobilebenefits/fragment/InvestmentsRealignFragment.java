package com.belsavik.mobilebenefits.fragment;

import android.net.Uri;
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

import app.core.AnalyticsTracker;
import app.format.HtmlLinks;
import app.format.NumberFormats;
import app.format.ScreenValues;
import app.ui.adapters.InvestmentsRealignAdapter;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.belsavik.mobilebenefits.LoadingOperation;
import com.belsavik.mobilebenefits.activity.ScreenActivity;
import com.belsavik.mobilebenefits.nba.R;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.Action;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.ListItem;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.Screen;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.ScreenList;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.TextFieldInput;
import com.belsavik.mobilebenefits.webservice.datacontract.helper.ResourceHelper;
import com.belsavik.mobilebenefits.webservice.datacontract.helper.ResourceQuery;

import java.util.List;
import java.util.Objects;

/**
 * Shows a screen for customizing investment allocations.
 */
public class InvestmentsRealignFragment extends ScreenBaseFragment {
	/**
	 * Callbacks the host supplies through setListener. The fragment only reports taps and resumes;
	 * it never opens the details or input screens itself.
	 */
	public interface InvestmentsRealignListener {
		void onInvestmentsRealignBlockedItemSelected(String detailsUri, String detailsScreenTitle, String detailsListItemContent);
		/**
		 * Gets every value the input screen needs, captured when the row was built. The exception
		 * is remainingPercent, which is worked out at tap time.
		 */
		void onInvestmentsRealignItemSelected(String balanceName, String balanceInputName, String balanceAnalyticsName, String balanceInputValue, String tickerInputName, String tickerInputValue, String detailsName, String detailsUri, String detailsScreenTitle, String detailsListItemContent, String inputTitleName, int remainingPercent, int currentValue, String balanceInputHint, String inputTitleValue, double minValue, double maxValue, int maxLength);
		void onInvestmentsRealignResume();
	}

	/**
	 * Used on resume and on every row tap, so setListener must be called before the fragment
	 * resumes.
	 */
	private InvestmentsRealignListener mInvestmentsRealignListener;

	/**
	 * Rows are drawn by a RecyclerView, so these ListView hooks of the base class return null.
	 */
	@Override
	BaseAdapter getNewBaseAdapter(List<ScreenList> screenLists) { return null; }

	@Override
	public ListView getListView() { return null; }

	/**
	 * Fired when user clicks the next button; submits the screen's form to the first submit action.
	 * @param v the clicked view
	 */
	private void handleNextButtonClick(View v) {
		// A screen with no submit action fails here with a NullPointerException rather than
		// submitting to a null uri.
		Action action = ResourceHelper.getFirstSubmitAction(screen);

		Objects.requireNonNull(action);

		Uri uri = action.getUri();

		// The form body is the whole screen, including percentages written by
		// setInputTextFieldValueUsingNewPercent.
		submitForm(screen.getScreenAsFormByteArray(), uri, LoadingOperation.Loading);
	}

	/**
	 * Refills the recyclerview's adapter from the screen.
	 */
	private void refreshRecyclerViewBasedOnScreen() {
		// Get a reference to the recyclerview.
		RecyclerView recyclerView = view.findViewById(R.id.recyclerview_investmentsrealign_availablefunds);

		// Null until onCreateView installs the adapter, e.g. when bindScreen runs before the view
		// exists.
		InvestmentsRealignAdapter adapter = (InvestmentsRealignAdapter)recyclerView.getAdapter();

		// Nothing to fill without an adapter.
		if(adapter == null) { return; }

		// Clear the whole adapter list in case we've added to it.
		adapter.clearItems();

		// Each matching list becomes one row, in the order returned here.
		List<ScreenList> listList = ResourceQuery.getLists("InvestmentsRealignBalance", screen);

		for(ScreenList list : listList) {
			// Name of the balance.
			String name = ResourceQuery.getFirstLineName(ResourceQuery.getFirstListItem("InvestmentsRealignBalanceName", list));

			// For the 'Details' button.
			ListItem details = ResourceQuery.getFirstListItem("InvestmentsRealignBalanceDetails", list);
			// Every balance must carry a details item. Its uri, title and content are captured for
			// both blocked and editable rows.
			Objects.requireNonNull(details);
			String detailsUri = details.uri;
			String detailsScreenTitle = details.screenTitle;
			String detailsContent = details.content;
			String detailsAnalyticsName = ResourceQuery.getFirstLineName(details);

			// Subtitle of the row.
			ListItem subtitle = ResourceQuery.getFirstListItem("InvestmentsRealignBalanceSubtitle", list);

			String subtitleAnalyticsName = ResourceQuery.getFirstLineName(subtitle);
			String amountPercentStr = ResourceQuery.getFirstLineValue(subtitle);

			// Title of the allocation input.
			ListItem inputTitle = ResourceQuery.getFirstListItem("InvestmentsRealignBalanceInputTitle", list);

			String inputTitleAnalyticsName = ResourceQuery.getFirstLineName(inputTitle);
			String inputTitleStr = ResourceQuery.getFirstLineValue(inputTitle);

			// Balance of the input.
			ListItem balance = ResourceQuery.getFirstListItem("InvestmentsRealignBalanceInputBalance", list);

			String balanceAnalyticsName = ResourceQuery.getFirstLineName(balance);
			String inputBalanceStr = ResourceQuery.getFirstLineValue(balance);

			// Ticker of the input.
			ListItem listItemTicker = ResourceQuery.getFirstListItem("InvestmentsRealignBalanceInputTicker", list);

			String tickerAnalyticsName = ResourceQuery.getFirstLineName(listItemTicker);
			String tickerStr = ResourceQuery.getFirstLineValue(listItemTicker);

			ListItem listItemBlocked = ResourceQuery.getFirstListItem("InvestmentsRealignBalanceBlocked", list);
			// A blocked item takes precedence: the row only opens details, even if the list also
			// holds a text input.
			if(listItemBlocked != null) {
				String listItemBlockedAnalyticsName = ResourceQuery.getFirstLineName(listItemBlocked);
				View.OnClickListener buttonListener = v -> {
					mInvestmentsRealignListener.onInvestmentsRealignBlockedItemSelected(detailsUri, detailsScreenTitle, detailsContent);
				};

				InvestmentsRealignAdapter.InvestmentsRealignItemViewHolder investmentsRealignItemViewHolder = new InvestmentsRealignAdapter.InvestmentsRealignItemViewHolder(name, subtitleAnalyticsName, listItemBlockedAnalyticsName, buttonListener);

				adapter.addBlockedItem(investmentsRealignItemViewHolder);
			} else {
				// Balances without a text item are skipped.
				ListItem listItemText = ScreenValues.findListItem(list, "InvestmentsRealignBalanceText");

				if(listItemText != null) {
					// The text item's content is passed to the listener as the input's name, not
					// shown as text.
					String inputAnalyticsName = listItemText.content;

					TextFieldInput textField = listItemText.input.textField;

					double min = textField.minValue;
					double max = textField.maxValue;
					int maxLength = textField.maxLength;
					String hint = textField.hint;

					// Read once per refresh, so rows show the value as of the last refresh. This
					// is why setInputTextFieldValueUsingNewPercent refreshes after writing.
					int currentValue = ScreenValues.getIntInput(listItemText);

					int indexOfCurrentValue = currentValue;

					// Computed at tap time, so it reflects edits to other balances made after this
					// row was built.
					View.OnClickListener buttonListener = v -> {
						// Remaining percent across the screen's balances.
						int remainingValue = ScreenValues.getRemainingPercent(screen, "InvestmentsRealignBalance", "InvestmentsRealignBalanceText");

						mInvestmentsRealignListener.onInvestmentsRealignItemSelected(name, inputAnalyticsName, balanceAnalyticsName, inputBalanceStr, tickerAnalyticsName, tickerStr, detailsAnalyticsName, detailsUri, detailsScreenTitle, detailsContent, inputTitleAnalyticsName, remainingValue, currentValue, hint, inputTitleStr, min, max, maxLength);
					};

					InvestmentsRealignAdapter.InvestmentsRealignBalanceViewHolder investmentsRealignBalanceItemViewHolder = new InvestmentsRealignAdapter.InvestmentsRealignBalanceViewHolder(name, subtitleAnalyticsName, indexOfCurrentValue, amountPercentStr, buttonListener);

					adapter.addBalanceItem(investmentsRealignBalanceItemViewHolder);

				}
			}
		}
	}

	/**
	 * Refreshes the entire screen based on the screen object.
	 */
	private void refreshViewBasedOnScreen() {
		// Redo numbers shown in the recyclerview based on screen percentages.
		refreshRecyclerViewBasedOnScreen();

		// Update the view with the currently-selected total percent.
		int sumIntAmounts = ScreenValues.sumIntAmounts(screen, "InvestmentsRealignBalance", "InvestmentsRealignBalanceText");
		// For example, balances of 40 and 60 sum to 100 and enable next; 40 and 50 sum to 90 and
		// leave it disabled.
		refreshViewBasedOnTotalPercent(sumIntAmounts);
	}

	/**
	 * Refreshes the new total percent shown on the screen.
	 * @param newTotalPercent used to populate the percent textview.
	 */
	private void refreshViewBasedOnTotalPercent(int newTotalPercent) {
		((TextView)view.findViewById(R.id.textview_investmentsrealign_totalpercent)).setText(NumberFormats.formatPercent(newTotalPercent));

		// The next button is only enabled at exactly 100 percent.
		MaterialButton materialButton = view.findViewById(R.id.button_investmentsrealign_next);
		materialButton.setEnabled(newTotalPercent == 100);
	}

	/**
	 * Sets up the custodian disclaimer text based on the screen's disclaimer list item.
	 * @param screen to read the disclaimer from.
	 */
	private void setupCustodianDisclaimerText(Screen screen) {
		TextView disclaimerTextView = view.findViewById(R.id.textview_investmentsrealign_custodiandisclaimer);

		String html = ResourceQuery.getFirstListItemFirstLineName("InvestmentsCustodianDisclaimerText", screen);

		// A null or empty disclaimer hides the view, so a disclaimer from an earlier bind does not
		// linger.
		if(TextUtils.isEmpty(html)) {
			disclaimerTextView.setVisibility(View.GONE);
			return;
		}

		// The cast requires the host activity to be a ScreenActivity.
		disclaimerTextView.setText(HtmlLinks.linkifyHtml(html, ((ScreenActivity)requireActivity())));
		// Without this, the links are drawn but tapping them does nothing.
		disclaimerTextView.setMovementMethod(LinkMovementMethod.getInstance());
		disclaimerTextView.setVisibility(View.VISIBLE);
	}

	@Override
	public void bindScreen(Screen screen) {
		// A null screen leaves the previously bound screen and views untouched.
		if (screen == null) { return; }

		// Keep the screen.
		this.screen = screen;

		// If the view hasn't been created; keep the screen and it should be handled in onCreateView(...).
		if(view == null) { return; }

		// Notify analytics that we are showing a screen.
		AnalyticsTracker.getInstance().trackRawState(screen.analyticsScreenName);

		// Main Card
		TextView availableFundsTitleTextView = view.findViewById(R.id.textview_investmentsrealign_availablefundstitle);
		colorManager.applyCardHeader(availableFundsTitleTextView);

		MaterialCardView availableFundsMaterialCardView = view.findViewById(R.id.cardview_investmentsrealign_availablefunds);
		colorManager.applyCard(availableFundsMaterialCardView);

		MaterialButton materialButton = view.findViewById(R.id.button_investmentsrealign_next);
		colorManager.applyRaisedButton(materialButton);
		// Setting the listener replaces any earlier one, so repeated binds do not stack click
		// handlers.
		materialButton.setOnClickListener((view) -> handleNextButtonClick(view));

		// Refresh any view data that will use the new screen.
		refreshViewBasedOnScreen();

		setupCustodianDisclaimerText(screen);

		// Do the super stuff next.
		super.bindScreen(screen);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Must be assigned before the bind below, because bindScreen(Screen) returns early while
		// view is null.
		view = inflater.inflate(R.layout.fragment_investmentsrealign, container, false);

		// Setup the recyclerview.
		RecyclerView recyclerView = view.findViewById(R.id.recyclerview_investmentsrealign_availablefunds);
		DividerItemDecoration itemDividerDecoration = new DividerItemDecoration(view.getContext(), LinearLayoutManager.VERTICAL);
		recyclerView.addItemDecoration(itemDividerDecoration);

		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(view.getContext());
		recyclerView.setLayoutManager(linearLayoutManager);

		InvestmentsRealignAdapter investmentsRealignAdapter = new InvestmentsRealignAdapter(colorManager);
		// Installed before binding, so refreshRecyclerViewBasedOnScreen finds an adapter instead
		// of returning early.
		recyclerView.setAdapter(investmentsRealignAdapter);

		// Run through the screen that we got.
		bindScreen();

		return view;
	}

	@Override
	public void onResume() {
		super.onResume();

		mInvestmentsRealignListener.onInvestmentsRealignResume();
	}

	/**
	 * Sets the input value of the list item found by the given key to the new percent and refreshes the view.
	 * @param inputBalance - used to find list item.
	 * @param currentPercent - used to set new input value amount.
	 */
	public void setInputTextFieldValueUsingNewPercent(String inputBalance, int currentPercent) {
		ListItem listItemInput = ResourceQuery.getFirstListItem(inputBalance, screen);
		// An unknown key throws here rather than silently dropping the new percent.
		Objects.requireNonNull(listItemInput);

		// Stored as formatted integer text; the next submit sends this value.
		listItemInput.input.textField.setValue(NumberFormats.formatInteger(currentPercent));

		refreshViewBasedOnScreen();
	}

	/**
	 * Must be called before onResume and before any row can be tapped.
	 */
	public void setListener(InvestmentsRealignListener investmentsRealignListener) {
		mInvestmentsRealignListener = investmentsRealignListener;
	}
}
