/*
 * Runs a two-step sell flow in one fragment container: a fund list fragment built from the Screen,
 * and an entry fragment for the dollar amount to sell from one fund. showScreen creates or
 * recovers the list fragment and binds the Screen to it. Choosing a fund pushes the entry fragment
 * onto the back stack with that fund's labels, starting value, min and max limits and the
 * max-value error text. Saving pops it and returns the amount, keyed by listItemContentWithId, to
 * the list fragment. Listeners are attached in onAttachFragment, and Back is claimed only while
 * the entry fragment shows.
 */
package com.belsavik.mobilebenefits.activity;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.belsavik.mobilebenefits.fragment.InvestmentsTransferDollarToDollarSellEnterDollarAmountFragment;
import com.belsavik.mobilebenefits.fragment.InvestmentsTransferDollarToDollarSellFragment;
import com.belsavik.mobilebenefits.nba.R;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.Screen;

import java.math.BigDecimal;

public class InvestmentsTransferDollarToDollarSellActivity extends ScreenActivity implements
        InvestmentsTransferDollarToDollarSellFragment.InvestmentsTransferDollarToDollarSellListener,
        InvestmentsTransferDollarToDollarSellEnterDollarAmountFragment.InvestmentsTransferDollarToDollarSellEnterDollarAmountListener,
        BenefitsBaseActivity.BackNavigable
{
    /**
     * List fragment created here or found on restore. A later non-restoring showScreen removes it
     * before adding a new one, and it is nulled after a failed transaction so bindScreen is
     * skipped.
     */
    private InvestmentsTransferDollarToDollarSellFragment investmentsTransferDollarToDollarSellFragment;

    /**
     * The framework calls this for each attached fragment, including ones it recreates after a
     * configuration change, so listener wiring does not depend on who created the fragment.
     */
    @Override
    public void onAttachFragment(Fragment fragment)
    {
        if(fragment instanceof InvestmentsTransferDollarToDollarSellFragment) {
            ((InvestmentsTransferDollarToDollarSellFragment) fragment).setListener(InvestmentsTransferDollarToDollarSellActivity.this);
        } else if(fragment instanceof InvestmentsTransferDollarToDollarSellEnterDollarAmountFragment) {
            ((InvestmentsTransferDollarToDollarSellEnterDollarAmountFragment) fragment).setListener(InvestmentsTransferDollarToDollarSellActivity.this);
        }
    }

    @Override
    public void showScreen(Screen screen, boolean restoring)
    {
        // The layout is inflated only if the container is missing, so repeated calls keep the
        // current view and fragments.
        if(findViewById(R.id.fragment_container) == null) {
            setContentView(R.layout.activity_fragment_container);
        }
        openStartupScreen();
        setScreen(screen);
        // While the entry fragment is on screen, the list fragment underneath is neither replaced
        // nor rebound, so the amounts already typed into the list survive.
        if(isEnterDollarAmountShowing()) {
            // leave current fragment alone
        } else {
            if(restoring) {
                // On restore the framework has already reinstated the list fragment, so it is read
                // back from the container rather than added twice.
                investmentsTransferDollarToDollarSellFragment = (InvestmentsTransferDollarToDollarSellFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_container);
            } else if(findViewById(R.id.fragment_container) != null) {
                try {
                    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                    if(investmentsTransferDollarToDollarSellFragment != null) {
                        transaction.remove(investmentsTransferDollarToDollarSellFragment);
                    }
                    transaction.add(R.id.fragment_container, investmentsTransferDollarToDollarSellFragment = new InvestmentsTransferDollarToDollarSellFragment());
                    // commitAllowingStateLoss lets the commit proceed after the activity state has
                    // been saved, where commit would throw.
                    transaction.commitAllowingStateLoss();
                } catch(Exception e) {
                    e.printStackTrace();
                    investmentsTransferDollarToDollarSellFragment = null;
                }
            }
            if(investmentsTransferDollarToDollarSellFragment != null) {
                investmentsTransferDollarToDollarSellFragment.bindScreen(screen);
            }
        }
    }

    private boolean isEnterDollarAmountShowing()
    {
        return getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof InvestmentsTransferDollarToDollarSellEnterDollarAmountFragment;
    }

    @Override
    public void onInvestmentsTransferDollarToDollarSellResume()
    {
        // The title is a fixed string resource rather than the Screen title, so it does not depend
        // on setScreen.
        setToolbarTitle(getString(R.string.investmentstransferdollartodollarsell_toolbartitle));
    }

    @Override
    public void onInvestmentsTransferDollarToDollarSellItemSelected(String fundName,
                                                                    String listItemContentWithId,
                                                                    String currentBalanceLabel,
                                                                    String currentBalance,
                                                                    String tickerSymbolLabel,
                                                                    String tickerSymbolValue,
                                                                    String detailsButtonLabel,
                                                                    String detailsButtonUri,
                                                                    String detailsButtonScreenTitle,
                                                                    String detailsButtonListItemContent,
                                                                    String title,
                                                                    BigDecimal sellDollarAmountInitialValue,
                                                                    String sellDollarAmountHint,
                                                                    String sellDollarAmountHelperText,
                                                                    BigDecimal sellDollarAmountMinValue,
                                                                    BigDecimal sellDollarAmountMaxValue,
                                                                    String sellDollarAmountMaxValueError,
                                                                    int sellDollarAmountMaxLength)
    {
        // Unlike the buy flow, no remaining amount is passed. Instead a max value and its error
        // text go along, so the entry fragment can reject amounts above the limit chosen for this
        // fund.
        Fragment nextFragment = InvestmentsTransferDollarToDollarSellEnterDollarAmountFragment.newInstance(fundName,
                listItemContentWithId,
                currentBalanceLabel,
                currentBalance,
                tickerSymbolLabel,
                tickerSymbolValue,
                detailsButtonLabel,
                detailsButtonUri,
                detailsButtonScreenTitle,
                detailsButtonListItemContent,
                title,
                sellDollarAmountInitialValue,
                sellDollarAmountHint,
                sellDollarAmountHelperText,
                sellDollarAmountMinValue,
                sellDollarAmountMaxValue,
                sellDollarAmountMaxValueError,
                sellDollarAmountMaxLength);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // replace plus addToBackStack(null) records the swap, so one pop restores the list
        // fragment with its state.
        transaction.replace(R.id.fragment_container, nextFragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    @Override
    public void onInvestmentsTransferDollarToDollarSellBlockedItemSelected(String resourceUrl, String title, String messageKey)
    {
        openResourceUrl(resourceUrl, title, messageKey);
    }

    @Override
    public void onInvestmentsTransferDollarToDollarSellEnterDollarAmountResume(String title)
    {
        setToolbarTitle(title);
    }

    @Override
    public void onInvestmentsTransferDollarToDollarSellEnterDollarAmountSaveButtonClick(String listItemContentWithId, BigDecimal userEnteredDollarAmount)
    {
        // Activity is telling the Enter $ fragment to pop off the back stack.
        getSupportFragmentManager().popBackStackImmediate();

        // Activity is telling the Sell $ fragment to update the input text field value
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        // popBackStackImmediate has already restored the list fragment synchronously. A queued pop
        // would leave the entry fragment in the container and this update would be skipped.
        if(fragment instanceof InvestmentsTransferDollarToDollarSellFragment) {
            ((InvestmentsTransferDollarToDollarSellFragment) fragment).setInputTextFieldValueUsingSellDollarAmount(listItemContentWithId,userEnteredDollarAmount);
        }

    }

    @Override
    public void onInvestmentsTransferDollarToDollarSellEnterDollarAmountDetailsButtonClick(String resourceUrl, String title, String messageKey)
    {
        openResourceUrl(resourceUrl, title, messageKey);
    }

    @Override
    public boolean canGoBack()
    {
        // True only while the entry fragment is in the container, which is exactly when goBack has
        // an entry to pop.
        return isEnterDollarAmountShowing();
    }

    @Override
    public void goBack()
    {
        // Queues the pop of the single entry transaction. No lookup follows, so running it
        // immediately is not needed.
        getSupportFragmentManager().popBackStack();
    }
}
