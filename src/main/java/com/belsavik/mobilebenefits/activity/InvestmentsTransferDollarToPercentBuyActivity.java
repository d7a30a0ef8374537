/*
 * Runs a two-step buy flow in one fragment container. A list fragment is bound to the server
 * Screen, and a percent-entry fragment is pushed over it for a single item. showScreen puts the
 * list fragment in place and binds the screen to it. Picking an item replaces the list with the
 * entry fragment on the back stack, and the entry fragment's save callback pops back and hands the
 * instrument id and percent to the restored list fragment. The toolbar title follows whichever
 * fragment last reported a resume, and this activity claims back navigation only while the entry
 * fragment is on top.
 */
package com.belsavik.mobilebenefits.activity;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.belsavik.mobilebenefits.fragment.InvestmentsTransferDollarToPercentBuyEnterPercentFragment;
import com.belsavik.mobilebenefits.fragment.InvestmentsTransferDollarToPercentBuyFragment;
import com.belsavik.mobilebenefits.nba.R;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.Screen;

public class InvestmentsTransferDollarToPercentBuyActivity extends ScreenActivity implements InvestmentsTransferDollarToPercentBuyFragment.InvestmentsTransferDollarToPercentBuyListener, InvestmentsTransferDollarToPercentBuyEnterPercentFragment.InvestmentsTransferDollarToPercentBuyEnterPercentListener, BenefitsBaseActivity.BackNavigable {
    /**
     * The list fragment this activity last added or found in the container; showScreen removes it
     * before adding a replacement and binds each new screen to it.
     */
    private InvestmentsTransferDollarToPercentBuyFragment buyFragment;

    /**
     * True only between an item selection and the pop that undoes it, since that is when the entry
     * fragment occupies the container.
     */
    private boolean isEnterPercentShowing() {
        return getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof InvestmentsTransferDollarToPercentBuyEnterPercentFragment;
    }

    /**
     * Called as each fragment attaches, including fragments the manager recreates itself, so both
     * fragment types get this activity as their listener however they were created.
     */
    @Override
    public void onAttachFragment(Fragment fragment) {
        if (fragment instanceof InvestmentsTransferDollarToPercentBuyFragment)
            ((InvestmentsTransferDollarToPercentBuyFragment) fragment).setListener(this);
        else if (fragment instanceof InvestmentsTransferDollarToPercentBuyEnterPercentFragment)
            ((InvestmentsTransferDollarToPercentBuyEnterPercentFragment) fragment).setListener(this);
    }

    @Override
    public void showScreen(Screen screen, boolean isResuming) {
        // Inflates the container layout only when it is not already present, so repeated calls
        // keep the existing views.
        if (findViewById(R.id.fragment_container) == null)
            setContentView(R.layout.activity_fragment_container);

        openStartupScreen();
        setScreen(screen);

        // With the entry fragment on top, the list fragment is neither replaced nor rebound, which
        // keeps the user's half-entered value; the early return also keeps the cast below from
        // ever seeing the entry fragment.
        if (isEnterPercentShowing()) //Make no change
            return;

        // On resume the manager already holds the list fragment, so the field is pointed at it
        // rather than creating a new one; an empty container casts to null and the bind below is
        // skipped.
        if (isResuming) //Restore Without Change
            buyFragment = (InvestmentsTransferDollarToPercentBuyFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_container);

        else if (findViewById(R.id.fragment_container) != null) { //New Fragment With Change
            try {
                FragmentManager fragmentManager = getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

                // Removing the old list fragment in the same transaction stops two list fragments
                // from piling up in the container when a fresh screen arrives.
                if (buyFragment != null)
                    fragmentTransaction.remove(buyFragment);

                buyFragment = new InvestmentsTransferDollarToPercentBuyFragment();
                fragmentTransaction.add(R.id.fragment_container, buyFragment);
                // commitAllowingStateLoss does not throw when the activity state has already been
                // saved; the transaction is queued rather than run at once.
                fragmentTransaction.commitAllowingStateLoss();

            } catch (Exception e) {
                e.printStackTrace();
                // Clearing the field on failure makes the bind below skip rather than call a
                // fragment that was never added.
                buyFragment = null;
            }
        }
        if (buyFragment != null)
            buyFragment.bindScreen(screen);
    }

