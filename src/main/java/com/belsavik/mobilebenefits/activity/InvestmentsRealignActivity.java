/*
 * Runs a two-step percentage flow inside one fragment container: a list fragment built from the
 * Screen, and an entry fragment for one item's new percentage. showScreen installs or recovers the
 * list fragment and binds the Screen to it. Selecting an item swaps in the entry fragment on the
 * back stack. Saving pops that fragment and hands listItemContentWithId and the new percent back
 * to the list fragment. Both fragments call back through the listener interfaces this activity
 * implements, and the activity takes over Back only while the entry fragment is showing.
 */
package com.belsavik.mobilebenefits.activity;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.belsavik.mobilebenefits.fragment.InvestmentsRealignEnterPercentFragment;
import com.belsavik.mobilebenefits.fragment.InvestmentsRealignFragment;
import com.belsavik.mobilebenefits.nba.R;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.Screen;

public class InvestmentsRealignActivity extends ScreenActivity implements
        InvestmentsRealignFragment.InvestmentsRealignListener,
        InvestmentsRealignEnterPercentFragment.InvestmentsRealignEnterPercentListener,
        BenefitsBaseActivity.BackNavigable
{
    /**
     * Last list fragment added here or found on restore. A later non-restoring showScreen removes
     * it before adding a fresh one, and it is set to null after a failed transaction so bindScreen
     * is skipped.
     */
    private InvestmentsRealignFragment investmentsRealignFragment;

    /**
     * The framework calls this for every fragment attached to the activity, including ones it
     * recreates after a configuration change, so both fragment types get their listener back
     * without the code that created them.
     */
    @Override
    public void onAttachFragment(Fragment fragment)
    {
        if(fragment instanceof InvestmentsRealignFragment) {
            ((InvestmentsRealignFragment) fragment).setListener(InvestmentsRealignActivity.this);
        } else if(fragment instanceof InvestmentsRealignEnterPercentFragment) {
            ((InvestmentsRealignEnterPercentFragment) fragment).setListener(InvestmentsRealignActivity.this);
        }
    }

    @Override
    public void showScreen(Screen screen, boolean restoring)
    {
        // The container layout is inflated only when it is missing, so a repeated showScreen call
        // keeps the view that holds the current fragments.
        if(findViewById(R.id.fragment_container) == null) {
            setContentView(R.layout.activity_fragment_container);
        }
        openStartupScreen();
        setScreen(screen);
        // While the entry fragment is on top, the list fragment under it in the back stack is
        // neither replaced nor rebound.
        if(isEnterPercentShowing()) {
            // leave current fragment alone
        } else {
            if(restoring) {
                // After recreation the framework has already put the list fragment back into the
                // container, so it is looked up rather than added a second time.
                investmentsRealignFragment = (InvestmentsRealignFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_container);
            } else if(findViewById(R.id.fragment_container) != null) {
                try {
                    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                    if(investmentsRealignFragment != null) {
                        transaction.remove(investmentsRealignFragment);
                    }
                    transaction.add(R.id.fragment_container, investmentsRealignFragment = new InvestmentsRealignFragment());
                    // commitAllowingStateLoss lets the transaction run even after the activity
                    // state has been saved, where commit would throw.
                    transaction.commitAllowingStateLoss();
                } catch(Exception e) {
                    e.printStackTrace();
                    investmentsRealignFragment = null;
                }
            }
            if(investmentsRealignFragment != null) {
                investmentsRealignFragment.bindScreen(screen);
            }
        }
    }

    private boolean isEnterPercentShowing()
    {
        return getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof InvestmentsRealignEnterPercentFragment;
    }

    @Override
    public void onInvestmentsRealignResume()
    {
        // The title comes from the Screen stored by setScreen, so this depends on showScreen
        // having run first.
        setToolbarTitle(getScreen().title);
    }

    @Override
    public void onInvestmentsRealignItemSelected(String fundName, String listItemContentWithId, String currentBalanceLabel, String currentBalance, String tickerSymbolLabel, String tickerSymbolValue, String detailsButtonLabel, String detailsButtonUri, String detailsButtonScreenTitle, String detailsButtonListItemContent, String title, int remainingPercent, int newPercentInitialValue, String newPercentHint, String newPercentHelperText, double newPercentMinValue, double newPercentMaxValue, int newPercentMaxLength)
    {
        FragmentTransaction transaction;
        Fragment nextFragment;

        nextFragment = InvestmentsRealignEnterPercentFragment.newInstance(fundName, listItemContentWithId, currentBalanceLabel, currentBalance, tickerSymbolLabel, tickerSymbolValue, detailsButtonLabel, detailsButtonUri, detailsButtonScreenTitle, detailsButtonListItemContent, title, remainingPercent, newPercentInitialValue, newPercentHint, newPercentHelperText, newPercentMinValue, newPercentMaxValue, newPercentMaxLength);
        transaction = getSupportFragmentManager().beginTransaction();
        // The list fragment is replaced and the transaction is recorded with addToBackStack(null),
        // so a single pop, from goBack or from the save callback, brings the list back.
        transaction.replace(R.id.fragment_container, nextFragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    @Override
    public void onInvestmentsRealignBlockedItemSelected(String resourceUrl, String title, String messageKey)
    {
        openResourceUrl(resourceUrl, title, messageKey);
    }

    @Override
    public void onInvestmentsRealignEnterPercentSaveButtonClick(String listItemContentWithId, int newPercent)
    {
        // Activity is telling the Enter % fragment to pop off the back stack.
        getSupportFragmentManager().popBackStackImmediate();

        // Activity is telling the Realign fragment to update the input text field value
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        // popBackStackImmediate runs the pop synchronously, so the list fragment is already back
        // in the container here. With the queued popBackStack, the lookup would still find the
        // entry fragment and the instanceof check would skip the update.
        if(fragment instanceof InvestmentsRealignFragment) {
            ((InvestmentsRealignFragment) fragment).setInputTextFieldValueUsingNewPercent(listItemContentWithId, newPercent);
        }

    }

    @Override
    public void onInvestmentsRealignEnterPercentDetailsButtonClick(String resourceUrl, String title, String messageKey)
    {
        openResourceUrl(resourceUrl, title, messageKey);
    }

    @Override
    public void onInvestmentsRealignEnterPercentResume(String title)
    {
        setToolbarTitle(title);
    }

    @Override
    public boolean canGoBack()
    {
        // Returns true only while the entry fragment is in the container, which is the one state
        // where goBack has a back-stack entry to pop.
        return isEnterPercentShowing();
    }

    @Override
    public void goBack()
    {
        // popBackStack queues the pop instead of running it now. That is enough here because
        // nothing reads the container afterward.
        getSupportFragmentManager().popBackStack();
    }
}
