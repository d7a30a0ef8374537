/*
 * Shows the lost-or-stolen details of one debit card and lets the user report it. onCreateView
 * binds and styles the views, puts the screen into a loading state through bindLoading, then reads
 * the card id from the host activity's intent extras and calls getLostStolenDetails. That call
 * resolves the endpoint from PostLoginStartupBundle, passes DistilChecks and fetches a
 * LostStolenDetailsDto into onCallback and bindDetails. bindDetails fills the views and stores the
 * confirmation message and monitoring flag that the submit path reads later. The submit button
 * asks for confirmation, then submitLostStolen posts to the report endpoint and hands the answer
 * to the inner PostResponse, which routes it by status.
 */
package com.belsavik.mobilebenefits.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;
import com.belsavik.mobilebenefits.LoadingOperation;
import com.belsavik.mobilebenefits.activity.BenefitsBaseActivity;
import com.belsavik.mobilebenefits.activity.ScreenActivity;
import com.belsavik.mobilebenefits.nba.R;
import com.belsavik.mobilebenefits.webservice.ResultCallback;
import com.belsavik.mobilebenefits.webservice.RestRequestTask;
import com.belsavik.mobilebenefits.webservice.ServiceResult;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.ConsumerLoginResult;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.Form;
import com.belsavik.mobilebenefits.webservice.datacontract.debitcard.AddressDto;
import com.belsavik.mobilebenefits.webservice.datacontract.debitcard.LostStolenDetailsDto;

import javax.inject.Inject;

import app.dialog.ErrorDialogFragment;
import app.dialog.MessageDialog;

import app.format.DistilChecks;

import app.core.AnalyticsTracker;
import app.core.DistilProtection;
import app.core.ScreenRouter;
import app.core.ThemeStyler;

import startup.PostLoginStartupBundle;
import startup.PostLoginStartupListener;

/**
 * Acts as the ResultCallback for the details GET only; the report POST answers through the
 * separate PostResponse callback, so the two responses never share a handler.
 */
public class DebitCardLostStolenFragment extends Hilt_DebitCardLostStolenFragment implements ResultCallback<LostStolenDetailsDto>
{
    /**
     * Filled by DebitCardLostStolenFragment_MembersInjector; onCreateView dereferences it for
     * every view, so injection has to happen before the view is created.
     */
    @Inject
    protected ThemeStyler colorManager;

    /**
     * Text for the confirmation dialog, set only by bindDetails from the server's details, so it
     * stays null until the details arrive.
     */
    private String _confirmationMessage;
    /**
     * One shared callback instance for every report POST; as an inner class it reaches cardId and
     * the host activity through this fragment.
     */
    private final PostResponse _postResponseCallback = new PostResponse();

    private TextView selectedCardLabel;

    private TextView cardNameValue;
    private TextView cardNumberValue;
    private TextView statusLabel;
    private TextView statusValue;
    private TextView newStatusLabel;
    private TextView newStatusValue;
    private TextView addessMessage;
    /**
     * Container rows around the optional address message, fee, shipping address and fraud texts;
     * bindDetails shows or hides each row together with the text inside it.
     */
    private RelativeLayout layoutAddyMesg;
    private RelativeLayout layoutIssFee;
    private RelativeLayout layoutShipAddy;
    private RelativeLayout layoutFraudMesg;

    private TextView shippingAddressLabel;
    private TextView shippingAddressValue;

    private TextView issuanceFeeLabel;
    private TextView issuanceFeeValue;

    private TextView fraudMessage;

    private MaterialButton submitButton;

    /**
     * Read from the activity's intent extras in onCreateView and reused by submitLostStolen and
     * PostResponse to build the report URL.
     */
    private String cardId;
    /**
     * Copied from LostStolenDetailsDto.monitorTransaction in bindDetails and passed as the flag
     * argument of the report POST.
     */
    private boolean shouldMonitorTransactionOnSubmit;


