/*
 * Lists the user's debit cards and opens the details screen for a tapped card. onCreateView shows
 * only the loading text, wires item clicks and starts getDebitCards, which resolves the cards
 * endpoint from PostLoginStartupBundle, passes DistilChecks and fetches a DebitCardCollectionDto
 * into onCallback. onCallback replaces the loading text with either the list, backed by a fresh
 * DebitCardsAdapter, or the no-cards text. A click looks up the card in that adapter and passes
 * its id under DEBIT_CARD_ID to the next screen.
 */
package com.belsavik.mobilebenefits.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.belsavik.mobilebenefits.ScreenType;
import com.belsavik.mobilebenefits.activity.BenefitsBaseActivity;
import com.belsavik.mobilebenefits.activity.ScreenActivity;
import com.belsavik.mobilebenefits.nba.R;
import com.belsavik.mobilebenefits.webservice.ResultCallback;
import com.belsavik.mobilebenefits.webservice.RestRequestTask;
import com.belsavik.mobilebenefits.webservice.ServiceResult;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.ConsumerLoginResult;
import com.belsavik.mobilebenefits.webservice.datacontract.debitcard.DebitCardCollectionDto;
import com.belsavik.mobilebenefits.webservice.datacontract.debitcard.DebitCardDto;

import java.util.HashMap;
import java.util.List;

import javax.inject.Inject;

import app.dialog.ErrorDialogFragment;

import app.format.DistilChecks;

import app.core.AnalyticsTracker;
import app.core.DistilProtection;
import app.core.ThemeStyler;

import app.ui.adapters.DebitCardsAdapter;

import startup.PostLoginStartupBundle;
import startup.PostLoginStartupListener;

/**
 * Displays the debit cards in a list.
 */
public class DebitCardsFragment extends Hilt_DebitCardsFragment implements ResultCallback<DebitCardCollectionDto>
{
    /**
     * Key of the selected card id in the extras handed to the details screen;
     * DebitCardLostStolenFragment reads its card id from its activity's intent extras under this
     * same key.
     */
    public static final String DEBIT_CARD_ID = "debit_card_id";

    @Inject
    protected ThemeStyler colorManager;

    private ListView cardsList;
    private TextView loadingText;
    private TextView noCardsText;

    /**
     * Created only in updateDisplayDebitCards, so it stays null until cards arrive and
     * onDebitCardClick ignores clicks meanwhile.
     */
    private DebitCardsAdapter _adapter;

    /**
     * No dialog is shown when the fragment is detached, since there is then no activity to host
     * it.
     */
    private void displayErrorDialog(ConsumerLoginResult loginResult)
    {
        ErrorDialogFragment errorDialog = new ErrorDialogFragment();
        errorDialog.showLoginResult(loginResult);

        BenefitsBaseActivity activity = (BenefitsBaseActivity)getActivity();
        if (activity != null)
            activity.showDialogFragment(errorDialog);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_debitcards, parent, false);

        cardsList = (ListView) view.findViewById(R.id.listview_debitcards);

        loadingText = (TextView) view.findViewById(R.id.textview_debitcards_loading);
        noCardsText = (TextView) view.findViewById(R.id.textview_debitcards_none);

        // show only the loading text until the cards arrive
        cardsList.setVisibility(View.GONE);
        noCardsText.setVisibility(View.GONE);
        loadingText.setVisibility(View.VISIBLE);

        colorManager.applyPrimaryText(loadingText);
        colorManager.applyPrimaryText(noCardsText);

        cardsList.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                onDebitCardClick(position);
            }
        });

        getDebitCards();

        return view;
    }


    @Override
    public void onCallback(ServiceResult<DebitCardCollectionDto> result)
    {
        if (result.data != null)
            AnalyticsTracker.getInstance().trackScreenKey(result.data.analyticsScreenName);
        // The list appears only for a non-null, non-empty card list; a missing body, a null list
        // or zero cards all show the no-cards text, and this happens before any login-failure
        // dialog.
        if (result.data != null && result.data.debitCards != null && result.data.debitCards.size() > 0)
            updateDisplayDebitCards(result.data.debitCards);
        else
            updateDisplayNoDebitCards();

        if (result.isLoginFailed())
        {
            displayErrorDialog(result.loginResult);
        }
    }


    private void getDebitCards()
    {
        if (getContext() == null)
        {	
            return;
        }

        PostLoginStartupBundle.get(getContext(), new PostLoginStartupListener()
        {
            @Override
            public void onPostLoginStartupBundleReady(PostLoginStartupBundle bundle)
            {
                Uri debitCardsUri = bundle.getEndpoints().getDebitCardsUri();
                // A missing endpoint ends the request silently, leaving the loading text on
                // screen.
                if (debitCardsUri == null)
                {	
                    return;
                }

                String url = debitCardsUri.toString();

                // A blocked check shows the generic error dialog instead of fetching; otherwise
                // the GET carries the check's session token and verification results and answers
                // through onCallback.
                DistilChecks.checkProxyProtection(getContext(), DistilProtection.fromFragment(DebitCardsFragment.this), url, (verificationResults, sessionToken, isBlocked) ->
                {
                    if (isBlocked)
                    {
                        displayErrorDialog(ConsumerLoginResult.getConsumerLoginResultGenericError());
                    }
                    else
                    {
                        RestRequestTask.fetchGet(url, DebitCardCollectionDto.class, false, DebitCardsFragment.this, sessionToken, verificationResults);
                    }
                });
            }
        });
    }


    private void updateDisplayDebitCards(List<DebitCardDto> items)
    {
        // Builds a new adapter over an array copy of the list on each call, replacing the one that
        // click lookups used before.
        DebitCardDto[] data = items.toArray(new DebitCardDto[items.size()]);

        _adapter = new DebitCardsAdapter(getActivity(), data, colorManager);

        loadingText.setVisibility(View.GONE);
        noCardsText.setVisibility(View.GONE);
        cardsList.setVisibility(View.VISIBLE);

        cardsList.setAdapter(_adapter);
    }


    private void updateDisplayNoDebitCards()
    {
        loadingText.setVisibility(View.GONE);
        cardsList.setVisibility(View.GONE);
        noCardsText.setVisibility(View.VISIBLE);
    }


    private void onDebitCardClick(int position)
    {
        if (_adapter != null)
        {
            // The click position indexes straight into the adapter's items, since this adapter is
            // the one set on the list.
            DebitCardDto selectedDebitCard = _adapter.getItem(position);

            HashMap<String, String> params = new HashMap<String, String>();
            // The card id is the only extra; the details screen opens with no URI and the
            // card-details title.
            params.put(DebitCardsFragment.DEBIT_CARD_ID, selectedDebitCard.cardId);

            ((ScreenActivity)getActivity()).openScreenWithExtras(null, getString(R.string.all_debitcarddetailstitle), ScreenType.DebitCardDetails, params);
        }
    }
}
