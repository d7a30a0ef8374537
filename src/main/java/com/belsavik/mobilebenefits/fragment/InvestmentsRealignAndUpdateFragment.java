/*
 * Shows the fund elections of a server-supplied Screen as rows in a RecyclerView, keeps a running
 * percent total, and submits the screen's form once that total reaches exactly 100. onCreateView
 * inflates the layout, installs the adapter and then calls bindScreen(); bindScreen(Screen) stores
 * the screen, styles the views and rebuilds rows and total. Row taps go to the host through the
 * listener given to setListener. The host writes a new percent back with
 * setInputTextFieldValueUsingNewPercent, which edits the screen model and re-renders. The listener
 * is dereferenced without a null check, so setListener must run before onResume or any row tap.
 */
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

import app.format.HtmlLinks;
import app.format.NumberFormats;
import app.format.ScreenValues;

import app.core.AnalyticsTracker;

public class InvestmentsRealignAndUpdateFragment extends ScreenBaseFragment
{
    /// <ListItemResourceType>InvestmentsRealignAndUpdateElection</ListItemResourceType>
    /// <ListItemResourceType>InvestmentsRealignAndUpdateElectionBlocked</ListItemResourceType>
    /// <ListItemResourceType>InvestmentsRealignAndUpdateElectionDetails</ListItemResourceType>
    /// <ListItemResourceType>InvestmentsRealignAndUpdateElectionInputBalance</ListItemResourceType>
    /// <ListItemResourceType>InvestmentsRealignAndUpdateElectionInputTicker</ListItemResourceType>
    /// <ListItemResourceType>InvestmentsRealignAndUpdateElectionInputTitle</ListItemResourceType>
    /// <ListItemResourceType>InvestmentsRealignAndUpdateElectionName</ListItemResourceType>
    /// <ListItemResourceType>InvestmentsRealignAndUpdateElectionSubtitle</ListItemResourceType>
    /// <ListItemResourceType>InvestmentsRealignAndUpdateElectionText</ListItemResourceType>
    private InvestmentsRealignAndUpdateListener mInvestmentsRealignAndUpdateListener;

    /**
     * Posts the whole screen, encoded as form bytes, to the URI of its first submit action. If the
     * screen has no submit action, requireNonNull throws before anything is sent. The button that
     * calls this is enabled only while the total is 100.
     */
    private void handleNextButtonClick(View view)
    {
        Action action = ResourceHelper.getFirstSubmitAction(screen);
        Objects.requireNonNull(action);
        Uri actionUri = action.getUri();
        submitForm(screen.getScreenAsFormByteArray(), actionUri, LoadingOperation.Loading);
    }