    /**
     * Shows the login result in an ErrorDialogFragment; when the fragment is detached getActivity
     * returns null and no dialog is shown.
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
    public void onCallback(ServiceResult<LostStolenDetailsDto> result)
    {
        // Whatever data came back is bound even when the login failed, and the error dialog is
        // then shown over it.
        if (result.data != null)
            bindDetails(result.data);

        if (result.isLoginFailed())
        {
            displayErrorDialog(result.loginResult);
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_debitcardloststolen, parent, false);

        selectedCardLabel = (TextView) view.findViewById(R.id.textview_debitcardloststolen_selectedcardlabel);
        cardNameValue = (TextView) view.findViewById(R.id.textview_debitcardloststolen_selectedcardname);
        cardNumberValue = (TextView) view.findViewById(R.id.textview_debitcardloststolen_selectedcardnumber);
        statusLabel = (TextView) view.findViewById(R.id.textview_debitcardloststolen_statuslabel);
        statusValue = (TextView) view.findViewById(R.id.textview_debitcardloststolen_statusvalue);
        newStatusLabel = (TextView) view.findViewById(R.id.textview_debitcardloststolen_newstatuslabel);
        newStatusValue = (TextView) view.findViewById(R.id.textview_debitcardloststolen_newstatusvalue);
        addessMessage = (TextView) view.findViewById(R.id.textview_debitcardloststolen_addressmessage);
        shippingAddressLabel = (TextView) view.findViewById(R.id.textview_debitcardloststolen_shippingaddresslabel);
        shippingAddressValue = (TextView) view.findViewById(R.id.textview_debitcardloststolen_shippingaddressvalue);
        issuanceFeeLabel = (TextView) view.findViewById(R.id.textview_debitcardloststolen_issuancefeelabel);
        issuanceFeeValue = (TextView) view.findViewById(R.id.textview_debitcardloststolen_issuancefeevalue);
        fraudMessage = (TextView) view.findViewById(R.id.textview_debitcardloststolen_fraudmessagelabel);
        // The title view is only styled, so it is not kept in a field.
        TextView t = (TextView)view.findViewById(R.id.textview_debitcardloststolen_updatecardstatustitle);
        colorManager.applyTitleBar(t);
        layoutAddyMesg = view.findViewById(R.id.relativelayout_debitcardloststolen_addressmessage);
        layoutShipAddy = view.findViewById(R.id.relativelayout_debitcardloststolen_shippingaddress);
        layoutIssFee = view.findViewById(R.id.relativelayout_debitcardloststolen_issuancefee);
        layoutFraudMesg = view.findViewById(R.id.relativelayout_debitcardloststolen_fraudmessage);

        colorManager.applyPrimaryText(selectedCardLabel);
        colorManager.applyPrimaryText(cardNameValue);
        colorManager.applyPrimaryText(cardNumberValue);
        colorManager.applyPrimaryText(statusLabel);
        colorManager.applyPrimaryText(statusValue);
        colorManager.applyPrimaryText(newStatusLabel);
        colorManager.applyPrimaryText(newStatusValue);
        colorManager.applyPrimaryText(addessMessage);
        colorManager.applyPrimaryText(shippingAddressLabel);
        colorManager.applyPrimaryText(shippingAddressValue);
        colorManager.applyPrimaryText(issuanceFeeLabel);
        colorManager.applyPrimaryText(issuanceFeeValue);
        colorManager.applyErrorText(fraudMessage);

        submitButton = (MaterialButton) view.findViewById(R.id.button_debitcardloststolen_submit);
        colorManager.applyRaisedButton(submitButton);
        // bindLoading hides this button and only bindDetails shows it again, so the dialog
        // normally opens after _confirmationMessage has been set.
        submitButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                final MessageDialog fragment = new MessageDialog();
                fragment.configure(getActivity().getString(R.string.debitcardloststolen_dialogtitle), _confirmationMessage, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        // The dialog is dismissed before submitting so it does not stay over the
                        // loading view that submitLostStolen shows.
                        fragment.dismiss();
                        submitLostStolen();
                    }
                },
                getActivity().getString(R.string.all_dialogyes),
                getActivity().getString(R.string.all_dialogno));

                BenefitsBaseActivity activity = (BenefitsBaseActivity)getActivity();
                activity.showDialogFragment(fragment);
            }
        });

        // Runs after every view above is found and before the fetch starts, so the loading state
        // is in place before any response can be bound.
        bindLoading();

        // get card id from the activity
        Activity activity = getActivity();
        // If the activity, its extras or the card id is missing, no request is made and the screen
        // stays in the loading state.
        if (activity != null)
        {
            Bundle extras = activity.getIntent().getExtras();
            if (extras != null)
            {
                // Same key DebitCardsFragment uses when it opens the details screen for a tapped
                // card.
                cardId = extras.getString(DebitCardsFragment.DEBIT_CARD_ID);
                if (cardId != null)
                    getLostStolenDetails(cardId);
            }
        }

        return view;
    }


    private void bindDetails(LostStolenDetailsDto details)
    {
        AnalyticsTracker.getInstance().trackScreenKey(details.analyticsScreenName);
        // Keeps only the last four characters behind an x, e.g. a number ending in 4444 shows as
        // x4444.
        String maskedCardNumber = String.format("x%s", details.debitCard.cardNumber.substring(details.debitCard.cardNumber.length() - 4));
        selectedCardLabel.setText(getString(R.string.debitcardloststolen_selectedcardlabel));
        cardNameValue.setVisibility(View.VISIBLE);
        cardNameValue.setText(details.debitCard.cardholderName);
        cardNumberValue.setVisibility(View.VISIBLE);
        cardNumberValue.setText(maskedCardNumber);
        statusLabel.setVisibility(View.VISIBLE);
        statusLabel.setText(getString(R.string.debitcardloststolen_statuslabel));
        statusValue.setVisibility(View.VISIBLE);
        statusValue.setText(details.debitCard.cardStatus);

        // Only visibility is set for the new-status views; no text is assigned to them here.
        newStatusLabel.setVisibility(View.VISIBLE);
        newStatusValue.setVisibility(View.VISIBLE);

        // The shipping address, fee, fraud message and address message each appear only when their
        // text is non-empty, and each also hides its container row so an empty section takes no
        // space.
        String shippingAddress = parseAddress(details.shippingAddress);
        if (!TextUtils.isEmpty(shippingAddress))
        {
            layoutShipAddy.setVisibility(View.VISIBLE);
            shippingAddressLabel.setVisibility(View.VISIBLE);
            shippingAddressValue.setVisibility(View.VISIBLE);
            shippingAddressValue.setText(shippingAddress);
        }
        else
        {
            layoutShipAddy.setVisibility(View.GONE);
            shippingAddressLabel.setVisibility(View.GONE);
            shippingAddressValue.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(details.issuanceFee))
        {
            layoutIssFee.setVisibility(View.VISIBLE);
            issuanceFeeLabel.setVisibility(View.VISIBLE);
            issuanceFeeValue.setVisibility(View.VISIBLE);
            issuanceFeeValue.setText(details.issuanceFee);
        }
        else
        {
            layoutIssFee.setVisibility(View.GONE);
            issuanceFeeLabel.setVisibility(View.GONE);
            issuanceFeeValue.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(details.fraudMessage))
        {
            layoutFraudMesg.setVisibility(View.VISIBLE);
            fraudMessage.setVisibility(View.VISIBLE);
            fraudMessage.setText(details.fraudMessage);
        }
        else
        {
            layoutFraudMesg.setVisibility(View.GONE);
            fraudMessage.setVisibility(View.GONE);
        }

        if(!TextUtils.isEmpty(details.addressMessage))
        {
            layoutAddyMesg.setVisibility(View.VISIBLE);
            addessMessage.setVisibility(View.VISIBLE);
            addessMessage.setText(details.addressMessage);
        }
        else
        {
            layoutAddyMesg.setVisibility(View.GONE);
            addessMessage.setVisibility(View.GONE);
        }

        submitButton.setVisibility(View.VISIBLE);

        // Both values are kept for the submit path: the confirmation dialog reads the message and
        // submitLostStolen reads the flag.
        _confirmationMessage = details.confirmationMessage;

        shouldMonitorTransactionOnSubmit = details.monitorTransaction;
    }


    /**
     * Resets to a loading state: the card label shows the loading string while the value texts,
     * the optional messages and the submit button are hidden until bindDetails shows them.
     */
    private void bindLoading()
    {
        selectedCardLabel.setText(R.string.all_loading);
        statusLabel.setVisibility(View.GONE);
        newStatusLabel.setVisibility(View.GONE);
        shippingAddressLabel.setVisibility(View.GONE);
        issuanceFeeLabel.setVisibility(View.GONE);
        cardNameValue.setVisibility(View.GONE);
        cardNumberValue.setVisibility(View.GONE);
        statusValue.setVisibility(View.GONE);
        newStatusValue.setVisibility(View.GONE);
        shippingAddressValue.setVisibility(View.GONE);
        issuanceFeeValue.setVisibility(View.GONE);
        fraudMessage.setVisibility(View.GONE);
        addessMessage.setVisibility(View.GONE); 
        submitButton.setVisibility(View.GONE);
    }


