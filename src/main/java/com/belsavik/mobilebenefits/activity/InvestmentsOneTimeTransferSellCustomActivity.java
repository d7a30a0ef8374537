/*
 * Shows a sell-side custom one-time transfer in one fragment container, with a list fragment and a
 * dollar-entry fragment that swap in and out. showScreen places and binds the list fragment.
 * Selecting an item pushes the dollar-entry fragment onto the back stack, and saving pops back
 * with the amount. A blocked item or a details button opens a resource instead. Both fragments
 * report only to this activity, through listeners set in onAttachFragment, and the fragment in the
 * container decides binding, back navigation and titles.
 */
package com.belsavik.mobilebenefits.activity;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.belsavik.mobilebenefits.fragment.InvestmentsOneTimeTransferSellCustomEnterDollarAmountFragment;
import com.belsavik.mobilebenefits.fragment.InvestmentsOneTimeTransferSellCustomFragment;
import com.belsavik.mobilebenefits.nba.R;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.Screen;

import java.math.BigDecimal;

public class InvestmentsOneTimeTransferSellCustomActivity extends ScreenActivity implements
        InvestmentsOneTimeTransferSellCustomFragment.InvestmentsOneTimeTransferSellCustomListener,
        InvestmentsOneTimeTransferSellCustomEnterDollarAmountFragment.InvestmentsOneTimeTransferSellCustomEnterDollarAmountListener, BenefitsBaseActivity.BackNavigable {

    /**
     * The list fragment created or found by showScreen. It is null before the first call and after
     * a failed transaction, and it is not changed when the dollar-entry fragment replaces it.
     */
    private InvestmentsOneTimeTransferSellCustomFragment currentFragment;

    /**
     * Checks what the container holds rather than a stored flag, so the answer survives the
     * activity being recreated.
     */
    private boolean isEnterDollarAmountShown() {
        return (getSupportFragmentManager().findFragmentById(R.id.fragment_container)) instanceof InvestmentsOneTimeTransferSellCustomEnterDollarAmountFragment;
    }

    /**
     * Fragments the manager rebuilds after a restore also pass through here, so their listeners
     * are set again without showScreen.
     */
    @Override
    public void onAttachFragment(Fragment fragment) {
        if (fragment instanceof InvestmentsOneTimeTransferSellCustomFragment) {
            ((InvestmentsOneTimeTransferSellCustomFragment) fragment).setListener(this);
        } else if (fragment instanceof InvestmentsOneTimeTransferSellCustomEnterDollarAmountFragment) {
            ((InvestmentsOneTimeTransferSellCustomEnterDollarAmountFragment) fragment).setListener(this);
        }
    }

    @Override
    public void showScreen(Screen screen, boolean wasRestored) {

        // The layout is set only on the first call. Later calls keep the container and its
        // fragments.
        if (this.findViewById(R.id.fragment_container) == null) {
            setContentView(R.layout.activity_fragment_container);
        }

        openStartupScreen();
        setScreen(screen);

        // The screen was already set above. Skipping the bind here leaves the dollar-entry
        // fragment on top and the list fragment under it as they were.
        if (isEnterDollarAmountShown()) {
            // Do nothing, enter dollar amount is shown over the sell custom fragment which is what needs binding
            // This activity's screen was already set further above
        } else {

            if (wasRestored) {
                // On restore the manager has already put the list fragment back. The check above
                // ensures that it, not the dollar-entry fragment, is in the container.
                currentFragment = (InvestmentsOneTimeTransferSellCustomFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_container);
            } else {
                if (this.findViewById(R.id.fragment_container) != null) {
                    try {
                        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                        // The earlier list fragment is removed in the same transaction as the new
                        // one is added. For example, two non-restored calls end with only the
                        // second fragment added and bound.
                        if (currentFragment != null) {
                            transaction = transaction.remove(currentFragment);
                        }
                        currentFragment = new InvestmentsOneTimeTransferSellCustomFragment();
                        transaction.add(R.id.fragment_container, currentFragment);
                        // The commit is allowed even after state was saved, and it is lost if the
                        // activity is later restored.
                        transaction.commitAllowingStateLoss();
                    } catch (Exception exception) {
                        exception.printStackTrace();
                        // Null here makes the bind below skip a fragment that was never added.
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
        // This is true only while the dollar-entry fragment is showing, the one state in which
        // this activity has pushed a back-stack entry.
        return isEnterDollarAmountShown();
    }

    @Override
    public void goBack() {
        getSupportFragmentManager().popBackStack();
    }

    @Override
    public void onInvestmentsOneTimeTransferSellCustomResume() {
        // Sets the activity screen's title back when the list fragment resumes, after the
        // dollar-entry fragment used its own.
        setToolbarTitle(getScreen().title);
    }

    @Override
    public void onInvestmentsOneTimeTransferSellCustomItemSelected(String fundName, String listItemContentWithId, String currentBalanceLabel, String currentBalance, String tickerSymbolLabel, String tickerSymbolValue, String detailsButtonLabel, String detailsButtonUri, String detailsButtonScreenTitle, String detailsButtonListItemContent, String title, BigDecimal sellDollarAmountInitialValue, String sellDollarAmountHint, String sellDollarAmountHelperText, BigDecimal sellDollarAmountMinValue, BigDecimal sellDollarAmountMaxValue, String sellDollarAmountMaxValueError, int sellDollarAmountMaxLength, String sellDollarAmountMinValueError, String sellDollarAmountGenericError, String sellDollarAmountLiquidationError, String saveLabel) {
        // Unlike the buy flow, the sell flow passes a maximum value with its error text and a
        // liquidation error. All values are forwarded unchanged.
        InvestmentsOneTimeTransferSellCustomEnterDollarAmountFragment fragment = InvestmentsOneTimeTransferSellCustomEnterDollarAmountFragment.newInstance(fundName, listItemContentWithId, currentBalanceLabel, currentBalance, tickerSymbolLabel, tickerSymbolValue, detailsButtonLabel, detailsButtonUri, detailsButtonScreenTitle, detailsButtonListItemContent, title, sellDollarAmountInitialValue, sellDollarAmountHint, sellDollarAmountHelperText, sellDollarAmountMinValue, sellDollarAmountMaxValue, sellDollarAmountMaxValueError, sellDollarAmountMaxLength, sellDollarAmountMinValueError, sellDollarAmountGenericError, sellDollarAmountLiquidationError, saveLabel);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction = transaction.replace(R.id.fragment_container, fragment); // Removes InvestmentsOneTimeTransferSellCustomFragment and makes InvestmentsOneTimeTransferSellCustomEnterDollarAmountFragment visible
        transaction = transaction.addToBackStack(null); // Adds the transaction to the back stack so that it can be rewound by going back
        transaction.commit();
    }

    @Override
    public void onInvestmentsOneTimeTransferSellCustomEnterDollarAmountResume(String title) {
        setToolbarTitle(title);
    }

    @Override
    public void onInvestmentsOneTimeTransferSellCustomEnterDollarAmountSaveButtonClick(String investmentIdentifier, BigDecimal dollarAmount) {
        // The pop must finish before the container is looked up. An asynchronous pop would still
        // show the dollar-entry fragment, and the amount would not be passed on.
        getSupportFragmentManager().popBackStackImmediate();
        Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        // The amount goes only to a list fragment actually found in the container, keyed by
        // investment identifier.
        if (currentFragment instanceof InvestmentsOneTimeTransferSellCustomFragment) {
            ((InvestmentsOneTimeTransferSellCustomFragment) currentFragment).setInputTextFieldValueUsingSellDollarAmount(investmentIdentifier, dollarAmount);
        }
    }

    @Override
    public void onInvestmentsOneTimeTransferSellCustomEnterDollarAmountDetailsButtonClick(String resourceUrl, String title, String messageKey) {
        openResourceUrl(resourceUrl, title, messageKey);
    }

    /**
     * A blocked item does not open dollar entry. It opens the given resource, just as the details
     * button does.
     */
    @Override
    public void onInvestmentsOneTimeTransferSellCustomBlockedItemSelected(String resourceUrl, String title, String messageKey) {
        openResourceUrl(resourceUrl, title, messageKey);
    }
}