    /**
     * Rebuilds every row from the current screen, one ScreenList per election. A list can add a
     * blocked row, an editable row, both, or neither, depending on which items it carries.
     */
    private void refreshRecyclerViewBasedOnScreen()
    {
        RecyclerView recyclerViewAvailableFunds = view.findViewById(R.id.recyclerview_investmentsrealignandupdate_availablefunds);
        InvestmentsRealignAdapter investmentsRealignAdapter = (InvestmentsRealignAdapter) recyclerViewAvailableFunds.getAdapter();

        // With no adapter installed there is nothing to fill, so the rows are left untouched.
        if (investmentsRealignAdapter == null)
        {
            return;
        }

        // Rows are rebuilt from scratch on each refresh, so clearing first keeps them from being
        // added twice.
        investmentsRealignAdapter.clearItems();

        for (ScreenList list : ResourceQuery.getLists("InvestmentsRealignAndUpdateElection", screen))
        {
            String name = ResourceQuery.getFirstLineName(ResourceQuery.getFirstListItem("InvestmentsRealignAndUpdateElectionName", list));

            ListItem detailListItem = ResourceQuery.getFirstListItem("InvestmentsRealignAndUpdateElectionDetails", list);
            // Every election list must carry a details item; if one lacks it, the whole refresh
            // aborts with an exception.
            Objects.requireNonNull(detailListItem);
            String detailActionUri = detailListItem.uri;
            String detailTitle = detailListItem.screenTitle;
            String detailScreenAnalyticsName = detailListItem.content;
            String detailName = ResourceQuery.getFirstLineName(detailListItem);

            ListItem subtitleListItem = ResourceQuery.getFirstListItem("InvestmentsRealignAndUpdateElectionSubtitle", list);
            String subtitleName = ResourceQuery.getFirstLineName(subtitleListItem);
            String subtitleValue = ResourceQuery.getFirstLineValue(subtitleListItem);

            ListItem inputTitleListItem = ResourceQuery.getFirstListItem("InvestmentsRealignAndUpdateElectionInputTitle", list);
            String inputTitleName = ResourceQuery.getFirstLineName(inputTitleListItem);
            String inputTitleValue = ResourceQuery.getFirstLineValue(inputTitleListItem);

            ListItem inputBalanceListItem = ResourceQuery.getFirstListItem("InvestmentsRealignAndUpdateElectionInputBalance", list);
            String balanceName = ResourceQuery.getFirstLineName(inputBalanceListItem);
            String balanceValue = ResourceQuery.getFirstLineValue(inputBalanceListItem);

            ListItem inputTickerListItem = ResourceQuery.getFirstListItem("InvestmentsRealignAndUpdateElectionInputTicker", list);
            String tickerName = ResourceQuery.getFirstLineName(inputTickerListItem);
            String tickerValue = ResourceQuery.getFirstLineValue(inputTickerListItem);

            ListItem blockedListItem = ResourceQuery.getFirstListItem("InvestmentsRealignAndUpdateElectionBlocked", list);
            if (blockedListItem != null)
            {
                String blockedName = ResourceQuery.getFirstLineName(blockedListItem);

                // A blocked row forwards only the detail URI, title and analytics name, so the
                // host can open the details rather than edit a percent.
                View.OnClickListener onClickListener = view ->
                {
                    mInvestmentsRealignAndUpdateListener.onInvestmentsRealignAndUpdateBlockedItemSelected(detailActionUri, detailTitle, detailScreenAnalyticsName);
                };

                investmentsRealignAdapter.addBlockedItem(new InvestmentsRealignAdapter.RealignBlockedItem(name, subtitleName, blockedName, onClickListener));
            }

            // The editable row is found through ScreenValues rather than ResourceQuery. Its
            // presence alone decides whether the election gets an editable row.
            ListItem textListItem = ScreenValues.findListItem(list, "InvestmentsRealignAndUpdateElectionText");
            if (textListItem != null)
            {
                String screenAnalyticsName = textListItem.content;
                TextFieldInput textField = textListItem.input.textField;
                double minValue = textField.minValue;
                double maxValue = textField.maxValue;
                int maxLength = textField.maxLength;
                String hint = textField.hint;
                // The value is captured when the row is built. Because every percent change
                // triggers a full rebuild, the captured value stays current.
                int textValue = ScreenValues.getIntInput(textListItem);

                View.OnClickListener onClickListener = view ->
                {
                    // Remaining percent is computed at click time from the current screen values
                    int remainingPercent = ScreenValues.getRemainingPercent(screen, "InvestmentsRealignAndUpdateElection", "InvestmentsRealignAndUpdateElectionText");
                    mInvestmentsRealignAndUpdateListener.onInvestmentsRealignAndUpdateItemSelected(name, screenAnalyticsName, balanceName, balanceValue, tickerName, tickerValue, detailName, detailActionUri, detailTitle, detailScreenAnalyticsName, inputTitleName, remainingPercent, textValue, hint, inputTitleValue, minValue, maxValue, maxLength);
                };

                investmentsRealignAdapter.addRealignItem(new InvestmentsRealignAdapter.RealignItem(name, subtitleName, textValue, subtitleValue, onClickListener));
            }
        }
    }

    /**
     * Rows are rebuilt first and the total recalculated after, so both reflect the same screen
     * state.
     */
    private void refreshViewBasedOnScreen()
    {
        refreshRecyclerViewBasedOnScreen();

        // Adds the integer text inputs across all election lists. For example, inputs of 60 and 40
        // give 100, which enables Next.
        int totalPercent = ScreenValues.sumIntAmounts(screen, "InvestmentsRealignAndUpdateElection", "InvestmentsRealignAndUpdateElectionText");
        refreshViewBasedOnTotalPercent(totalPercent);
    }

    private void refreshViewBasedOnTotalPercent(int totalPercent)
    {
        TextView textViewTotalPercent = view.findViewById(R.id.textview_investmentsrealignandupdate_totalpercent);
        textViewTotalPercent.setText(NumberFormats.formatPercent(totalPercent));

        MaterialButton buttonNext = view.findViewById(R.id.button_investmentsrealignandupdate_next);
        // Only an exact match enables the button: totals of 99 and 101 both leave it disabled.
        buttonNext.setEnabled(totalPercent == 100);
    }