    /**
     * Parse this address into a multi-line string: each non-empty address line
     * on its own line, followed by "city,  stateCode zipCode".
     */
    private String parseAddress(AddressDto address)
    {
        StringBuilder s = new StringBuilder();
        if (!TextUtils.isEmpty(address.addressLine1))
        {
            s.append(address.addressLine1);
            s.append("\n");
        }
        if (!TextUtils.isEmpty(address.addressLine2))
        {
            s.append(address.addressLine2);
            s.append("\n");
        }
        if (!TextUtils.isEmpty(address.addressLine3))
        {
            s.append(address.addressLine3);
            s.append("\n");
        }
        if (!TextUtils.isEmpty(address.addressLine4))
        {
            s.append(address.addressLine4);
            s.append("\n");
        }

        // The city line is appended even when every address line is empty; e.g. with only line1
        // and line3 set the result is line1, a newline, line3, a newline, then the city line.
        s.append(String.format("%s,  %s %s", address.city, address.stateCode, address.zipCode));

        return s.toString();
    }


    /**
     * Appends the card id as an encoded path segment; submitLostStolen and the monitoring
     * challenge both build the report URL this way so they point at the same card.
     */
    private String buildReportLostStolenUriWithCardId(final Uri reportLostStolenUri, String cardId)
    {
        return Uri.withAppendedPath(reportLostStolenUri, cardId).toString();
    }


