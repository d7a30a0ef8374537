/*
 * Lists the funds a user can move money into for a dollar-to-percent transfer and collects a
 * percentage for each. The list is built from the bound Screen's "InvestmentsTransferToFund"
 * lists. bindScreen stores the screen and, once the view exists, styles the views, wires the Next
 * button, rebuilds the rows and the running total, and sets up the custodian disclaimer. Tapping a
 * row hands that fund's data to the listener. The host writes the chosen percent back through
 * setInputTextFieldValueUsingBuyPercent, which updates the screen's text field and refreshes
 * everything. Next is enabled only when the entered percentages total exactly 100, and it opens
 * the summary activity with the current screen.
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

import app.ui.adapters.DollarToPercentBuyAdapter;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.belsavik.mobilebenefits.activity.InvestmentsTransferDollarToPercentTransactionSummaryActivity;
import com.belsavik.mobilebenefits.activity.ScreenActivity;
import com.belsavik.mobilebenefits.nba.R;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.ListItem;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.Screen;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.ScreenList;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.TextFieldInput;
import com.belsavik.mobilebenefits.webservice.datacontract.helper.ResourceQuery;

import java.util.List;
import java.util.Objects;

import app.format.HtmlLinks;
import app.format.NumberFormats;
import app.format.ScreenValues;

import app.core.IntentFactory;

public class InvestmentsTransferDollarToPercentBuyFragment extends ScreenBaseFragment
{
    /**
     * Receives row taps and resume events. It is assigned only through setListener and read in
     * onResume and in the row click lambdas.
     */
    private InvestmentsTransferDollarToPercentBuyListener mInvestmentsTransferDollarToPercentBuyListener;

    /**
     * Returns null because the fund rows live in a RecyclerView, not a ListView.
     */
    @Override
    public ListView getListView()
    {
        return null;
    }

    public interface InvestmentsTransferDollarToPercentBuyListener
    {
        void onInvestmentsTransferDollarToPercentBuyResume();

        /**
         * Carries what the host needs to edit one buyable fund: labels, balance, id, the details
         * link, and the current and remaining percent. It also carries the text field's hint, min,
         * max and max length.
         */
        void onInvestmentsTransferDollarToPercentBuyItemSelected(
                String fundName,
                String textFieldName,
                String fundBalanceName,
                String fundBalanceValue,
                String fundIdName,
                String fundIdValue,
                String fundDetailsName,
                String fundDetailsUri,
                String fundDetailsScreenTitle,
                String fundDetailsContent,
                String inputTitleName,
                int totalPercent,
                int percent,
                String textFieldTitle,
                String inputTitleValue,
                double textFieldMinValue,
                double textFieldMaxValue,
                int textFieldMaxLength);

        /**
         * A blocked fund only offers its details, so just the details screen's uri, title and
         * content are passed.
         */
        void onInvestmentsTransferDollarToPercentBuyBlockedItemSelected(String screenUri, String screenTitle, String screenContent);
    }

    /**
     * The current screen, including every percentage written into its text fields, goes to the
     * summary activity.
     */
    private void handleNextButtonClick(View view)
    {
        Intent intent = IntentFactory.createIntentWithScreen(getContext(), screen, InvestmentsTransferDollarToPercentTransactionSummaryActivity.class);
        startActivity(intent);
    }

    /**
     * Empties the adapter and refills it with one row per qualifying "InvestmentsTransferToFund"
     * list. It then switches between the list and the "none" text. It does nothing when no adapter
     * is attached.
     */
    private void refreshRecyclerViewBasedOnScreen()
    {
        RecyclerView recyclerView = view.findViewById(R.id.recyclerview_investmentstransferdollartopercentbuy_availablefunds);
        DollarToPercentBuyAdapter adapter = (DollarToPercentBuyAdapter) recyclerView.getAdapter();
        if (adapter == null)
        {
            return;
        }

        adapter.clearItems();

        List<ScreenList> resourceLists = ResourceQuery.getLists("InvestmentsTransferToFund", screen);
        for (ScreenList resourceList : resourceLists)
        {
            // Lists for which ScreenValues.hasMatchingFromFundAmount reports a match against the
            // screen get no row.
            if (ScreenValues.hasMatchingFromFundAmount(resourceList, screen))
                continue;
            String fundName = ResourceQuery.getFirstLineName(ResourceQuery.getFirstListItem("InvestmentsTransferToFundName", resourceList));
            ListItem fundDetailsListItem = ResourceQuery.getFirstListItem("InvestmentsTransferToFundDetails", resourceList);
            // Every fund that gets this far must have a details item; a list without one throws
            // NullPointerException here and stops the whole refresh.
            Objects.requireNonNull(fundDetailsListItem);
            String fundDetailsUri = fundDetailsListItem.uri;
            String fundDetailsScreenTitle = fundDetailsListItem.screenTitle;
            String fundDetailsContent = fundDetailsListItem.content;
            String fundDetailsName = ResourceQuery.getFirstLineName(fundDetailsListItem);
            ListItem subtitleListItem = ResourceQuery.getFirstListItem("InvestmentsTransferToFundSubtitle", resourceList);
            String fundSubtitleName = ResourceQuery.getFirstLineName(subtitleListItem);
            String fundSubtitleValue = ResourceQuery.getFirstLineValue(subtitleListItem);
            ListItem inputTitleListItem = ResourceQuery.getFirstListItem("InvestmentsTransferToFundInputTitle", resourceList);
            String fundInputTitleName = ResourceQuery.getFirstLineName(inputTitleListItem);
            String fundInputTitleValue = ResourceQuery.getFirstLineValue(inputTitleListItem);
            ListItem fundBalanceListItem = ResourceQuery.getFirstListItem("InvestmentsTransferToFundInputBalance", resourceList);
            String fundBalanceName = ResourceQuery.getFirstLineName(fundBalanceListItem);
            String fundBalanceValue = ResourceQuery.getFirstLineValue(fundBalanceListItem);
            ListItem fundIdListItem = ResourceQuery.getFirstListItem("InvestmentsTransferToFundInputTicker", resourceList);
            String fundIdName = ResourceQuery.getFirstLineName(fundIdListItem);
            String fundIdValue = ResourceQuery.getFirstLineValue(fundIdListItem);
            ListItem blockedListItem = ResourceQuery.getFirstListItem("InvestmentsTransferToFundBlocked", resourceList);
            // A list with a blocked item becomes a blocked row whose tap opens the fund details.
            // Its text field is never read.
            if (blockedListItem != null)
            {
                String blockedReason = ResourceQuery.getFirstLineName(blockedListItem);
                View.OnClickListener onClickListener = v -> mInvestmentsTransferDollarToPercentBuyListener.onInvestmentsTransferDollarToPercentBuyBlockedItemSelected(fundDetailsUri, fundDetailsScreenTitle, fundDetailsContent);
                DollarToPercentBuyAdapter.BlockedItem item = new DollarToPercentBuyAdapter.BlockedItem(fundName, fundSubtitleName, blockedReason, onClickListener);
                adapter.addBlockedItem(item);
            }
            else
            {
                // A list that is neither blocked nor has a text item is dropped without a row.
                ListItem textListItem = ScreenValues.findListItem(resourceList, "InvestmentsTransferToFundText");
                if (textListItem != null)
                {
                    String textFieldName = textListItem.content;
                    TextFieldInput textFieldInput = textListItem.input.textField;
                    double textFieldMinValue = textFieldInput.minValue;
                    double textFieldMaxValue = textFieldInput.maxValue;
                    int textFieldMaxLength = textFieldInput.maxLength;
                    String textFieldTitle = textFieldInput.hint;
                    // The percent is read at refresh time. Every edit through
                    // setInputTextFieldValueUsingBuyPercent rebuilds the rows, so each new lambda
                    // sees the latest value.
                    int percent = ScreenValues.getIntInput(textListItem);
                    View.OnClickListener onClickListener = v -> {
                        // The remaining percent is computed when the row is tapped, so it reflects
                        // the other funds' current entries.
                        int totalPercent = ScreenValues.getRemainingPercent(screen, "InvestmentsTransferToFund", "InvestmentsTransferToFundText");
                        mInvestmentsTransferDollarToPercentBuyListener.onInvestmentsTransferDollarToPercentBuyItemSelected(
                                fundName,
                                textFieldName,
                                fundBalanceName,
                                fundBalanceValue,
                                fundIdName,
                                fundIdValue,
                                fundDetailsName,
                                fundDetailsUri,
                                fundDetailsScreenTitle,
                                fundDetailsContent,
                                fundInputTitleName,
                                totalPercent,
                                percent,
                                textFieldTitle,
                                fundInputTitleValue,
                                textFieldMinValue,
                                textFieldMaxValue,
                                textFieldMaxLength);
                    };
                    DollarToPercentBuyAdapter.BuyItem item = new DollarToPercentBuyAdapter.BuyItem(fundName, fundSubtitleName, percent, fundSubtitleValue, onClickListener);
                    adapter.addBuyItem(item);
                }
            }
        }

        TextView textView = view.findViewById(R.id.textview_investmentstransferdollartopercentbuy_availablefundsnone);
        // With no rows added, the list is hidden and the "none" message is shown instead.
        if (adapter.getItemCount() == 0)
        {
            recyclerView.setVisibility(View.GONE);
            textView.setVisibility(View.VISIBLE);
        }
        else
        {
            recyclerView.setVisibility(View.VISIBLE);
            textView.setVisibility(View.GONE);
        }
    }

    /**
     * Rebuilds the rows, then totals the same text fields. For example, entries of 40, 35 and 25
     * sum to 100, which enables Next.
     */
    private void refreshViewBasedOnScreen()
    {
        refreshRecyclerViewBasedOnScreen();
        int totalPercent = ScreenValues.sumIntAmounts(screen, "InvestmentsTransferToFund", "InvestmentsTransferToFundText");
        refreshViewBasedOnTotalPercent(totalPercent);
    }

    private void refreshViewBasedOnTotalPercent(int totalPercent)
    {
        TextView totalPercentTextView = view.findViewById(R.id.textview_investmentstransferdollartopercentbuy_totalpercent);
        totalPercentTextView.setText(NumberFormats.formatPercent(totalPercent));
        MaterialButton nextButton = view.findViewById(R.id.button_investmentstransferdollartopercentbuy_next);
        // Only exactly 100 enables the button; a total of 99 or 101 leaves it disabled.
        nextButton.setEnabled(totalPercent == 100);
    }

    /**
     * Shows the disclaimer as linked HTML when the first disclaimer item's name is non-empty, and
     * hides the view otherwise.
     */
    private void setupCustodianDisclaimerText(Screen screen)
    {
        TextView custodianDisclaimerTextView = view.findViewById(R.id.textview_investmentstransferdollartopercentbuy_custodiandisclaimer);
        String disclaimer = ResourceQuery.getFirstListItemFirstLineName("InvestmentsCustodianDisclaimerText", screen);
        if (!TextUtils.isEmpty(disclaimer))
        {
            // The cast requires the hosting activity to be a ScreenActivity; any other host throws
            // ClassCastException.
            CharSequence text = HtmlLinks.linkifyHtml(disclaimer, (ScreenActivity)requireActivity());
            custodianDisclaimerTextView.setText(text);
            // Without LinkMovementMethod, the links in the text would show but not respond to
            // taps.
            custodianDisclaimerTextView.setMovementMethod(LinkMovementMethod.getInstance());
            custodianDisclaimerTextView.setVisibility(View.VISIBLE);
        }
        else
        {
            custodianDisclaimerTextView.setVisibility(View.GONE);
        }
    }

    @Override
    public void bindScreen(Screen screen)
    {
        // A null screen is ignored, so the previously bound screen stays in place.
        if (screen == null)
        {
            return;
        }

        // The screen is stored before the view check, so it is kept even when this runs before
        // onCreateView has inflated the layout.
        this.screen = screen;
        if (view == null)
        {
            return;
        }

        TextView availableFundsTitleTextView = view.findViewById(R.id.textview_investmentstransferdollartopercentbuy_availablefundstitle);
        colorManager.applyTitleTextColor(availableFundsTitleTextView);
        MaterialCardView cardView = view.findViewById(R.id.cardview_investmentstransferdollartopercentbuy_availablefunds);
        colorManager.applyCardViewColor(cardView);
        MaterialButton nextButton = view.findViewById(R.id.button_investmentstransferdollartopercentbuy_next);
        colorManager.applyButtonColor(nextButton);
        // The click listener is set on every bind, replacing any earlier one.
        nextButton.setOnClickListener(this::handleNextButtonClick);

        refreshViewBasedOnScreen();
        setupCustodianDisclaimerText(screen);

        // The base class is called last, after the rows, total and disclaimer are filled.
        super.bindScreen(screen);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Stored in the inherited view field that every refresh method searches.
        view = inflater.inflate(R.layout.fragment_investmentstransferdollartopercentbuy, container, false);

        RecyclerView recyclerView = view.findViewById(R.id.recyclerview_investmentstransferdollartopercentbuy_availablefunds);
        recyclerView.addItemDecoration(new DividerItemDecoration(view.getContext(), DividerItemDecoration.VERTICAL));
        recyclerView.setLayoutManager(new LinearLayoutManager(view.getContext()));
        // The adapter must be attached before bindScreen, or refreshRecyclerViewBasedOnScreen
        // returns early and no rows appear.
        recyclerView.setAdapter(new DollarToPercentBuyAdapter(colorManager));

        bindScreen();

        return view;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // The listener is called without a null check, so setListener must have run before the
        // fragment resumes.
        mInvestmentsTransferDollarToPercentBuyListener.onInvestmentsTransferDollarToPercentBuyResume();
    }

    /**
     * Returns null; the rows are supplied by DollarToPercentBuyAdapter instead.
     */
    @Override
    BaseAdapter getNewBaseAdapter(List<ScreenList> screenLists) { return null; }

    /**
     * Writes the percent into the text field of the screen's first list item named itemName, then
     * rebuilds the rows and the total. A percent of 0 clears the field instead of storing "0", so
     * it adds nothing to the total; 25 is stored as the formatted integer. A missing item throws
     * NullPointerException.
     */
    public void setInputTextFieldValueUsingBuyPercent(String itemName, int percent)
    {
        ListItem listItem = ResourceQuery.getFirstListItem(itemName, screen);
        TextFieldInput textFieldInputValues = Objects.requireNonNull(listItem).input.textField;
        if (percent == 0)
        {
            textFieldInputValues.setValue(null);
        }
        else
        {
            textFieldInputValues.setValue(NumberFormats.formatInteger(percent));
        }

        refreshViewBasedOnScreen();
    }

    /**
     * Must be called before onResume and before any row can be tapped.
     */
    public void setListener(InvestmentsTransferDollarToPercentBuyListener listener)
    {
        mInvestmentsTransferDollarToPercentBuyListener = listener;
    }
}
