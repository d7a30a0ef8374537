/*
 * Shows the details of one debit card, looked up by the id in the host activity's intent extras.
 * onCreateView binds and styles the views with the injected ThemeStyler, shows a loading state and
 * calls getDebitCard. getDebitCard waits for the post-login bundle, runs a proxy-protection check
 * and then issues a GET whose result comes back to onCallback. onCallback fills the fields from
 * the returned card or shows the empty state. The lost/stolen button opens a follow-up screen with
 * the same cardId, which is the state shared between loading and that action.
 */
package com.belsavik.mobilebenefits.fragment;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.google.android.material.button.MaterialButton;
import com.belsavik.mobilebenefits.ScreenType;
import com.belsavik.mobilebenefits.activity.BenefitsBaseActivity;
import com.belsavik.mobilebenefits.activity.ScreenActivity;
import com.belsavik.mobilebenefits.nba.R;
import com.belsavik.mobilebenefits.webservice.RestRequestTask;
import com.belsavik.mobilebenefits.webservice.ResultCallback;
import com.belsavik.mobilebenefits.webservice.ServiceResult;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.ConsumerLoginResult;
import com.belsavik.mobilebenefits.webservice.datacontract.debitcard.DebitCardDto;

import app.core.AnalyticsTracker;
import app.core.DistilProtection;
import app.core.ThemeStyler;
import app.dialog.ErrorDialogFragment;
import app.format.DistilChecks;

import dagger.hilt.android.AndroidEntryPoint;

import java.util.HashMap;

import javax.inject.Inject;

import startup.PostLoginStartupBundle;
import startup.PostLoginStartupListener;

@AndroidEntryPoint
public class DebitCardDetailsFragment extends Hilt_DebitCardDetailsFragment implements ResultCallback<DebitCardDto> {

    /**
     * Read from the intent extra "debit_card_id" and null when that extra is absent, in which case
     * no request is made and the lost/stolen click does nothing.
     */
    private String cardId;

    private TextView textNoActionsLabel;
    private TextView textSelectedCardLabel;
    private TextView textStatusLabel;
    private TextView textMailDateLabel;
    private TextView textEffDateLabel;
    private TextView textExpDateLabel;

    private TextView textCardNameValue;
    private TextView textCardNumberValue;
    private TextView textStatusValue;
    private TextView textMailDateValue;
    private TextView textEffDateValue;
    private TextView textExpDateValue;

    private MaterialButton lostStolenButton;

    /**
     * Set by Hilt field injection before onCreateView runs, which uses it at once to style each
     * view.
     */
    @Inject protected ThemeStyler colorManager;