    /**
     * Shows the disclaimer from the screen's first matching list item as HTML with tappable links,
     * or hides the view when there is no text.
     */
    private void setupCustodianDisclaimerText(Screen screen)
    {
        TextView textViewCustodianDisclaimer = view.findViewById(R.id.textview_investmentsrealignandupdate_custodiandisclaimer);

        String disclaimerText = ResourceQuery.getFirstListItemFirstLineName("InvestmentsCustodianDisclaimerText", screen);
        // A null or empty string hides the view, so no blank gap remains in the layout.
        if (TextUtils.isEmpty(disclaimerText))
        {
            textViewCustodianDisclaimer.setVisibility(View.GONE);
        }
        else
        {
            textViewCustodianDisclaimer.setText(HtmlLinks.linkifyHtml(disclaimerText, (ScreenActivity) requireActivity()));
            // Without a LinkMovementMethod, the linkified spans render but do not respond to taps.
            textViewCustodianDisclaimer.setMovementMethod(LinkMovementMethod.getInstance());
            textViewCustodianDisclaimer.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void bindScreen(Screen screen)
    {
        // A null screen is ignored, and any previously bound screen is kept.
        if (screen == null)
        {
            return;
        }

        // The screen is stored before the view check, so a screen bound before onCreateView is
        // still kept for the later bindScreen() call there.
        this.screen = screen;

        if (view == null)
        {
            return;
        }

        // Analytics and all view work run only once a view exists, because of the early return
        // above.
        AnalyticsTracker.getInstance().trackRawState(screen.analyticsScreenName);

        TextView textViewAvailableFundsTitle = view.findViewById(R.id.textview_investmentsrealignandupdate_availablefundstitle);
        colorManager.applyTitleTextColor(textViewAvailableFundsTitle);

        MaterialCardView cardViewAvailableFunds = view.findViewById(R.id.cardview_investmentsrealignandupdate_availablefunds);
        colorManager.applyCardViewColors(cardViewAvailableFunds);

        MaterialButton buttonNext = view.findViewById(R.id.button_investmentsrealignandupdate_next);
        colorManager.applyButtonColors(buttonNext);
        // The click handler is set again on every bind; it reads the stored screen when clicked.
        buttonNext.setOnClickListener(this::handleNextButtonClick);

        refreshViewBasedOnScreen();
        setupCustodianDisclaimerText(screen);

        // The base class is called only after the view has been styled and filled.
        super.bindScreen(screen);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // The inflated view goes into the inherited field before bindScreen(), because
        // bindScreen(Screen) returns early while that field is null.
        view = inflater.inflate(R.layout.fragment_investmentsrealignandupdate, container, false);
        RecyclerView recyclerViewAvailableFunds = view.findViewById(R.id.recyclerview_investmentsrealignandupdate_availablefunds);
        recyclerViewAvailableFunds.addItemDecoration(new DividerItemDecoration(view.getContext(), RecyclerView.VERTICAL));
        recyclerViewAvailableFunds.setLayoutManager(new LinearLayoutManager(view.getContext()));
        // The adapter must be installed here, since refreshRecyclerViewBasedOnScreen returns
        // without rows when none is present.
        InvestmentsRealignAdapter investmentsRealignAdapter = new InvestmentsRealignAdapter(colorManager);
        recyclerViewAvailableFunds.setAdapter(investmentsRealignAdapter);

        bindScreen();

        return view;
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // The listener is called with no null check, so setListener has to be called before the
        // fragment resumes.
        mInvestmentsRealignAndUpdateListener.onInvestmentsRealignAndUpdateResume();
    }

    /**
     * Writes a percent into the screen model so the next submit carries it, then refreshes rows
     * and total. For example, a newPercent of 25 is formatted as an integer string, stored in the
     * item's text field, and a rebuild follows that may enable Next.
     */
    public void setInputTextFieldValueUsingNewPercent(String resourceName, int newPercent)
    {
        // This looks up the first item with that resource name anywhere on the screen, not within
        // one election list. A missing item throws an exception.
        ListItem listItem = ResourceQuery.getFirstListItem(resourceName, screen);
        Objects.requireNonNull(listItem);

        listItem.input.textField.setValue(NumberFormats.formatInteger(newPercent));

        refreshViewBasedOnScreen();
    }

    public void setListener(InvestmentsRealignAndUpdateListener listener)
    {
        mInvestmentsRealignAndUpdateListener = listener;
    }

    /**
     * Rows on this screen come from the RecyclerView adapter, so the base class gets no
     * BaseAdapter here.
     */
    @Override
    BaseAdapter getNewBaseAdapter(List<ScreenList> screenLists)
    {
        return null;
    }

    @Override
    public ListView getListView()
    {
        return null;
    }

    /**
     * Callbacks the host implements to react to row taps and to the fragment resuming.
     */
    public interface InvestmentsRealignAndUpdateListener
    {
        void onInvestmentsRealignAndUpdateBlockedItemSelected(String detailActionUri, String detailTitle, String detailScreenAnalyticsName);

        /**
         * Carries every value the host needs to present an edit for one election, including the
         * bounds, hint and maxLength of its text field and the percent still unallocated at the
         * moment of the click.
         */
        void onInvestmentsRealignAndUpdateItemSelected(String name, String screenAnalyticsName, String balanceName, String balanceValue, String tickerName, String tickerValue, String detailName, String detailActionUri, String detailTitle, String detailScreenAnalyticsName, String inputTitleName, int remainingPercent, int textValue, String hint, String inputTitleValue, double minValue, double maxValue, int maxLength);

        void onInvestmentsRealignAndUpdateResume();
    }
}
