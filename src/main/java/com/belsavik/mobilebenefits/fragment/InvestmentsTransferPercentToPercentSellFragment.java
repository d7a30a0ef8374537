/*
 * Lists the funds a user can sell from in a percent-to-percent transfer, one row per
 * "InvestmentsTransferFromFund" list on the bound screen, and passes row taps to a listener
 * supplied by the host. bindScreen stores the screen, styles the views and calls
 * refreshViewBasedOnScreen. That method rebuilds the adapter rows and enables the next button only
 * when sell values exist on the screen. The host writes an entered percent back through
 * setInputTextFieldValueUsingSellPercent, which changes the screen's text field and refreshes the
 * same way. The next button hands that same screen to the buy-step activity. setListener must be
 * called before onResume or any row tap, because the listener is used without a null check.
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

import app.core.AnalyticsTracker;
import app.core.IntentFactory;
import app.format.HtmlLinks;
import app.format.NumberFormats;
import app.format.ScreenValues;
import adapters.CurrentFundsAdapter;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.belsavik.mobilebenefits.activity.InvestmentsTransferPercentToPercentBuyActivity;
import com.belsavik.mobilebenefits.activity.ScreenActivity;
import com.belsavik.mobilebenefits.nba.R;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.ListItem;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.Screen;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.ScreenList;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.TextFieldInput;
import com.belsavik.mobilebenefits.webservice.datacontract.helper.ResourceQuery;

import java.util.List;
import java.util.Objects;

public class InvestmentsTransferPercentToPercentSellFragment extends ScreenBaseFragment {

    /**
     * Host callback set by setListener; onResume and every row click use it without a null check.
     */
    private InvestmentsTransferPercentToPercentSellListener mInvestmentsTransferPercentToPercentSellListener;

    private void handleNextButtonClick(View v) {
        // Forwards the current screen object to the buy step, including any percents written
        // through setInputTextFieldValueUsingSellPercent.
        Intent intent = IntentFactory.createIntentWithScreen(getContext(), screen, InvestmentsTransferPercentToPercentBuyActivity.class);
        startActivity(intent);
    }

    private void refreshRecyclerViewBasedOnScreen() {
        RecyclerView recyclerView = view.findViewById(R.id.recyclerview_investmentstransferpercenttopercentsell_currentfunds);
        CurrentFundsAdapter adapter = (CurrentFundsAdapter) recyclerView.getAdapter();
        // onCreateView installs the adapter; when it is absent the rows are left as they are.
        if (adapter == null)
            return;

        // Clearing first makes each refresh rebuild every row from the screen, so repeated
        // refreshes never duplicate rows.
        adapter.clearItems();
        List<ScreenList> listList = ResourceQuery.getLists("InvestmentsTransferFromFund", screen);

        for (ScreenList list : listList) {
            String fundName = ResourceQuery.getFirstLineName(ResourceQuery.getFirstListItem("InvestmentsTransferFromFundName", list));

            ListItem listItemDetails = ResourceQuery.getFirstListItem("InvestmentsTransferFromFundDetails", list);
            // Every fund list must carry a details item; without one this throws
            // NullPointerException and the rebuild stops part way.
            Objects.requireNonNull(listItemDetails);
            // Held in effectively final locals so the click lambdas below capture the values as
            // they were when the row was built.
            String detailsUri = listItemDetails.uri;
            String detailsScreenTitle = listItemDetails.screenTitle;
            String detailsContent = listItemDetails.content;
            String detailsName = ResourceQuery.getFirstLineName(listItemDetails);

            ListItem listItemSubtitle = ResourceQuery.getFirstListItem("InvestmentsTransferFromFundSubtitle", list);
            String subtitleName = ResourceQuery.getFirstLineName(listItemSubtitle);
            String subtitleValue = ResourceQuery.getFirstLineValue(listItemSubtitle);

            ListItem listItemInputTitle = ResourceQuery.getFirstListItem("InvestmentsTransferFromFundInputTitle", list);
            String inputTitleName = ResourceQuery.getFirstLineName(listItemInputTitle);
            String inputTitleValue = ResourceQuery.getFirstLineValue(listItemInputTitle);

            ListItem listItemInputBalance = ResourceQuery.getFirstListItem("InvestmentsTransferFromFundInputBalance", list);
            String inputBalanceName = ResourceQuery.getFirstLineName(listItemInputBalance);
            String inputBalanceValue = ResourceQuery.getFirstLineValue(listItemInputBalance);

            ListItem listItemInputTicker = ResourceQuery.getFirstListItem("InvestmentsTransferFromFundInputTicker", list);
            String inputTickerName = ResourceQuery.getFirstLineName(listItemInputTicker);
            String inputTickerValue = ResourceQuery.getFirstLineValue(listItemInputTicker);

            ListItem listItemBlocked = ResourceQuery.getFirstListItem("InvestmentsTransferFromFundBlocked", list);
            // A fund with a blocked item becomes a row whose tap only reports the details fields.
            // Any other fund becomes an editable input row, but only if it has a text item.
            if (listItemBlocked != null) {
                String blockedName = ResourceQuery.getFirstLineName(listItemBlocked);

                View.OnClickListener clickListener = v -> mInvestmentsTransferPercentToPercentSellListener.onInvestmentsTransferPercentToPercentSellBlockedItemSelected(detailsUri, detailsScreenTitle, detailsContent);
                adapter.addBlockedItem(new CurrentFundsAdapter.BlockedItem(fundName, subtitleName, blockedName, clickListener));
            } else {
                ListItem listItemText = ScreenValues.findListItem(list, "InvestmentsTransferFromFundText");
                // A fund that is neither blocked nor has a text item gets no row at all.
                if (listItemText == null)
                    continue;

                String listItemTextContent = listItemText.content;
                TextFieldInput textFieldInput = listItemText.input.textField;
                String hint = textFieldInput.hint;
                // This is the percent the row shows and the host receives as the starting value.
                // Min, max and max length come from the same text field definition.
                int inputValue = ScreenValues.getIntInput(listItemText);
                double minValue = textFieldInput.minValue;
                double maxValue = textFieldInput.maxValue;
                int maxLength = textFieldInput.maxLength;

                // Arguments bind to the listener's parameters by position, not by name. For
                // example, inputBalanceName arrives as percentViewString and inputTitleName as
                // percentUnitTransferTextViewString, so keep this order in step with the
                // interface.
                View.OnClickListener clickListener = v -> mInvestmentsTransferPercentToPercentSellListener.onInvestmentsTransferPercentToPercentSellItemSelected(fundName, listItemTextContent, inputBalanceName, inputBalanceValue, inputTickerName, inputTickerValue, detailsName, detailsUri, detailsScreenTitle, detailsContent, inputTitleName, inputValue, hint, inputTitleValue, minValue, maxValue, maxLength);
                adapter.addInputItem(new CurrentFundsAdapter.InputItem(fundName, subtitleName, inputValue, subtitleValue, clickListener));
            }
        }
    }

    private void refreshViewBasedOnHasAnySellValues(boolean hasAnySellValues) {
        MaterialButton nextButton = view.findViewById(R.id.button_investmentstransferpercenttopercentsell_next);
        nextButton.setEnabled(hasAnySellValues);
    }

    private void refreshViewBasedOnScreen() {
        refreshRecyclerViewBasedOnScreen();

        // Next is enabled from the screen's values rather than from the adapter rows, so it
        // follows changes made by setInputTextFieldValueUsingSellPercent.
        boolean hasAnySellValues = ScreenValues.hasTransferFromFundText(screen);
        refreshViewBasedOnHasAnySellValues(hasAnySellValues);
    }

    /**
     * Funds are shown in a RecyclerView here, so there is no ListView to supply.
     */
    @Override
    public ListView getListView() {
        return null;
    }

    /**
     * No BaseAdapter is needed; the RecyclerView adapter created in onCreateView does that work.
     */
    @Override
    BaseAdapter getNewBaseAdapter(List<ScreenList> lists) {
        return null;
    }

    /**
     * Reads the HTML from the first item of "InvestmentsCustodianDisclaimerText" and hides the
     * view when it is null or empty. Otherwise it shows linkified text with tappable links. The
     * host activity must be a ScreenActivity or the cast fails.
     */
    private void setupCustodianDisclaimerText(Screen screen) {
        TextView textView = view.findViewById(R.id.textview_investmentstransferpercenttopercentsell_custodiandisclaimer);
        String html = ResourceQuery.getFirstListItemFirstLineName("InvestmentsCustodianDisclaimerText", screen);

        if (TextUtils.isEmpty(html)) {
            textView.setVisibility(View.GONE);
        } else {
            ScreenActivity activity = (ScreenActivity) requireActivity();
            CharSequence spanned = HtmlLinks.linkifyHtml(html, activity);

            textView.setText(spanned);
            textView.setMovementMethod(LinkMovementMethod.getInstance());
            textView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void bindScreen(Screen screen) {
        // A null screen is ignored and the previously bound screen is kept.
        if (screen == null)
            return;

        // The screen is stored before the view check, so a bind that arrives before onCreateView
        // is still applied when onCreateView binds.
        this.screen = screen;

        if (view == null)
            return;

        AnalyticsTracker.getInstance().trackRawState(screen.analyticsScreenName);

        TextView transferFromTextView = view.findViewById(R.id.textview_investmentstransferpercenttopercentsell_currentfundstitle);
        colorManager.styleTitleTextView(transferFromTextView);

        MaterialCardView cardView = view.findViewById(R.id.cardview_investmentstransferpercenttopercentsell_currentfunds);
        colorManager.styleCardView(cardView);

        MaterialButton nextButton = view.findViewById(R.id.button_investmentstransferpercenttopercentsell_next);
        colorManager.styleButton(nextButton);
        // Set on every bind; this replaces the previous listener rather than adding to it.
        nextButton.setOnClickListener(v -> handleNextButtonClick(v));

        refreshViewBasedOnScreen();
        setupCustodianDisclaimerText(screen);
        // The base binding runs last, after this fragment's own views are set up.
        super.bindScreen(screen);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_investmentstransferpercenttopercentsell, container, false);

        RecyclerView currentFundsRecyclerView = view.findViewById(R.id.recyclerview_investmentstransferpercenttopercentsell_currentfunds);
        currentFundsRecyclerView.addItemDecoration(new DividerItemDecoration(view.getContext(), LinearLayoutManager.VERTICAL));
        currentFundsRecyclerView.setLayoutManager(new LinearLayoutManager(view.getContext()));
        // The adapter must be attached before binding; otherwise refreshRecyclerViewBasedOnScreen
        // returns without adding rows.
        currentFundsRecyclerView.setAdapter(new CurrentFundsAdapter(colorManager));

        // Runs only after view is assigned and the adapter attached, so the binding can reach
        // both.
        bindScreen();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Fires on every resume; if setListener was never called this throws NullPointerException.
        mInvestmentsTransferPercentToPercentSellListener.onInvestmentsTransferPercentToPercentSellResume();
    }

    /**
     * Writes the percent into the text field of the first item with resourceId, then rebuilds the
     * view. For example, 25 becomes NumberFormats.formatInteger(25), while 0 clears the field. A
     * missing item throws NullPointerException.
     */
    public void setInputTextFieldValueUsingSellPercent(String resourceId, int percent) {
        ListItem listItem = ResourceQuery.getFirstListItem(resourceId, screen);
        Objects.requireNonNull(listItem);
        String value;

        if (percent == 0) {
            // Zero is stored as no value rather than as a formatted zero.
            value = null;
        } else {
            value = NumberFormats.formatInteger(percent);
        }

        listItem.input.textField.setValue(value);
        // Rebuilds the rows and re-evaluates the next button from the updated screen.
        refreshViewBasedOnScreen();
    }

    public void setListener(InvestmentsTransferPercentToPercentSellListener listener) {
        mInvestmentsTransferPercentToPercentSellListener = listener;
    }

    /**
     * Implemented by the host to show fund details, open per-fund percent entry, and react to
     * resume.
     */
    public interface InvestmentsTransferPercentToPercentSellListener {
        void onInvestmentsTransferPercentToPercentSellBlockedItemSelected(String uri, String detailsScreenTitle, String detailsContent);

        void onInvestmentsTransferPercentToPercentSellItemSelected(String enteredTransferFromFundName,
                                                                   String name,
                                                                   String percentViewString,
                                                                   String balanceString,
                                                                   String tickerTextViewString,
                                                                   String tickerString,
                                                                   String detailsName,
                                                                   String detailsUri,
                                                                   String detailsScreenTitle,
                                                                   String detailsContent,
                                                                   String percentUnitTransferTextViewString,
                                                                   int percentTransferValue,
                                                                   String percentUnitHint,
                                                                   String percentUnitText,
                                                                   double minPercentValue,
                                                                   double maxPercentValue,
                                                                   int maxPercentLength);

        void onInvestmentsTransferPercentToPercentSellResume();
    }
}
