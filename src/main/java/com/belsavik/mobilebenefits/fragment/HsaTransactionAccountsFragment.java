/*
 * Loads the accounts that can take part in an HSA transfer, lets the user pick a source and a
 * destination on one of two tabs, and opens a transfer form for that pair. onCreateView either
 * starts a fetch or restores a saved DTO and saved selections. The fetch goes from the startup
 * bundle, through a proxy-protection check, to a GET whose result arrives in onCallback. Both
 * paths end in bindView, which picks the tab and calls bindAccounts; that fills the tab's spinner
 * and text view and wires validation and the Next button. transactionAccountsDto is the shared
 * state that every bind, validate and submit step reads.
 */
package com.belsavik.mobilebenefits.fragment;

import android.content.res.ColorStateList;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.android.material.button.MaterialButton;
import com.belsavik.mobilebenefits.activity.BenefitsBaseActivity;
import com.belsavik.mobilebenefits.nba.R;
import com.belsavik.mobilebenefits.webservice.ResultCallback;
import com.belsavik.mobilebenefits.webservice.ServiceResult;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.ConsumerLoginResult;
import com.belsavik.mobilebenefits.webservice.datacontract.hsa.FundedAccountDto;
import com.belsavik.mobilebenefits.webservice.datacontract.hsa.HsaContributionAccountDto;
import com.belsavik.mobilebenefits.webservice.datacontract.hsa.HsaDistributionAccountDto;
import com.belsavik.mobilebenefits.webservice.datacontract.hsa.HsaTransactionAccountsDto;
import com.belsavik.mobilebenefits.webservice.RestRequestTask;
import com.belsavik.mobilebenefits.ScreenType;

import java.util.List;

import javax.inject.Inject;

import app.dialog.ErrorDialogFragment;
import app.format.DistilChecks;
import app.format.FormUrlBuilder;

import app.core.AnalyticsTracker;
import app.core.DistilProtection;
import app.core.ThemeStyler;

import chart.ChartCallbackParams;

import startup.PostLoginStartupBundle;
import startup.PostLoginStartupListener;

/**
 * Acts as its own ResultCallback, so the fetched DTO is delivered to onCallback on this same
 * instance.
 */
public class HsaTransactionAccountsFragment extends Hilt_HsaTransactionAccountsFragment implements ResultCallback<HsaTransactionAccountsDto> {
    private TextView screenTitle, loadingText, errorMessageText, confirmationMessageText;
    private TextView fromDistributionAccountTextView, toContributionAccountTextView;
    private TabHost tabHost;
    private Spinner fromContributionAccountSpinner, toDistributionAccountSpinner;
    /**
     * Null until a fetch succeeds or a saved state is restored; bindView and every validate and
     * submit method dereference it, so they are reached only after it is set.
     */
    private HsaTransactionAccountsDto transactionAccountsDto;
    private MaterialButton nextButton, createBankAccountButton;
    /**
     * Captured in onCreateView after primary-text theming was applied to the error view;
     * setErrorMessage restores these colors for messages that are not of the error type.
     */
    private ColorStateList defaultTextViewColors;
    @Inject protected ThemeStyler colorManager;