    @Override
    public boolean canGoBack() {
        // After one item selection the back stack holds one entry and this returns true; after the
        // save or back pop it returns false again.
        return isEnterPercentShowing();
    }

    @Override
    public void goBack() {
        // Queued pop of the entry fragment that item selection pushed, which brings the list
        // fragment back.
        getSupportFragmentManager().popBackStack();
    }

    @Override
    public void onInvestmentsTransferDollarToPercentBuyBlockedItemSelected(String resourceUrl, String title, String messageKey) {
        // The blocked-item path pushes no entry fragment; the item's resource goes to the
        // inherited openResourceUrl instead.
        openResourceUrl(resourceUrl, title, messageKey);
    }

    @Override
    public void onInvestmentsTransferDollarToPercentBuyEnterPercentDetailsButtonClick(String resourceUrl, String title, String messageKey) {
        openResourceUrl(resourceUrl, title, messageKey);
    }

    @Override
    public void onInvestmentsTransferDollarToPercentBuyEnterPercentResume(String toolbarTitle) {
        // The entry fragment passes its own title text, which replaces the fixed list title while
        // it is showing.
        setToolbarTitle(toolbarTitle);
    }

    @Override
    public void onInvestmentsTransferDollarToPercentBuyEnterPercentSaveButtonClick(String instrumentId, int buyPercent) {
        // The immediate pop runs synchronously, so the lookup on the next line already sees the
        // restored list fragment; with a queued pop it would still find the entry fragment, and
        // the instanceof check would drop the value.
        getSupportFragmentManager().popBackStackImmediate();
        Fragment currentFrag = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        if (currentFrag instanceof InvestmentsTransferDollarToPercentBuyFragment)
            ((InvestmentsTransferDollarToPercentBuyFragment) currentFrag).setInputTextFieldValueUsingBuyPercent(instrumentId, buyPercent);
    }

    @Override
    public void onInvestmentsTransferDollarToPercentBuyItemSelected(String fundName, String listItemContentWithId, String currentBalanceLabel, String currentBalance, String tickerSymbolLabel, String tickerSymbolValue, String detailsButtonLabel, String detailsButtonUri, String detailsButtonScreenTitle, String detailsButtonListItemContent, String title, int remainingPercent, int buyPercentInitialValue, String buyPercentHint, String buyPercentHelperText, double buyPercentMinValue, double buyPercentMaxValue, int buyPercentMaxLength) {
        InvestmentsTransferDollarToPercentBuyEnterPercentFragment currentFragment = InvestmentsTransferDollarToPercentBuyEnterPercentFragment.newInstance(fundName, listItemContentWithId, currentBalanceLabel, currentBalance, tickerSymbolLabel, tickerSymbolValue, detailsButtonLabel, detailsButtonUri, detailsButtonScreenTitle, detailsButtonListItemContent, title, remainingPercent, buyPercentInitialValue, buyPercentHint, buyPercentHelperText, buyPercentMinValue, buyPercentMaxValue, buyPercentMaxLength);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // Replacing with addToBackStack records the list fragment as the state to return to, so
        // one pop restores it and canGoBack turns true until then.
        fragmentTransaction.replace(R.id.fragment_container, currentFragment);
        fragmentTransaction.addToBackStack(null);
        // A plain commit throws IllegalStateException if it runs after the activity has saved its
        // state, unlike the commit used in showScreen.
        fragmentTransaction.commit();
    }

    @Override
    public void onInvestmentsTransferDollarToPercentBuyResume() {
        // Each time the list fragment resumes, including after the entry fragment is popped, the
        // fixed buy title replaces whatever the entry fragment had set.
        setToolbarTitle(getString(R.string.investmentstransferdollartopercentbuy_toolbartitle));
    }

}