    /**
     * Returns early when detached; otherwise the endpoint is resolved asynchronously and the
     * request goes out later from the bundle callback.
     */
    private void getLostStolenDetails(final String cardId)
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
                Uri cardsUri = bundle.getEndpoints().getLostStolenDetailsUri();
                final String url = Uri.withAppendedPath(cardsUri, cardId).toString();

                // The proxy protection check runs before the request: a blocked result shows the
                // generic error dialog and sends nothing, otherwise its session token and
                // verification results travel with the GET.
                DistilChecks.checkProxyProtection(getContext(), DistilProtection.fromFragment(DebitCardLostStolenFragment.this), url, (verificationResults, sessionToken, isBlocked) ->
                {
                    if (isBlocked)
                    {
                        displayErrorDialog(ConsumerLoginResult.getConsumerLoginResultGenericError());
                    }
                    else
                    {
                        // Passing this fragment as the callback routes the response to onCallback
                        // above.
                        RestRequestTask.fetchGet(url, LostStolenDetailsDto.class, false, DebitCardLostStolenFragment.this, sessionToken, verificationResults);
                    }
                });
            }
        });
    }


    /**
     * Shows the submitting loading view before the endpoint is resolved, then posts an empty body
     * flagged with shouldMonitorTransactionOnSubmit, whose answer goes to _postResponseCallback.
     */
    private void submitLostStolen()
    {
        if (getContext() == null)
        {
            return;
        }

        ((ScreenActivity)getActivity()).displayLoadingView(LoadingOperation.SubmittingLostStolen);

        PostLoginStartupBundle.get(getContext(), new PostLoginStartupListener()
        {
            @Override
            public void onPostLoginStartupBundleReady(PostLoginStartupBundle postLoginBundle)
            {
                Uri reportLostStolenUri = postLoginBundle.getEndpoints().getReportLostStolenUri();
                final String url = buildReportLostStolenUriWithCardId(reportLostStolenUri, cardId);

                DistilChecks.checkProxyProtection(getContext(), DistilProtection.fromFragment(DebitCardLostStolenFragment.this), url, (verificationResults, sessionToken, isBlocked) ->
                {
                    if (isBlocked)
                    {
                        displayErrorDialog(ConsumerLoginResult.getConsumerLoginResultGenericError());
                    }
                    else
                    {
                        RestRequestTask.postEmptyFlagged(url, ConsumerLoginResult.class, false, shouldMonitorTransactionOnSubmit, _postResponseCallback, sessionToken, verificationResults);
                    }
                });
            }
        });
    }


    // the response from the server after submitting the form
    class PostResponse implements ResultCallback<ConsumerLoginResult>
    {
        /**
         * A null result or missing loginResult is ignored; otherwise the status chooses between
         * opening the monitoring challenge screen, logging out all sessions, showing a blocking
         * error with options, or finishing with the server message.
         */
        @Override
        public void onCallback(final ServiceResult<ConsumerLoginResult> result)
        {
            if (result == null || result.loginResult == null)
            {
                return;
            }

            PostLoginStartupBundle.get(getContext(), new PostLoginStartupListener()
            {
                @Override
                public void onPostLoginStartupBundleReady(PostLoginStartupBundle bundle)
                {
                    // The constant is on the left of equals, so a null status falls through to
                    // processResult.
                    if ("TransactionMonitoringChallenge".equals(result.loginResult.getStatus()))
                    {
                        // The challenge screen opens at the server's link and is handed the report
                        // URL rebuilt from cardId, with DebitCardLostStolen as the last argument
                        // naming this flow.
                        Uri reportLostStolenUri = bundle.getEndpoints().getReportLostStolenUri();

                        BenefitsBaseActivity activity = (BenefitsBaseActivity) requireActivity();
                        activity.openScreenWithMonitoring(Uri.parse(result.loginResult.link.uri), result.loginResult.link.screenTitle,
                                ScreenRouter.screenFromName(result.loginResult.link.content), new Form(),
                                buildReportLostStolenUriWithCardId(reportLostStolenUri, cardId), false, false, "DebitCardLostStolen");
                    }
                    else if ("TransactionMonitoringLogOut".equals(result.loginResult.getStatus()))
                    {
                        BenefitsBaseActivity.logoutAllSessions(getContext(), result.loginResult.getMessage());
                    }
                    else if ("TransactionMonitoringBlock".equals(result.loginResult.getStatus()))
                    {
                        ErrorDialogFragment errorDialog = new ErrorDialogFragment();
                        errorDialog.showLoginResultOptions(result.loginResult, true);
                        BenefitsBaseActivity activity = (BenefitsBaseActivity) requireActivity();
                        activity.showDialogFragment(errorDialog);
                    }
                    else
                    {
                        processResult(result.loginResult);
                    }
                }
            });
        }

        /**
         * Shows the server message as a toast and finishes the activity as successful; the cast
         * requires the host to be a ScreenActivity.
         */
        private void processResult(ConsumerLoginResult result)
        {
            String message = result.getMessage();
            // strip bold tags from the server message
            message = message.replace("<b>", "");
            message = message.replace("</b>", "");

            ScreenActivity activity = (ScreenActivity) getActivity();
            activity.showToastMessage(message);
            activity.finishSuccessfully();
        }
    }
}
