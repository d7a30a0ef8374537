/*
 * Runs the percent-to-percent buy flow in one container. A list fragment is bound to the server
 * Screen, and a percent-entry fragment is stacked over it for one chosen item. showScreen adds or
 * reuses the list fragment and binds the screen, unless the entry fragment is showing. Item
 * selection replaces the list with the entry fragment on the back stack. Saving pops it and feeds
 * the instrument id and whole-number percent to the list fragment. Back is handled here only while
 * the entry fragment is on top, and each fragment's resume sets the toolbar title.
 */
package com.belsavik.mobilebenefits.activity;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.belsavik.mobilebenefits.fragment.InvestmentsTransferPercentToPercentBuyEnterPercentFragment;
import com.belsavik.mobilebenefits.fragment.InvestmentsTransferPercentToPercentBuyFragment;
import com.belsavik.mobilebenefits.nba.R;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.Screen;

public class InvestmentsTransferPercentToPercentBuyActivity extends ScreenActivity implements InvestmentsTransferPercentToPercentBuyFragment.InvestmentsTransferPercentToPercentBuyListener, InvestmentsTransferPercentToPercentBuyEnterPercentFragment.InvestmentsTransferPercentToPercentBuyEnterPercentListener, BenefitsBaseActivity.BackNavigable {
    /**
     * The list fragment most recently added or recovered; it is removed before a new one is added
     * and receives bindScreen.
     */
    private InvestmentsTransferPercentToPercentBuyFragment buyFragment;

    /**
     * True only while the entry fragment is in the container, between item selection and the
     * following pop.
     */
    private boolean isEnterPercentShowing() {
        return getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof InvestmentsTransferPercentToPercentBuyEnterPercentFragment;
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        // Fires on every attach, including fragments the manager rebuilds, so listener wiring does
        // not depend on how the fragment was created.
        if (fragment instanceof InvestmentsTransferPercentToPercentBuyFragment)
            ((InvestmentsTransferPercentToPercentBuyFragment) fragment).setListener(this);
        else if (fragment instanceof InvestmentsTransferPercentToPercentBuyEnterPercentFragment)
            ((InvestmentsTransferPercentToPercentBuyEnterPercentFragment) fragment).setListener(this);
    }

    @Override
    public void showScreen(Screen screen, boolean isResuming) {
        // The layout is set only once; afterwards the container is already present.
        if (findViewById(R.id.fragment_container) == null)
            setContentView(R.layout.activity_fragment_container);

        openStartupScreen();
        setScreen(screen);

        // With the entry fragment on top, the list fragment stays as it is and the new screen is
        // not bound; this also guarantees the resume cast below never meets the entry fragment.
        if (isEnterPercentShowing()) //Make no change
            return;

        // On resume the fragment manager already holds the list fragment, so the field is
        // refreshed from the container instead of creating a new one; an empty container yields
        // null.
        if (isResuming) //Restore Without Change
            buyFragment = (InvestmentsTransferPercentToPercentBuyFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_container);

        else if (findViewById(R.id.fragment_container) != null) { //New Fragment With Change
            try {
                FragmentManager fragmentManager = getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

                // The previous list fragment is removed in the same transaction that adds its
                // replacement, so the container never ends up holding two of them.
                if (buyFragment != null)
                    fragmentTransaction.remove(buyFragment);

                buyFragment = new InvestmentsTransferPercentToPercentBuyFragment();
                fragmentTransaction.add(R.id.fragment_container, buyFragment);
                // The commit is queued and tolerates an already saved state; if anything throws,
                // the catch clears the field and the bind below is skipped.
                fragmentTransaction.commitAllowingStateLoss();

            } catch (Exception e) {
                e.printStackTrace();
                buyFragment = null;
            }
        }
        if (buyFragment != null)
            buyFragment.bindScreen(screen);
    }

    @Override
    public boolean canGoBack() {
        // Example: after one item selection the back stack depth is one and this returns true;
        // after save or back it is zero and returns false.
        return isEnterPercentShowing();
    }

    @Override
    public void goBack() {
        // Queued pop that removes the entry fragment and shows the list fragment again.
        getSupportFragmentManager().popBackStack();
    }

    @Override
    public void onInvestmentsTransferPercentToPercentBuyBlockedItemSelected(String resourceUrl, String title, String messageKey) {
        // A blocked item pushes no entry fragment; its resource is passed to the inherited
        // openResourceUrl.
        openResourceUrl(resourceUrl, title, messageKey);
    }

    @Override
    public void onInvestmentsTransferPercentToPercentBuyEnterPercentDetailsButtonClick(String resourceUrl, String title, String messageKey) {
        openResourceUrl(resourceUrl, title, messageKey);
    }

    @Override
    public void onInvestmentsTransferPercentToPercentBuyEnterPercentResume(String toolbarTitle) {
        // The entry fragment's own title replaces the fixed list title while it is showing.
        setToolbarTitle(toolbarTitle);
    }

    @Override
    public void onInvestmentsTransferPercentToPercentBuyEnterPercentSaveButtonClick(String instrumentId, int buyPercent) {
        // The pop must complete synchronously so that the lookup on the next line returns the list
        // fragment; with a queued pop it would still return the entry fragment, and the percent
        // would be dropped.
        getSupportFragmentManager().popBackStackImmediate();
        Fragment currentFrag = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        if (currentFrag instanceof InvestmentsTransferPercentToPercentBuyFragment)
            ((InvestmentsTransferPercentToPercentBuyFragment) currentFrag).setInputTextFieldValueUsingBuyPercent(instrumentId, buyPercent);
    }

    @Override
    public void onInvestmentsTransferPercentToPercentBuyItemSelected(String fundName, String listItemContentWithId, String currentBalanceLabel, String currentBalance, String tickerSymbolLabel, String tickerSymbolValue, String detailsButtonLabel, String detailsButtonUri, String detailsButtonScreenTitle, String detailsButtonListItemContext, String title, int remainingPercent, int buyPercentInitialValue, String buyPercentHint, String buyPercentHelperText, double buyPercentMinValue, double buyPercentMaxValue, int buyPercentMaxLength) {
        InvestmentsTransferPercentToPercentBuyEnterPercentFragment currentFragment = InvestmentsTransferPercentToPercentBuyEnterPercentFragment.newInstance(fundName, listItemContentWithId, currentBalanceLabel, currentBalance, tickerSymbolLabel, tickerSymbolValue, detailsButtonLabel, detailsButtonUri, detailsButtonScreenTitle, detailsButtonListItemContext, title, remainingPercent, buyPercentInitialValue, buyPercentHint, buyPercentHelperText, buyPercentMinValue, buyPercentMaxValue, buyPercentMaxLength);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // Adding the replace to the back stack keeps the list fragment recoverable by a later pop.
        fragmentTransaction.replace(R.id.fragment_container, currentFragment);
        fragmentTransaction.addToBackStack(null);
        // A plain commit throws IllegalStateException if it runs after the activity has saved its
        // state.
        fragmentTransaction.commit();
    }

    @Override
    public void onInvestmentsTransferPercentToPercentBuyResume() {
        // Runs whenever the list fragment resumes, including after a pop, restoring the fixed buy
        // title.
        setToolbarTitle(getString(R.string.investmentstransferpercenttopercentbuy_toolbartitle));
    }

}