    //-- Fragment Overrides

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.fragment_debitcarddetails, container, false);

        // Map views...
        textSelectedCardLabel = rootView.findViewById(R.id.textview_debitcarddetails_selectedcardlabel);
        textStatusLabel = rootView.findViewById(R.id.textview_debitcarddetails_statuslabel);
        textMailDateLabel = rootView.findViewById(R.id.textview_debitcarddetails_maildatelabel);
        textEffDateLabel = rootView.findViewById(R.id.textview_debitcarddetails_effectivedatelabel);
        textExpDateLabel = rootView.findViewById(R.id.textview_debitcarddetails_expirationdatelabel);
        textNoActionsLabel = rootView.findViewById(R.id.textview_debitcarddetails_noactionsavailable);

        textCardNameValue = rootView.findViewById(R.id.textview_debitcarddetails_selectedcardname);
        textCardNumberValue = rootView.findViewById(R.id.textview_debitcarddetails_selectedcardnumber);
        textStatusValue = rootView.findViewById(R.id.textview_debitcarddetails_statusvalue);
        textMailDateValue = rootView.findViewById(R.id.textview_debitcarddetails_maildatevalue);
        textEffDateValue = rootView.findViewById(R.id.textview_debitcarddetails_effectivedatevalue);
        textExpDateValue = rootView.findViewById(R.id.textview_debitcarddetails_expirationdatevalue);

        TextView actionsLabel = rootView.findViewById(R.id.textview_debitcarddetails_actions);
        // The actions header gets the title-bar style, while every label and value below gets the
        // primary text style.
        colorManager.applyTitleBar(actionsLabel);

        colorManager.applyPrimaryText(textSelectedCardLabel);
        colorManager.applyPrimaryText(textStatusLabel);
        colorManager.applyPrimaryText(textMailDateLabel);
        colorManager.applyPrimaryText(textEffDateLabel);
        colorManager.applyPrimaryText(textExpDateLabel);
        colorManager.applyPrimaryText(textNoActionsLabel);
        colorManager.applyPrimaryText(textCardNameValue);
        colorManager.applyPrimaryText(textCardNumberValue);
        colorManager.applyPrimaryText(textStatusValue);
        colorManager.applyPrimaryText(textMailDateValue);
        colorManager.applyPrimaryText(textEffDateValue);
        colorManager.applyPrimaryText(textExpDateValue);

        lostStolenButton = rootView.findViewById(R.id.button_debitcarddetails_reportloststolen);
        colorManager.applyRaisedButton(lostStolenButton);
        lostStolenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onActionLostStolenClick();
            }
        });

        // Must come after the findViewById calls; it blanks the fields and hides both action
        // views, leaving only the loading text until a card arrives.
        bindLoadingDebitCardFields();

        Activity activity = getActivity();
        if (activity != null) {
            // The id comes from the host activity's intent rather than fragment arguments; with no
            // extras or no id nothing is fetched and the loading text stays.
            Bundle bundle = getActivity().getIntent().getExtras();
            if (bundle != null) {
                cardId = bundle.getString("debit_card_id");
                if (cardId != null)
                    getDebitCard(cardId);
            }
        }

        return rootView;
    }

    @Override
    public void onCallback(ServiceResult<DebitCardDto> serviceResult) {
        // When the result carries no card, the screen falls back to the "none" message.
        DebitCardDto debitCardDto = serviceResult.data;

        if (debitCardDto != null)
            bindDebitCardFields(debitCardDto);
        else
            bindNoDebitCardFields();

        // A login failure also shows an error dialog on top of whichever state was just bound.
        if (serviceResult.isLoginFailed())
            displayErrorDialog(serviceResult.loginResult);
    }

    //-- Bind

    /** Clear all fields **/
    private void bindClearAllCardFields() {
        // Labels are blanked too, so only the label later set by the loading, none or card binder
        // shows text.
        textSelectedCardLabel.setText("");
        textStatusLabel.setText("");
        textMailDateLabel.setText("");
        textEffDateLabel.setText("");
        textExpDateLabel.setText("");

        textCardNameValue.setText("");
        textCardNumberValue.setText("");
        textStatusValue.setText("");
        textMailDateValue.setText("");
        textEffDateValue.setText("");
        textExpDateValue.setText("");

        // Both action views stay hidden until the card's canReportLostStolen flag decides which
        // one to show.
        lostStolenButton.setVisibility(View.GONE);
        textNoActionsLabel.setVisibility(View.GONE);
    }

    private void bindDebitCardFields(DebitCardDto debitCardDto) {
        // Sends the screen name that came with the card to analytics, so tracking happens only
        // once a card has loaded.
        AnalyticsTracker.getInstance().trackRawState(debitCardDto.analyticsScreenName);
        // Show only the last four digits of the card number
        String cardNumber = String.format("x%s", debitCardDto.cardNumber.substring(debitCardDto.cardNumber.length() - 4));

        textSelectedCardLabel.setText(getString(R.string.debitcarddetails_selectedcardlabel));
        textCardNameValue.setText(debitCardDto.cardholderName);
        // Shows the masked number; for example, a cardNumber of "4111222233334444" becomes
        // "x4444".
        textCardNumberValue.setText(cardNumber);

        // Each optional field follows the same rule: a non-null value fills its label and value,
        // and a null value hides both views rather than leaving an empty row.
        if (debitCardDto.cardStatus != null) {
            textStatusLabel.setText(getString(R.string.debitcarddetails_statuslabel));
            textStatusValue.setText(debitCardDto.cardStatus);
        } else {
            textStatusLabel.setVisibility(View.GONE);
            textStatusValue.setVisibility(View.GONE);
        }

        if (debitCardDto.mailDate != null) {
            textMailDateLabel.setText(getString(R.string.debitcarddetails_maildatelabel));
            textMailDateValue.setText(debitCardDto.mailDate);
        } else {
            textMailDateLabel.setVisibility(View.GONE);
            textMailDateValue.setVisibility(View.GONE);
        }

        if (debitCardDto.effectiveDate != null) {
            textEffDateLabel.setText(getString(R.string.debitcarddetails_effectivedatelabel));
            textEffDateValue.setText(debitCardDto.effectiveDate);
        } else {
            textEffDateLabel.setVisibility(View.GONE);
            textEffDateValue.setVisibility(View.GONE);
        }

        if (debitCardDto.expirationDate != null) {
            textExpDateLabel.setText(getString(R.string.debitcarddetails_expirationdatelabel));
            textExpDateValue.setText(debitCardDto.expirationDate);
        } else {
            textExpDateLabel.setVisibility(View.GONE);
            textExpDateValue.setVisibility(View.GONE);
        }

        // Exactly one of the button and the no-actions label ends up visible.
        if (debitCardDto.canReportLostStolen) {
            lostStolenButton.setVisibility(View.VISIBLE);
            textNoActionsLabel.setVisibility(View.GONE);
        } else {
            lostStolenButton.setVisibility(View.GONE);
            textNoActionsLabel.setVisibility(View.VISIBLE);
        }
    }

    private void bindLoadingDebitCardFields() {
        bindClearAllCardFields();
        // The selected-card label doubles as the loading indicator while the rest stays blank.
        textSelectedCardLabel.setText(R.string.all_loading);
    }

    private void bindNoDebitCardFields() {
        bindClearAllCardFields();
        textSelectedCardLabel.setText(R.string.debitcarddetails_none);
    }

    //-- Internal Helpers

    private void onActionLostStolenClick() {
        // With no card id there is nothing to report, so the click is ignored.
        if (cardId != null) {
            HashMap<String,String> extras = new HashMap<String,String>();
            extras.put("debit_card_id", cardId);

            // Assumes the host is a ScreenActivity; the lost/stolen screen gets the same
            // "debit_card_id" extra this fragment was opened with.
            ScreenActivity screenActivity = (ScreenActivity) getActivity();
            screenActivity.openScreenWithExtras(
                null,
                getString(R.string.all_debitcardloststolentitle),
                ScreenType.DebitCardLostStolen,
                extras);
        }
    }

    private void getDebitCard(String debitCardId) {
        // A detached fragment has no context, so the request is skipped and the loading text
        // remains.
        Context context = getContext();
        if (context == null)
            return;

        // The endpoints are only available once the post-login bundle has loaded, so the URL is
        // built inside the listener.
        PostLoginStartupBundle.load(context, new PostLoginStartupListener() {
            @Override
            public void onPostLoginStartupBundleReady(PostLoginStartupBundle postLoginBundle) {
                // Appends the id as one path segment; for example, a base of .../debitcards and an
                // id of 42 give .../debitcards/42.
                String url = Uri.withAppendedPath(postLoginBundle.getEndpoints().getDebitCardUri(), debitCardId).toString();

                DistilChecks.checkProxyProtection(DebitCardDetailsFragment.this.getContext(),
                DistilProtection.fromFragment(DebitCardDetailsFragment.this), url,
                (credentials, token, isAttackerSuspected) -> {
                    // A flagged request gets the generic error dialog and no GET is made, so the
                    // fields keep showing the loading text.
                    if (isAttackerSuspected) {
                        displayErrorDialog(ConsumerLoginResult.getConsumerLoginResultGenericError());
                    } else {
                        // The result arrives in onCallback because this fragment is passed as the
                        // ResultCallback.
                        RestRequestTask.fetchGet(url, DebitCardDto.class,
                            false, DebitCardDetailsFragment.this, token, credentials);
                    }
                });
            }
        });
    }

    private void displayErrorDialog(ConsumerLoginResult loginResult) {
        // The dialog is built even when the fragment is detached, but it is shown only while an
        // activity is present, and that activity must be a BenefitsBaseActivity.
        ErrorDialogFragment errorDialog = new ErrorDialogFragment();
        errorDialog.showLoginResult(loginResult);
        if (getActivity() != null)
            ((BenefitsBaseActivity)getActivity()).showDialogFragment(errorDialog);
    }
}
