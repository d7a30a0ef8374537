/*
 * Shows a buy-side custom one-time transfer in one fragment container, with a list fragment and a
 * dollar-entry fragment that swap in and out. showScreen places and binds the list fragment.
 * Picking an item pushes the dollar-entry fragment onto the back stack. Saving pops back and
 * passes the amount to the list fragment. Both fragments talk only to this activity, through
 * listeners set in onAttachFragment, and whichever fragment sits in the container decides binding,
 * back navigation and the toolbar title.
 */
package com.belsavik.mobilebenefits.activity;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.belsavik.mobilebenefits.fragment.InvestmentsOneTimeTransferBuyCustomEnterDollarAmountFragment;
import com.belsavik.mobilebenefits.fragment.InvestmentsOneTimeTransferBuyCustomFragment;
import com.belsavik.mobilebenefits.nba.R;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.Screen;

import java.math.BigDecimal;

public class InvestmentsOneTimeTransferBuyCustomActivity extends ScreenActivity implements
        InvestmentsOneTimeTransferBuyCustomFragment.InvestmentsOneTimeTransferBuyCustomListener,
        InvestmentsOneTimeTransferBuyCustomEnterDollarAmountFragment.InvestmentsOneTimeTransferBuyCustomEnterDollarAmountListener, BenefitsBaseActivity.BackNavigable {

    /**
     * The list fragment that showScreen last created or found on restore. It is null before the
     * first showScreen and after a failed transaction. It is not updated when the dollar-entry
     * fragment replaces it.
     */
    private InvestmentsOneTimeTransferBuyCustomFragment currentFragment;

    /**
     * Looks at what the container holds instead of keeping a flag, so the answer stays right after
     * the activity is recreated with the dollar-entry fragment on top.
     */
    private boolean isEnterDollarAmountShown() {
        return (getSupportFragmentManager().findFragmentById(R.id.fragment_container)) instanceof InvestmentsOneTimeTransferBuyCustomEnterDollarAmountFragment;
    }

    /**
     * Runs for each fragment that attaches, including ones the fragment manager rebuilds after a
     * restore, so listeners are set again without showScreen creating anything.
     */
    @Override
    public void onAttachFragment(Fragment fragment) {
        if (fragment instanceof InvestmentsOneTimeTransferBuyCustomFragment) {
            ((InvestmentsOneTimeTransferBuyCustomFragment) fragment).setListener(this);
        } else if (fragment instanceof InvestmentsOneTimeTransferBuyCustomEnterDollarAmountFragment) {
            ((InvestmentsOneTimeTransferBuyCustomEnterDollarAmountFragment) fragment).setListener(this);
        }
    }

    @Override
    public void showScreen(Screen screen, boolean wasRestored) {

        // The layout is set only once. Later calls keep the existing container and the fragments
        // already in it.
        if (this.findViewById(R.id.fragment_container) == null) {
            setContentView(R.layout.activity_fragment_container);
        }

        openStartupScreen();
        setScreen(screen);

        // setScreen has already run, so the activity's screen is current even when the visible
        // fragment is the dollar-entry one and nothing is bound now.
        if (isEnterDollarAmountShown()) {
            // Do nothing, enter dollar amount is shown over the buy custom fragment which is what needs binding
            // This activity's screen was already set further above
        } else {

            if (wasRestored) {
                // On restore the fragment manager has already put the fragment back, so it is
                // looked up rather than created. The check above ensures that the list fragment is
                // what occupies the container here.
                currentFragment = (InvestmentsOneTimeTransferBuyCustomFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_container);
            } else {
                if (this.findViewById(R.id.fragment_container) != null) {
                    try {
                        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                        // Removing the earlier fragment in the same transaction leaves one
                        // fragment in the container. For example, a second non-restored call
                        // removes fragment A, adds B, and binds B.
                        if (currentFragment != null) {
                            transaction = transaction.remove(currentFragment);
                        }
                        currentFragment = new InvestmentsOneTimeTransferBuyCustomFragment();
                        transaction.add(R.id.fragment_container, currentFragment);
                        // The commit goes through even if state was already saved, at the cost of
                        // losing it on a later restore.
                        transaction.commitAllowingStateLoss();
                    } catch (Exception exception) {
                        exception.printStackTrace();
                        // Clearing the field makes the bind step below skip a fragment that was
                        // never added.
                        currentFragment = null;
                    }
                }
            }

            if (currentFragment != null) {
                currentFragment.bindScreen(screen);
            }
        }
    }

    @Override
    public boolean canGoBack() {
        return isEnterDollarAmountShown();
    }

    @Override
    public void goBack() {
        getSupportFragmentManager().popBackStack();
    }

    @Override
    public void onInvestmentsOneTimeTransferBuyCustomResume() {
        // The list fragment uses the activity screen's title, which sets it back after the
        // dollar-entry fragment showed its own title.
        setToolbarTitle(getScreen().title);
    }

    @Override
    public void onInvestmentsOneTimeTransferBuyCustomItemSelected(String fundName, String listItemContentWithId, String currentBalanceLabel, String currentBalance, String tickerSymbolLabel, String tickerSymbolValue, String detailsButtonLabel, String detailsButtonUri, String detailsButtonScreenTitle, String detailsButtonListItemContent, String title, BigDecimal remainingDollarAmount, String remainingDollarAmountLabel, BigDecimal buyDollarAmountInitialValue, String buyDollarAmountHint, String buyDollarAmountHelperText, BigDecimal buyDollarAmountMinValue, int buyDollarAmountMaxLength, String buyDollarAmountMinValueError, String buyDollarAmountGenericError, String saveLabel) {
        // Passes every selected-item value unchanged to the dollar-entry fragment. The limits,
        // hints and error texts come from the list fragment.
        InvestmentsOneTimeTransferBuyCustomEnterDollarAmountFragment fragment = InvestmentsOneTimeTransferBuyCustomEnterDollarAmountFragment.newInstance(fundName, listItemContentWithId, currentBalanceLabel, currentBalance, tickerSymbolLabel, tickerSymbolValue, detailsButtonLabel, detailsButtonUri, detailsButtonScreenTitle, detailsButtonListItemContent, title, remainingDollarAmount, remainingDollarAmountLabel, buyDollarAmountInitialValue, buyDollarAmountHint, buyDollarAmountHelperText, buyDollarAmountMinValue, buyDollarAmountMaxLength, buyDollarAmountMinValueError, buyDollarAmountGenericError, saveLabel);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction = transaction.replace(R.id.fragment_container, fragment); // Removes InvestmentsOneTimeTransferBuyCustomFragment and makes InvestmentsOneTimeTransferBuyCustomEnterDollarAmountFragment visible
        transaction = transaction.addToBackStack(null); // Adds the transaction to the back stack so that it can be rewound by going back
        transaction.commit();
    }

    @Override
    public void onInvestmentsOneTimeTransferBuyCustomEnterDollarAmountResume(String title) {
        setToolbarTitle(title);
    }

    @Override
    public void onInvestmentsOneTimeTransferBuyCustomEnterDollarAmountSaveButtonClick(String investmentIdentifier, BigDecimal dollarAmount) {
        // The pop must finish before the lookup below. An asynchronous pop would still leave the
        // dollar-entry fragment in the container, and the amount would be dropped.
        getSupportFragmentManager().popBackStackImmediate();
        Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        // The lookup uses a local variable, not the field, so whatever the pop actually restored
        // gets the amount keyed by investment identifier.
        if (currentFragment instanceof InvestmentsOneTimeTransferBuyCustomFragment) {
            ((InvestmentsOneTimeTransferBuyCustomFragment) currentFragment).setInputTextFieldValueUsingBuyDollarAmount(investmentIdentifier, dollarAmount);
        }
    }

    @Override
    public void onInvestmentsOneTimeTransferBuyCustomEnterDollarAmountDetailsButtonClick(String resourceUrl, String title, String messageKey) {
        // The details button on the dollar-entry fragment goes through the inherited resource
        // opener with the URL, title and message key unchanged.
        openResourceUrl(resourceUrl, title, messageKey);
    }
}