    /**
     * Bundle keys written in onSaveInstanceState and read back in onCreateView; the DTO key also
     * decides whether a restore is possible at all.
     */
    private static final String ACCOUNTS_DTO_KEY = "accountsDto";
    private static final String CURRENT_TAB_INDEX_KEY = "tabIndex";
    private static final String TO_SPINNER_POSITION_KEY = "toSelectionPosition";
    private static final String FROM_SPINNER_POSITION_KEY = "fromSelectionPosition";
    /**
     * Message type compared case-insensitively in setErrorMessage; only this type gets the themed
     * error color, and overall DTO messages are always shown with it.
     */
    private static final String ERROR_MESSAGE_TYPE = "ERROR";
    /**
     * Argument key whose value, when present, is used as the fetch URI instead of the one from the
     * post-login startup data.
     */
    public static final String HSA_TRANSACTION_ACCOUNTS_URI_KEY = "HsaTransactionAccountsUri";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_hsatransactionaccounts, container,
                false);

        // Initialize views.
        screenTitle = view.findViewById(R.id.textview_hsatransactionaccounts_title);
        loadingText = view.findViewById(R.id.textview_hsatransactionaccounts_loading);
        tabHost = view.findViewById(R.id.tabhost_hsatransactionaccounts);
        // setup() must run before addTab because this TabHost is inflated from a layout rather
        // than hosted by a TabActivity.
        tabHost.setup();
        // Tab order fixes the indices used elsewhere: index 0 is distribution and index 1 is
        // contribution, which bindView's default choice and setupTabTextColors rely on.
        tabHost.addTab(tabHost.newTabSpec(getString(R.string.hsatransactionaccounts_distributiontitle))
            .setIndicator(getString(R.string.hsatransactionaccounts_distributiontitle))
            .setContent(R.id.gridlayout_hsatransactionaccounts_distribution));
        tabHost.addTab(tabHost.newTabSpec(getString(R.string.hsatransactionaccounts_contributiontitle))
            .setIndicator(getString(R.string.hsatransactionaccounts_contributiontitle))
            .setContent(R.id.gridlayout_hsatransactionaccounts_contribution));
        fromContributionAccountSpinner = view.findViewById(R.id.spinner_hsatransactionaccounts_contributionfromaccount);
        toContributionAccountTextView = view.findViewById(R.id.textview_hsatransactionaccounts_contributiontoaccount);
        fromDistributionAccountTextView = view.findViewById(R.id.textview_hsatransactionaccounts_distributionfromaccount);
        toDistributionAccountSpinner = view.findViewById(R.id.spinner_hsatransactionaccounts_distributiontoaccount);
        errorMessageText = view.findViewById(R.id.textview_hsatransactionaccounts_errormessage);
        confirmationMessageText = view.findViewById(R.id.textview_hsatransactionaccounts_confirmationmessage);
        createBankAccountButton = view.findViewById(R.id.button_hsatransactionaccounts_createbankaccount);
        nextButton = view.findViewById(R.id.button_hsatransactionaccounts_next);

        // Theme everything.
        setupTabTextColors();
        // Child indices 0 and 1 exist only because both tabs were added just above.
        colorManager.applyDrawableTint(tabHost.getTabWidget().getChildTabViewAt(0).getBackground());
        colorManager.applyDrawableTint(tabHost.getTabWidget().getChildTabViewAt(1).getBackground());
        colorManager.applyTitleBar(screenTitle);
        colorManager.applyPrimaryText((TextView)view.findViewById(R.id.textview_hsatransactionaccounts_distributionfromlabel));
        colorManager.applyPrimaryText(fromDistributionAccountTextView);
        colorManager.applyPrimaryText((TextView)view.findViewById(R.id.textview_hsatransactionaccounts_distributiontolabel));
        colorManager.applyPrimaryText((TextView)view.findViewById(R.id.textview_hsatransactionaccounts_contributionfromlabel));
        colorManager.applyPrimaryText((TextView)view.findViewById(R.id.textview_hsatransactionaccounts_contributiontolabel));
        colorManager.applyPrimaryText(toContributionAccountTextView);
        colorManager.applyPrimaryText(confirmationMessageText);
        colorManager.applyPrimaryText(errorMessageText);
        colorManager.applyRaisedButton(nextButton);
        // Loading text stays visible and the tabs stay hidden until bindView runs; if the fetch
        // never completes, this is what remains on screen.
        loadingText.setVisibility(View.VISIBLE);
        colorManager.applyPrimaryText(loadingText);
        tabHost.setVisibility(View.GONE);
        // Automatic state saving of the spinners is turned off; their positions are saved and
        // restored by hand instead, after bindView has set the adapters.
        fromContributionAccountSpinner.setSaveEnabled(false);
        toDistributionAccountSpinner.setSaveEnabled(false);
        errorMessageText.setVisibility(View.GONE);
        confirmationMessageText.setVisibility(View.GONE);
        // Colors are read here, after applyPrimaryText on the error view, so the "default"
        // restored later is the themed primary color.
        defaultTextViewColors = errorMessageText.getTextColors();

        // Initial launch or rebuild following orientation change? Reload if the accounts were not loaded before.
        if (savedInstanceState == null || savedInstanceState.getSerializable(ACCOUNTS_DTO_KEY) == null)
            getHsaTransactionAccounts();
        else {
            // Restore path: no network call is made; the DTO from the bundle is bound directly
            // with the saved tab index.
            transactionAccountsDto = (HsaTransactionAccountsDto)savedInstanceState.getSerializable(ACCOUNTS_DTO_KEY);
            bindView(savedInstanceState.getInt(CURRENT_TAB_INDEX_KEY));
            // Selections are applied only after bindView because bindView installs the adapters
            // these positions index into.
            fromContributionAccountSpinner.setSelection(savedInstanceState.getInt(FROM_SPINNER_POSITION_KEY));
            toDistributionAccountSpinner.setSelection(savedInstanceState.getInt(TO_SPINNER_POSITION_KEY));
        }

        return view;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);

        // Save the current tab index, from spinner position, and to spinner position.
        outState.putInt(CURRENT_TAB_INDEX_KEY, tabHost.getCurrentTab());
        // getSelectedItemPosition returns INVALID_POSITION (-1) when the spinner has no adapter or
        // no selection.
        outState.putInt(FROM_SPINNER_POSITION_KEY, fromContributionAccountSpinner.getSelectedItemPosition());
        outState.putInt(TO_SPINNER_POSITION_KEY, toDistributionAccountSpinner.getSelectedItemPosition());
        // Stores null if no fetch has succeeded yet; onCreateView then treats the saved state as
        // absent and fetches again.
        outState.putSerializable(ACCOUNTS_DTO_KEY, transactionAccountsDto);
    }

    /**
     * Resolves the accounts URI and starts the GET; nothing is returned here, and the result
     * arrives later in onCallback.
     */
    private void getHsaTransactionAccounts() {
        // Without a context the startup bundle cannot be loaded, so no fetch starts and the
        // loading text stays visible.
        if (getContext() == null)
            return;

        PostLoginStartupBundle.load(getContext(), new PostLoginStartupListener() {
            @Override
            public void onPostLoginStartupBundleReady(PostLoginStartupBundle data) {
                String uriString;

                // If there is a screen bundle argument containing a URI string, get it from there, otherwise, use the
                // post-login startup bundle.
                if (HsaTransactionAccountsFragment.this.getArguments() != null && HsaTransactionAccountsFragment.this.getArguments().containsKey(HSA_TRANSACTION_ACCOUNTS_URI_KEY))
                    uriString = Uri.parse(HsaTransactionAccountsFragment.this.getArguments().getString(HSA_TRANSACTION_ACCOUNTS_URI_KEY)).toString();
                else {
                    // Fallback to the URI from the post-login startup data; when it is null the
                    // listener returns without fetching or showing any error.
                    Uri uri = data.getStartupData().getUri();
                    if (uri == null)
                        return;

                    uriString = uri.toString();
                }

                // Kick off Distil proxy token request.
                final String capturedUriString = uriString;
                // uriString is copied to a final local because it is assigned in two branches and
                // so cannot be captured by the lambda directly. The check hands back credentials
                // and a cookie value, and both are passed into the GET.
                DistilChecks.checkProxyProtection(getContext(), DistilProtection.fromFragment(HsaTransactionAccountsFragment.this),
                    uriString, (ChartCallbackParams credentials, String distilCookieValue, boolean isBotDetected) -> {
                    // A bot detection shows the generic error dialog and skips the request
                    // entirely.
                    if (isBotDetected)
                        displayDefaultErrorDialog();
                    else
                        RestRequestTask.fetchGet(capturedUriString, HsaTransactionAccountsDto.class, false,
                                HsaTransactionAccountsFragment.this, distilCookieValue, credentials);
                });
            }
        });
    }

    /**
     * Receives the GET result; non-null data means success, otherwise isLoginFailed chooses
     * between the login-result dialog and the generic dialog.
     */
    @Override
    public void onCallback(ServiceResult<HsaTransactionAccountsDto> result) {
        loadingText.setVisibility(View.GONE);

        // Process result.
        if (result.data != null) {
            // Stored before bindView because bindView reads it; the null tab index lets bindView
            // choose the default tab.
            transactionAccountsDto = result.data;
            bindView(null);
        }
        else {
            // Display dialog with login result error.
            if (result.isLoginFailed())
                displayConsumerLoginResultErrorDialog(result.loginResult);
            else
                // General error.
                displayDefaultErrorDialog();
        }
    }

    private void displayConsumerLoginResultErrorDialog(ConsumerLoginResult loginResult) {
        // Inform user with dialog.
        ErrorDialogFragment dialogFragment = new ErrorDialogFragment();
        // The true flag is passed straight into the dialog's login-result setup, which decides
        // which options it offers.
        dialogFragment.showLoginResultOptions(loginResult, true);
        ((BenefitsBaseActivity) getActivity()).showDialogFragment(dialogFragment);
    }

    /**
     * Shared by the failed-fetch path and the bot-detection path.
     */
    private void displayDefaultErrorDialog() {
        // Inform user with dialog.
        ErrorDialogFragment dialogFragment = new ErrorDialogFragment();
        dialogFragment.showDefaultLoginError();
        // When the fragment is detached there is no activity to host the dialog, so it is not
        // shown.
        if (getActivity() != null)
            ((BenefitsBaseActivity) getActivity()).showDialogFragment(dialogFragment);
    }

    /**
     * tabIndex is null on a fresh load and the saved index on restore; the boxed type is what
     * carries that distinction.
     */
    private void bindView(Integer tabIndex) {
        // Track page view.
        AnalyticsTracker.getInstance().trackRawState(transactionAccountsDto.analyticsScreenName);

        // Bind view to accounts data transfer object.
        loadingText.setVisibility(View.GONE);
        tabHost.setVisibility(View.VISIBLE);
        // Example: a fresh load with isHSADistributionAllowed false gives !false ? 1 : 0 = 1,
        // opening the contribution tab; when it is true the distribution tab (0) opens.
        if (tabIndex != null)
            // Tab index is known when the fragment is rebuilt from saved state.
            tabHost.setCurrentTab(tabIndex);
        else
            tabHost.setCurrentTab(!transactionAccountsDto.isHSADistributionAllowed ? 1 : 0);
        // Titles are set only while the view and activity both exist.
        if (screenTitle != null && getActivity() != null) {
            screenTitle.setText(transactionAccountsDto.screenTitle);
            ((BenefitsBaseActivity) getActivity()).setToolbarTitle(transactionAccountsDto.toolbarTitle);
        }
        // The tab strip and its change listener exist only when both transfer kinds are allowed;
        // otherwise the strip is hidden and the user stays on the tab chosen above.
        if (transactionAccountsDto.isHSAContributionAllowed && transactionAccountsDto.isHSADistributionAllowed)
            tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
                @Override public void onTabChanged(String tabId) {
                    // Each switch swaps the title colors and rebinds the new tab's controls, which
                    // also replaces the Next button's click handler.
                    setupTabTextColors();
                    bindAccounts();
                }
            });
        else
            tabHost.getTabWidget().setVisibility(View.GONE);
        // Called directly for the starting tab because setCurrentTab ran before the listener was
        // installed, so the listener did not see it.
        setupTabTextColors();
        bindAccounts();
        // The add-bank-account button appears only when both the link text and the link URL are
        // present.
        if (transactionAccountsDto.addBankAccountLinkText != null && transactionAccountsDto.addBankAccountLinkUrl != null) {
            createBankAccountButton.setVisibility(View.VISIBLE);
            createBankAccountButton.setText(transactionAccountsDto.addBankAccountLinkText);
            // The URL is read from the DTO at click time, and the screen is opened with no title
            // or screen type.
            createBankAccountButton.setOnClickListener(v -> ((BenefitsBaseActivity)requireActivity()).openScreen(Uri.parse(transactionAccountsDto.addBankAccountLinkUrl), null, null));
            colorManager.applyButtonText(createBankAccountButton);
        }
        else
            createBankAccountButton.setVisibility(View.GONE);
    }

    private void bindAccounts() {
        // Chooses by the current content view's id rather than the tab index, so the binding
        // follows whichever content is actually showing.
        if (tabHost.getCurrentView().getId() == R.id.gridlayout_hsatransactionaccounts_contribution)
            bindAccountsForContribution();
        else
            bindAccountsForDistribution();
    }

    /**
     * Contribution tab: the source comes from a spinner, and the destination is the funded account
     * shown as text.
     */
    private void bindAccountsForContribution() {
        bindSpinner(fromContributionAccountSpinner, transactionAccountsDto.contributionFromAccounts);
        bindTextView(toContributionAccountTextView, transactionAccountsDto.fundedAccounts);
        // With no adapter (null or empty list) no selection event can arrive, so validation runs
        // once right away. Otherwise the listener is reinstalled here, because bindSpinner removed
        // it, and it validates whenever a selection is reported.
        if (fromContributionAccountSpinner.getAdapter() == null)
            validateForContribution();
        else
            fromContributionAccountSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    validateForContribution();
                }
                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
        // Clears any earlier confirmation; validation sets it again only when the chosen account
        // is usable.
        confirmationMessageText.setText("");
        // The Next handler is replaced on every rebind, so it always submits for the tab being
        // shown.
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                submitForContribution();
            }
        });
    }

    /**
     * Distribution tab mirrors the contribution one: the funded account is the source text, and
     * the destination comes from the spinner.
     */
    private void bindAccountsForDistribution() {
        bindTextView(fromDistributionAccountTextView, transactionAccountsDto.fundedAccounts);
        bindSpinner(toDistributionAccountSpinner, transactionAccountsDto.distributionToAccounts);
        // Same rule as for contributions: validate now when there is no adapter, otherwise on each
        // reported selection.
        if (toDistributionAccountSpinner.getAdapter() == null)
            validateForDistribution();
        else
            toDistributionAccountSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    validateForDistribution();
                }
                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
        confirmationMessageText.setText("");
        // Replaces the contribution handler if the user came from the other tab.
        nextButton.setOnClickListener(v -> submitForDistribution());
    }

    /**
     * Shows one list element and keeps the object itself in the view's tag; the validate and
     * submit methods read it back from there.
     */
    private <T> void bindTextView(TextView textView, List<T> list) {
        if (list != null && list.size() > 0) {
            // If there are two items, the second is always what we want.
            T item = list.get(list.size() == 2 ? 1 : 0);
            textView.setText(item.toString());
            textView.setTag(item);
        }
        else {
            // A null tag makes validation skip the per-account checks.
            textView.setText(null);
            textView.setTag(null);
        }
    }

    private <T> void bindSpinner(Spinner spinner, List<T> list) {
        // A null adapter marks "no accounts"; the bindAccountsFor methods test for it with
        // getAdapter().
        if (list != null && list.size() > 0) {
            // Remove notification listener to prevent callback when changing state.
            spinner.setOnItemSelectedListener(null);
            // Items are displayed through their toString(), as ArrayAdapter does by default.
            ArrayAdapter<T> adapter = new ArrayAdapter<>(getActivity(), R.layout.item_hsatransactionaccountsspinner, list);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            // Same two-item rule as bindTextView: with 2 items position 1 is selected, otherwise
            // the spinner's default first position stays.
            spinner.setAdapter(adapter);
            // If there are two items, the second is always what we want.
            if (list.size() == 2)
                spinner.setSelection(1);
        }
        else
            spinner.setAdapter(null);
    }

    /**
     * Clears the message, then checks the funded account, then the selected source account; the
     * overall DTO message is applied last and only if nothing is visible yet.
     */
    private void validateForContribution() {
        setErrorMessage(null, null);

        // Validate the funded account. If it's valid, validate the account specified from the spinner list.
        FundedAccountDto fundedAccount = (FundedAccountDto)toContributionAccountTextView.getTag();
        if (fundedAccount != null) {
            // A funded account that disallows contributions blocks Next and shows its own message
            // and type.
            if (!fundedAccount.isHSAContributionAllowed) {
                setErrorMessage(fundedAccount.contributionErrorMessage, fundedAccount.contributionErrorMessageType);
                setNextButtonEnabled(false);
            }
            else {
                // Only validate if an item from the spinner is selected.
                HsaContributionAccountDto contributionAccount = (HsaContributionAccountDto)fromContributionAccountSpinner.getSelectedItem();
                if (contributionAccount != null) {
                    // Shows the account's own message (a null or empty one hides the view), and
                    // enables Next according to isUsable, with the success text as the
                    // confirmation.
                    setErrorMessage(contributionAccount.errorMessage, contributionAccount.errorMessageType);
                    setNextButtonEnabled(contributionAccount.isUsable, contributionAccount.successMessage);
                }
                else
                    setNextButtonEnabled(false);
            }
        }

        // If there is an overall error message, display it. But don't overwrite any error that was just displayed.
        if (transactionAccountsDto.hsaContributionErrorMessage != null && errorMessageText.getVisibility() != View.VISIBLE) {
            // Because of the visibility check, any per-account message takes precedence; the
            // overall message is always typed as an error and always disables Next.
            setErrorMessage(transactionAccountsDto.hsaContributionErrorMessage, ERROR_MESSAGE_TYPE);
            setNextButtonEnabled(false);
        }
    }

    /**
     * Same steps as validateForContribution, using the distribution flags and messages and the
     * destination spinner.
     */
    private void validateForDistribution() {
        setErrorMessage(null, null);

        // Validate the funded account. If it's valid, validate the account specified in the spinner.
        FundedAccountDto fundedAccount = (FundedAccountDto)fromDistributionAccountTextView.getTag();
        if (fundedAccount != null) {
            if (!fundedAccount.isHSADistributionAllowed) {
                // A funded account that disallows distributions blocks Next with its own message
                // and type.
                setErrorMessage(fundedAccount.distributionErrorMessage, fundedAccount.distributionErrorMessageType);
                setNextButtonEnabled(false);
            }
            else {
                // Only validate if an item from the spinner is selected.
                HsaDistributionAccountDto distributionAccount = (HsaDistributionAccountDto)toDistributionAccountSpinner.getSelectedItem();
                if (distributionAccount != null) {
                    // Same as for contributions: Next follows isUsable, and a usable account shows
                    // its success text.
                    setErrorMessage(distributionAccount.errorMessage, distributionAccount.errorMessageType);
                    setNextButtonEnabled(distributionAccount.isUsable, distributionAccount.successMessage);
                }
                else
                    setNextButtonEnabled(false);
            }
        }

        // If there is an overall error message, display it. But don't overwrite any error that was just displayed.
        if (transactionAccountsDto.hsaDistributionErrorMessage != null && errorMessageText.getVisibility() != View.VISIBLE) {
            // Shown only when no per-account message is already visible.
            setErrorMessage(transactionAccountsDto.hsaDistributionErrorMessage, ERROR_MESSAGE_TYPE);
            setNextButtonEnabled(false);
        }
    }

    /**
     * Overload with empty confirmation text, used on every path that disables Next.
     */
    private void setNextButtonEnabled(boolean enabled) {
        setNextButtonEnabled(enabled, "");
    }

    private void setNextButtonEnabled(boolean enabled, String confirmationMessage) {
        confirmationMessageText.setText(confirmationMessage);
        // The confirmation line is visible exactly when Next is enabled.
        confirmationMessageText.setVisibility(enabled ? View.VISIBLE : View.GONE);
        nextButton.setEnabled(enabled);
    }

    private void setErrorMessage(String message, String type) {
        errorMessageText.setText(null);
        // A null or empty message hides the view, and the text was already cleared above.
        if (message != null && !message.isEmpty()) {
            errorMessageText.setText(message);
            // ERROR in any letter case gets the themed error color; any other type, or null,
            // restores the colors saved in onCreateView.
            if (type != null && type.equalsIgnoreCase(ERROR_MESSAGE_TYPE))
                colorManager.applyErrorText(errorMessageText);
            else
                errorMessageText.setTextColor(defaultTextViewColors);
            errorMessageText.setVisibility(View.VISIBLE);
        }
        else
            errorMessageText.setVisibility(View.GONE);
    }

    private void setupTabTextColors() {
        // The current tab's title gets the action style and the other tab's the contrast style;
        // for example, current 1 gives other 0, so this assumes exactly two tabs.
        colorManager.applyActionButtonText(getTabTitleTextView(tabHost.getCurrentTab()));
        colorManager.applyActionButtonTextContrast(getTabTitleTextView(tabHost.getCurrentTab() == 0 ? 1 : 0));
    }

    private TextView getTabTitleTextView(int tabIndex) {
        // android.R.id.title is the text view inside the default indicator that the platform
        // builds for a string label.
        return tabHost.getTabWidget().getChildTabViewAt(tabIndex).findViewById(android.R.id.title);
    }

    private void submitForContribution() {
        HsaContributionAccountDto contributionAccount = (HsaContributionAccountDto)fromContributionAccountSpinner.getSelectedItem();
        FundedAccountDto toContributionAccount = (FundedAccountDto)toContributionAccountTextView.getTag();
        // The transfer URI is built from the funded account's contribution form URL plus each
        // account's type and id, with the source passed before the destination.
        Uri uri = FormUrlBuilder.buildTransferUri(toContributionAccount.contributionFormUrl, contributionAccount.accountType, contributionAccount.accountId, toContributionAccount.accountType, toContributionAccount.accountId);
        ((BenefitsBaseActivity)getActivity()).openScreen(uri, transactionAccountsDto.screenTitle, ScreenType.Generic);
    }

    private void submitForDistribution() {
        FundedAccountDto fromDistributionAccount = (FundedAccountDto)fromDistributionAccountTextView.getTag();
        HsaDistributionAccountDto distributionAccount = (HsaDistributionAccountDto)toDistributionAccountSpinner.getSelectedItem();

        // Use the funded account's distribution form url. If the distribution to account defines its own form url,
        // use that instead.
        String formUrl = fromDistributionAccount.distributionFormUrl;
        // Example: a funded distributionFormUrl with a null or empty destination formUrl keeps the
        // funded URL; a non-empty destination formUrl replaces it.
        if (distributionAccount.formUrl != null && !distributionAccount.formUrl.isEmpty())
            formUrl = distributionAccount.formUrl;
        // The source (funded account) comes before the destination, matching the argument order
        // used for contributions.
        Uri uri = FormUrlBuilder.buildTransferUri(formUrl, fromDistributionAccount.accountType, fromDistributionAccount.accountId, distributionAccount.accountType, distributionAccount.accountId);
        ((BenefitsBaseActivity)getActivity()).openScreen(uri, transactionAccountsDto.screenTitle, ScreenType.Generic);
    }
}
