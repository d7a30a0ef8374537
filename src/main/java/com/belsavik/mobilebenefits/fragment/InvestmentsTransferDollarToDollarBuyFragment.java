/*
 * Runs the buy step of a dollar-to-dollar investment transfer. It lists each destination fund from
 * the screen data as a buyable or blocked row and shows how much of the amount sold from source
 * funds is still unassigned. The Next button is enabled only when that remainder is exactly zero.
 * Row taps and resume events go to the listener, which the host must set before onResume runs. The
 * host writes chosen amounts back through setInputTextFieldValueUsingBuyDollarAmount, which edits
 * the shared screen field and redraws the list and the totals from it.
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

import app.ui.adapters.InvestmentsTransferDollarBuyAdapter;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.belsavik.mobilebenefits.activity.InvestmentsTransferDollarToDollarTransactionSummaryActivity;
import com.belsavik.mobilebenefits.activity.ScreenActivity;
import com.belsavik.mobilebenefits.nba.R;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.ListItem;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.Screen;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.ScreenList;
import com.belsavik.mobilebenefits.webservice.datacontract.helper.ResourceQuery;

import java.math.BigDecimal;
import java.util.List;
import java.util.Objects;

import app.format.DecimalUtils;
import app.format.HtmlLinks;
import app.format.NumberFormats;
import app.format.ScreenValues;

import app.core.IntentFactory;

public class InvestmentsTransferDollarToDollarBuyFragment extends ScreenBaseFragment {
    /**
     * Receives row taps and resume events; it is called without a null check, so setListener must
     * come first.
     */
    private InvestmentsTransferDollarToDollarBuyListener mInvestmentsTransferDollarToDollarBuyListener;

    /**
     * The sum of all from-fund amounts minus the sum of all to-fund amounts. For example, selling
     * 1000 and buying 600 + 250 leaves 150. Buying 1200 gives -200, so the result can be negative.
     */
    private static BigDecimal calculateRemainingDollarAmount(Screen screen) {
        BigDecimal remainingDollarAmount;
        BigDecimal totalFromDollarAmount = ScreenValues.sumDecimalAmounts(screen, "InvestmentsTransferFromFund", "InvestmentsTransferFromFundText");
        BigDecimal totalToDollarAmount = ScreenValues.sumDecimalAmounts(screen, "InvestmentsTransferToFund", "InvestmentsTransferToFundText");
        remainingDollarAmount = totalFromDollarAmount.subtract(totalToDollarAmount);

        return remainingDollarAmount;
    }

    /**
     * Clamps the remainder at zero, so -200 becomes 0 and 150 stays 150. Only this clamped value
     * is handed to the row dialog as the remaining amount.
     */
    private static BigDecimal calculateRemainingDollarAmountWithMinimumOfZero(Screen screen) {
        return BigDecimal.ZERO.max(calculateRemainingDollarAmount(screen));
    }

    /**
     * Passes the current screen, including the amounts typed so far, to the summary activity.
     */
    private void handleNextButtonClick(View v) {
        Intent intent = IntentFactory.createIntentWithScreen(getContext(), screen, InvestmentsTransferDollarToDollarTransactionSummaryActivity.class);
        startActivity(intent);
    }

    /**
     * Rebuilds every row from the current screen and then switches between the list and the
     * empty-state text.
     */
    private void refreshRecyclerViewBasedOnScreen() {
        RecyclerView recyclerView = view.findViewById(R.id.recyclerview_investmentstransferdollartodollarbuy_availablefunds);
        InvestmentsTransferDollarBuyAdapter adapter = (InvestmentsTransferDollarBuyAdapter) recyclerView.getAdapter();

        // There is no adapter until onCreateView has attached one, so nothing is rebuilt yet. The
        // caller still refreshes the totals.
        if (adapter == null) {
            return;
        }

        // Clearing first keeps repeated refreshes from stacking duplicate rows.
        adapter.clear();

        List<ScreenList> lists = ResourceQuery.getLists("InvestmentsTransferToFund", screen);
        for (ScreenList list : lists) {
            // A fund that hasMatchingFromFundAmount pairs with a from-fund entry gets no row at
            // all, neither blocked nor buyable.
            if (ScreenValues.hasMatchingFromFundAmount(list, screen)) {
                continue;
            }

            String fundName = ResourceQuery.getFirstLineName(ResourceQuery.getFirstListItem("InvestmentsTransferToFundName", list));
            ListItem detailsItem = ResourceQuery.getFirstListItem("InvestmentsTransferToFundDetails", list);
            // Both row types read the details item. A fund list without one throws here, after the
            // adapter has already been cleared.
            Objects.requireNonNull(detailsItem);
            String detailsUri = detailsItem.uri;
            String detailsScreenTitle = detailsItem.screenTitle;
            String detailsContent = detailsItem.content;
            String detailsLabel = ResourceQuery.getFirstLineName(detailsItem);
            String subtitleName = ResourceQuery.getFirstLineName(ResourceQuery.getFirstListItem("InvestmentsTransferToFundSubtitle", list));
            String subtitleValue = ResourceQuery.getFirstLineValue(ResourceQuery.getFirstListItem("InvestmentsTransferToFundSubtitle", list));
            String inputTitleLabel = ResourceQuery.getFirstLineName(ResourceQuery.getFirstListItem("InvestmentsTransferToFundInputTitle", list));
            String inputTitleValue = ResourceQuery.getFirstLineValue(ResourceQuery.getFirstListItem("InvestmentsTransferToFundInputTitle", list));
            String balanceLabel = ResourceQuery.getFirstLineName(ResourceQuery.getFirstListItem("InvestmentsTransferToFundInputBalance", list));
            String balanceValue = ResourceQuery.getFirstLineValue(ResourceQuery.getFirstListItem("InvestmentsTransferToFundInputBalance", list));
            String tickerLabel = ResourceQuery.getFirstLineName(ResourceQuery.getFirstListItem("InvestmentsTransferToFundInputTicker", list));
            String tickerValue = ResourceQuery.getFirstLineValue(ResourceQuery.getFirstListItem("InvestmentsTransferToFundInputTicker", list));
            ListItem blockedListItem = ResourceQuery.getFirstListItem("InvestmentsTransferToFundBlocked", list);

            // Whether a blocked item is present decides the row type. A blocked row carries no
            // amount and only opens the fund details.
            if (blockedListItem != null) {
                String blockedReason = ResourceQuery.getFirstLineName(blockedListItem);
                // The lambda captures the details values now, but reads the listener field only
                // when tapped.
                View.OnClickListener onClickListener = v -> mInvestmentsTransferDollarToDollarBuyListener.onInvestmentsTransferDollarToDollarBuyBlockedItemSelected(detailsUri, detailsScreenTitle, detailsContent);
                InvestmentsTransferDollarBuyAdapter.BlockedBuyItem blockedBuyItem = new InvestmentsTransferDollarBuyAdapter.BlockedBuyItem(fundName, subtitleName, blockedReason, onClickListener);
                adapter.addBlockedItem(blockedBuyItem);
            } else {
                ListItem inputItem = ScreenValues.findListItem(list, "InvestmentsTransferToFundText");
                // A fund that is not blocked and has no text-field item produces no row.
                if (inputItem != null) {
                    String inputTitle = inputItem.content;
                    BigDecimal minAmount = DecimalUtils.parseDecimal(inputItem.input.textField.minValue);
                    int maxLength = inputItem.input.textField.maxLength;
                    String hint = inputItem.input.textField.hint;
                    // The amount is fixed when the row is built. It is shown in the row and passed
                    // as the existing amount. After the host sets a new amount, the refresh
                    // rebuilds the rows, so the captured value stays current.
                    BigDecimal inputAmount = ScreenValues.parseDecimalInput(inputItem);

                    // The remaining amount is taken at click time, not when the list is built
                    View.OnClickListener onClickListener = v -> mInvestmentsTransferDollarToDollarBuyListener.onInvestmentsTransferDollarToDollarBuyItemSelected(fundName, inputTitle, balanceLabel, balanceValue, tickerLabel, tickerValue, detailsLabel, detailsUri, detailsScreenTitle, detailsContent, inputTitleLabel, calculateRemainingDollarAmountWithMinimumOfZero(screen), inputAmount, hint, inputTitleValue, minAmount, maxLength);
                    InvestmentsTransferDollarBuyAdapter.DollarBuyItem dollarBuyItem = new InvestmentsTransferDollarBuyAdapter.DollarBuyItem(fundName, subtitleName, inputAmount, subtitleValue, onClickListener);
                    adapter.addBuyItem(dollarBuyItem);
                }
            }
        }

        View availableFundsView = recyclerView;
        TextView availableFundsNoneTextView = view.findViewById(R.id.textview_investmentstransferdollartodollarbuy_availablefundsnone);

        // If every fund was skipped or there were no fund lists, the list is hidden and the none
        // message is shown in its place.
        if (adapter.getItemCount() == 0) {
            availableFundsView.setVisibility(View.GONE);
            availableFundsNoneTextView.setVisibility(View.VISIBLE);
        } else {
            availableFundsView.setVisibility(View.VISIBLE);
            availableFundsNoneTextView.setVisibility(View.GONE);
        }
    }

    /**
     * The text shows the unclamped value, so over-buying shows as negative. Next is enabled only
     * at exactly zero: both 150 and -200 keep it disabled.
     */
    private void refreshViewBasedOnRemainingDollarAmount(BigDecimal remainingDollarAmount) {
        TextView remainingDollarAmountTextView = view.findViewById(R.id.textview_investmentstransferdollartodollarbuy_remainingdollaramount);
        remainingDollarAmountTextView.setText(NumberFormats.formatCurrency(remainingDollarAmount));

        MaterialButton nextButton = view.findViewById(R.id.button_investmentstransferdollartodollarbuy_next);
        nextButton.setEnabled(DecimalUtils.isZero(remainingDollarAmount));
    }

    /**
     * Rows and totals are both derived from the same screen field, so one call keeps them
     * consistent.
     */
    private void refreshViewBasedOnScreen() {
        refreshRecyclerViewBasedOnScreen();
        BigDecimal remainingDollarAmount = calculateRemainingDollarAmount(screen);
        refreshViewBasedOnRemainingDollarAmount(remainingDollarAmount);
    }

    /**
     * Hides the disclaimer when the text is null or empty. Otherwise it renders the HTML with
     * links. The cast needs the host activity to be a ScreenActivity.
     */
    private void setupCustodianDisclaimerText(Screen screen) {
        TextView custodianDisclaimerTextView = view.findViewById(R.id.textview_investmentstransferdollartodollarbuy_custodiandisclaimer);
        String custodianDisclaimerText = ResourceQuery.getFirstListItemFirstLineName("InvestmentsCustodianDisclaimerText", screen);
        if (TextUtils.isEmpty(custodianDisclaimerText)) {
            custodianDisclaimerTextView.setVisibility(View.GONE);
        } else {
            custodianDisclaimerTextView.setText(HtmlLinks.linkifyHtml(custodianDisclaimerText, (ScreenActivity) requireActivity()));
            // Without this movement method, the links in the text would not respond to taps.
            custodianDisclaimerTextView.setMovementMethod(LinkMovementMethod.getInstance());
            custodianDisclaimerTextView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A null screen is ignored and the previous one is kept. A non-null screen is stored even
     * before the view exists.
     */
    @Override
    public void bindScreen(Screen screen) {
        if (screen == null) {
            return;
        }

        this.screen = screen;
        // Before onCreateView has run there is no view to fill, and the stored screen is bound
        // later from onCreateView.
        if (view == null) {
            return;
        }

        TextView availableFundsTitleTextView = view.findViewById(R.id.textview_investmentstransferdollartodollarbuy_availablefundstitle);
        colorManager.applyTitleTextColor(availableFundsTitleTextView);

        MaterialCardView availableFundsCardView = view.findViewById(R.id.cardview_investmentstransferdollartodollarbuy_availablefunds);
        colorManager.applyCardViewColor(availableFundsCardView);

        MaterialButton nextButton = view.findViewById(R.id.button_investmentstransferdollartodollarbuy_next);
        colorManager.applyPrimaryButtonColors(nextButton);
        // The click handler is set again on every bind, replacing the earlier one rather than
        // adding another.
        nextButton.setOnClickListener(this::handleNextButtonClick);

        refreshViewBasedOnScreen();
        setupCustodianDisclaimerText(screen);

        // The base class binding runs after this fragment's own views are filled.
        super.bindScreen(screen);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Every refresh method finds its widgets through this stored view.
        view = inflater.inflate(R.layout.fragment_investmentstransferdollartodollarbuy, container, false);

        RecyclerView recyclerView = view.findViewById(R.id.recyclerview_investmentstransferdollartodollarbuy_availablefunds);
        recyclerView.addItemDecoration(new DividerItemDecoration(view.getContext(), DividerItemDecoration.VERTICAL));
        recyclerView.setLayoutManager(new LinearLayoutManager(view.getContext()));
        // One adapter is created per view. Refreshes clear and refill it rather than replacing it.
        InvestmentsTransferDollarBuyAdapter adapter = new InvestmentsTransferDollarBuyAdapter(colorManager);
        recyclerView.setAdapter(adapter);

        // Runs after the adapter is attached, so the first bind can fill the list.
        bindScreen();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Calls the listener on every resume, so it must already be set.
        mInvestmentsTransferDollarToDollarBuyListener.onInvestmentsTransferDollarToDollarBuyResume();
    }

    /**
     * Looks up the item by id; an unknown id throws. A null or zero amount clears the field, so 0
     * becomes null and 250 is stored formatted. The refresh then recomputes the remainder and
     * rebuilds the rows.
     */
    public void setInputTextFieldValueUsingBuyDollarAmount(String id, BigDecimal amount) {
        ListItem listItem = ResourceQuery.getFirstListItem(id, screen);
        Objects.requireNonNull(listItem);
        if (DecimalUtils.isNullOrZero(amount)) {
            listItem.input.textField.setValue(null);
        } else {
            listItem.input.textField.setValue(NumberFormats.formatDecimal(amount));
        }
        refreshViewBasedOnScreen();
    }

    public void setListener(InvestmentsTransferDollarToDollarBuyListener listener) {
        mInvestmentsTransferDollarToDollarBuyListener = listener;
    }

    /**
     * Rows are shown through the RecyclerView, so no ListView or base adapter is supplied.
     */
    @Override
    public ListView getListView() {
        return null;
    }

    @Override
    BaseAdapter getNewBaseAdapter(List<ScreenList> screenLists) {
        return null;
    }

    /**
     * Callbacks the host implements to open the amount dialog or the details view, and to react to
     * resume.
     */
    public interface InvestmentsTransferDollarToDollarBuyListener {
        /**
         * remainingAmount is clamped at zero. existingAmount is the row's amount when the row was
         * built.
         */
        void onInvestmentsTransferDollarToDollarBuyItemSelected(String fundName, String inputTitle, String balanceLabel, String balanceValue, String tickerLabel, String tickerValue, String detailsLabel, String detailsUri, String detailsScreenTitle, String detailsContent, String inputTitleLabel, BigDecimal remainingAmount, BigDecimal existingAmount, String hint, String inputTitleValue, BigDecimal minAmount, int maxLength);

        void onInvestmentsTransferDollarToDollarBuyBlockedItemSelected(String detailsUri, String detailsScreenTitle, String detailsContent);

        void onInvestmentsTransferDollarToDollarBuyResume();
    }
}
