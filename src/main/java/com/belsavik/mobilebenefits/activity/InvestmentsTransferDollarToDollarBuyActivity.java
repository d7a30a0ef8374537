/*
 * Runs a two-step buy flow in one fragment container: a fund list fragment built from the Screen,
 * and an entry fragment for a dollar amount on one fund. showScreen creates or recovers the list
 * fragment and binds the Screen to it. Selecting a fund pushes the entry fragment onto the back
 * stack with that fund's labels, remaining amount, starting value and limits. Saving pops it and
 * gives the amount, keyed by listItemContentWithId, back to the list fragment. Listeners are wired
 * in onAttachFragment, and Back is handled here only while the entry fragment is shown.
 */
package com.belsavik.mobilebenefits.activity;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.belsavik.mobilebenefits.fragment.InvestmentsTransferDollarToDollarBuyEnterDollarAmountFragment;
import com.belsavik.mobilebenefits.fragment.InvestmentsTransferDollarToDollarBuyFragment;
import com.belsavik.mobilebenefits.nba.R;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.Screen;

import java.math.BigDecimal;

public class InvestmentsTransferDollarToDollarBuyActivity extends ScreenActivity implements
        InvestmentsTransferDollarToDollarBuyFragment.InvestmentsTransferDollarToDollarBuyListener,
        InvestmentsTransferDollarToDollarBuyEnterDollarAmountFragment.InvestmentsTransferDollarToDollarBuyEnterDollarAmountListener,
        BenefitsBaseActivity.BackNavigable
{
    /**
     * List fragment added here or recovered on restore. A later non-restoring showScreen removes
     * it before adding a replacement, and it is cleared after a failed transaction so it is not
     * bound.
     */
    private InvestmentsTransferDollarToDollarBuyFragment investmentsTransferDollarToDollarBuyFragment;

    /**
     * Called for every fragment attached to the activity, including fragments the framework
     * restores after a configuration change, so both types always get this activity as their
     * listener.
     */
    @Override
    public void onAttachFragment(Fragment fragment)
    {
        if(fragment instanceof InvestmentsTransferDollarToDollarBuyFragment) {
            ((InvestmentsTransferDollarToDollarBuyFragment) fragment).setListener(InvestmentsTransferDollarToDollarBuyActivity.this);
        } else if(fragment instanceof InvestmentsTransferDollarToDollarBuyEnterDollarAmountFragment) {
            ((InvestmentsTransferDollarToDollarBuyEnterDollarAmountFragment) fragment).setListener(InvestmentsTransferDollarToDollarBuyActivity.this);
        }
    }

    @Override
    public void showScreen(Screen screen, boolean restoring)
    {
        // The container layout is inflated only when absent, which keeps the existing view and
        // fragments on a repeated showScreen call.
        if(findViewById(R.id.fragment_container) == null) {
            setContentView(R.layout.activity_fragment_container);
        }
        openStartupScreen();
        setScreen(screen);
        // With the entry fragment on top, the list fragment in the back stack is not touched or
        // rebound, so the amounts already entered in the list stay as they are.
        if(isEnterDollarAmountShowing()) {
            // leave current fragment alone
        } else {
            if(restoring) {
                // After recreation the list fragment is already back in the container, so it is
                // looked up; adding another would stack two list fragments.
                investmentsTransferDollarToDollarBuyFragment = (InvestmentsTransferDollarToDollarBuyFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_container);
            } else if(findViewById(R.id.fragment_container) != null) {
                try {
                    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                    if(investmentsTransferDollarToDollarBuyFragment != null) {
                        transaction.remove(investmentsTransferDollarToDollarBuyFragment);
                    }
                    transaction.add(R.id.fragment_container, investmentsTransferDollarToDollarBuyFragment = new InvestmentsTransferDollarToDollarBuyFragment());
                    // commitAllowingStateLoss allows the commit after the activity state has been
                    // saved, where commit would throw IllegalStateException.
                    transaction.commitAllowingStateLoss();
                } catch(Exception e) {
                    e.printStackTrace();
                    investmentsTransferDollarToDollarBuyFragment = null;
                }
            }
            if(investmentsTransferDollarToDollarBuyFragment != null) {
                investmentsTransferDollarToDollarBuyFragment.bindScreen(screen);
            }
        }
    }

    private boolean isEnterDollarAmountShowing()
    {
        return getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof InvestmentsTransferDollarToDollarBuyEnterDollarAmountFragment;
    }

    @Override
    public void onInvestmentsTransferDollarToDollarBuyResume()
    {
        // A fixed string resource sets the toolbar title, not the Screen title, so this callback
        // does not depend on setScreen having run.
        setToolbarTitle(getString(R.string.investmentstransferdollartodollarbuy_toolbartitle));
    }

    @Override
    public void onInvestmentsTransferDollarToDollarBuyItemSelected(String fundName,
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
                                                                   BigDecimal remainingDollarAmount,
                                                                   BigDecimal buyDollarAmountInitialValue,
                                                                   String buyDollarAmountHint,
                                                                   String buyDollarAmountHelperText,
                                                                   BigDecimal buyDollarAmountMinValue,
                                                                   int buyDollarAmountMaxLength)
    {
        // Amounts travel as BigDecimal, so an entered 10.10 reaches the entry fragment and comes
        // back exactly, with no binary double rounding.
        Fragment nextFragment = InvestmentsTransferDollarToDollarBuyEnterDollarAmountFragment.newInstance(fundName,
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
                remainingDollarAmount,
                buyDollarAmountInitialValue,
                buyDollarAmountHint,
                buyDollarAmountHelperText,
                buyDollarAmountMinValue,
                buyDollarAmountMaxLength);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // replace swaps out the list fragment and addToBackStack(null) records it, so one pop from
        // goBack or from the save callback restores the list.
        transaction.replace(R.id.fragment_container, nextFragment);
        transaction.addToBackStack(null);
        transaction.commit();

    }

    @Override
    public void onInvestmentsTransferDollarToDollarBuyBlockedItemSelected(String resourceUrl, String title, String messageKey)
    {
        openResourceUrl(resourceUrl, title, messageKey);
    }

    @Override
    public void onInvestmentsTransferDollarToDollarBuyEnterDollarAmountResume(String title)
    {
        setToolbarTitle(title);
    }

    @Override
    public void onInvestmentsTransferDollarToDollarBuyEnterDollarAmountSaveButtonClick(String listItemContentWithId, BigDecimal userEnteredDollarAmount)
    {
        // Activity is telling the Enter $ fragment to pop off the back stack.
        getSupportFragmentManager().popBackStackImmediate();

        // Activity is telling the Buy $ fragment to update the input text field value
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        // popBackStackImmediate has already run the pop synchronously, so the list fragment is in
        // the container here. The queued popBackStack would still show the entry fragment and the
        // update would be skipped.
        if(fragment instanceof InvestmentsTransferDollarToDollarBuyFragment) {
            ((InvestmentsTransferDollarToDollarBuyFragment) fragment).setInputTextFieldValueUsingBuyDollarAmount(listItemContentWithId,userEnteredDollarAmount);
        }
    }

    @Override
    public void onInvestmentsTransferDollarToDollarBuyEnterDollarAmountDetailsButtonClick(String resourceUrl, String title, String messageKey)
    {
        openResourceUrl(resourceUrl, title, messageKey);
    }

    @Override
    public boolean canGoBack()
    {
        // Returns true only while the entry fragment is showing, which is the one case with a
        // back-stack entry for goBack to pop.
        return isEnterDollarAmountShowing();
    }

    @Override
    public void goBack()
    {
        // popBackStack queues the pop instead of running it at once, which is enough because
        // nothing reads the container after it.
        getSupportFragmentManager().popBackStack();
    }
}
