/*
 * Runs the percent-to-percent sell flow. A list fragment bound to the server Screen offers items,
 * and a percent-entry fragment is pushed over it for the chosen one. showScreen installs or reuses
 * the list fragment and rebinds it, except while the entry fragment is showing. Item selection
 * swaps in the entry fragment with a back stack entry. Saving pops it and passes the instrument id
 * and sell percent back to the list fragment. The toolbar title follows the fragment that last
 * resumed, and this activity handles back only while the entry fragment is on top.
 */
package com.belsavik.mobilebenefits.activity;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.belsavik.mobilebenefits.fragment.InvestmentsTransferPercentToPercentSellEnterPercentFragment;
import com.belsavik.mobilebenefits.fragment.InvestmentsTransferPercentToPercentSellFragment;
import com.belsavik.mobilebenefits.nba.R;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.Screen;

public class InvestmentsTransferPercentToPercentSellActivity extends ScreenActivity implements InvestmentsTransferPercentToPercentSellFragment.InvestmentsTransferPercentToPercentSellListener, InvestmentsTransferPercentToPercentSellEnterPercentFragment.InvestmentsTransferPercentToPercentSellEnterPercentListener, BenefitsBaseActivity.BackNavigable {
    /**
     * The list fragment last added or recovered, used for removal before a replacement and as the
     * bindScreen target.
     */
    private InvestmentsTransferPercentToPercentSellFragment sellFragment;

    /**
     * True only from item selection until the pop that follows save or back, while the entry
     * fragment fills the container.
     */
    private boolean isEnterPercentShowing() {
        return getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof InvestmentsTransferPercentToPercentSellEnterPercentFragment;
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        // Called for each attaching fragment, recreated ones too, so both types report their
        // events to this activity.
        if (fragment instanceof InvestmentsTransferPercentToPercentSellFragment)
            ((InvestmentsTransferPercentToPercentSellFragment) fragment).setListener(this);
        else if (fragment instanceof InvestmentsTransferPercentToPercentSellEnterPercentFragment)
            ((InvestmentsTransferPercentToPercentSellEnterPercentFragment) fragment).setListener(this);
    }

    @Override
    public void showScreen(Screen screen, boolean isResuming) {
        // The layout is set on the first call only.
        if (findViewById(R.id.fragment_container) == null)
            setContentView(R.layout.activity_fragment_container);

        openStartupScreen();
        setScreen(screen);

        // Leaves the entry fragment and its typed percent in place and skips binding; it also
        // keeps the resume cast below from hitting the entry fragment.
        if (isEnterPercentShowing()) //Make no change
            return;

        // Resuming reuses the list fragment the manager restored; an empty container gives null
        // and no bind.
        if (isResuming) //Restore Without Change
            sellFragment = (InvestmentsTransferPercentToPercentSellFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_container);

        else if (findViewById(R.id.fragment_container) != null) { //New Fragment With Change
            try {
                FragmentManager fragmentManager = getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

                // The old list fragment is removed within the same transaction, so exactly one
                // list fragment remains after the add.
                if (sellFragment != null)
                    fragmentTransaction.remove(sellFragment);

                sellFragment = new InvestmentsTransferPercentToPercentSellFragment();
                fragmentTransaction.add(R.id.fragment_container, sellFragment);
                // Queued commit that does not throw after state is saved; a thrown exception nulls
                // the field so binding is skipped.
                fragmentTransaction.commitAllowingStateLoss();

            } catch (Exception e) {
                e.printStackTrace();
                sellFragment = null;
            }
        }
        if (sellFragment != null)
            sellFragment.bindScreen(screen);
    }

    @Override
    public boolean canGoBack() {
        // For example, depth one after an item selection gives true, and depth zero after save or
        // back gives false.
        return isEnterPercentShowing();
    }

    @Override
    public void goBack() {
        // Queued pop of the entry fragment, bringing the list fragment back.
        getSupportFragmentManager().popBackStack();
    }

    @Override
    public void onInvestmentsTransferPercentToPercentSellBlockedItemSelected(String resourceUrl, String title, String messageKey) {
        // Blocked items skip the entry fragment; their resource goes to the inherited
        // openResourceUrl.
        openResourceUrl(resourceUrl, title, messageKey);
    }

    @Override
    public void onInvestmentsTransferPercentToPercentSellEnterPercentDetailsButtonClick(String resourceUrl, String title, String messageKey) {
        openResourceUrl(resourceUrl, title, messageKey);
    }

    @Override
    public void onInvestmentsTransferPercentToPercentSellEnterPercentResume(String toolbarTitle) {
        // While on top, the entry fragment's own title replaces the fixed sell title.
        setToolbarTitle(toolbarTitle);
    }

    @Override
    public void onInvestmentsTransferPercentToPercentSellEnterPercentSaveButtonClick(String instrumentId, int sellPercent) {
        // The immediate pop makes the list fragment current before the lookup; a queued pop would
        // leave the entry fragment there, and the sell percent would be dropped.
        getSupportFragmentManager().popBackStackImmediate();
        Fragment currentFrag = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        if (currentFrag instanceof InvestmentsTransferPercentToPercentSellFragment)
            ((InvestmentsTransferPercentToPercentSellFragment) currentFrag).setInputTextFieldValueUsingSellPercent(instrumentId, sellPercent);
    }

    @Override
    public void onInvestmentsTransferPercentToPercentSellItemSelected(String fundName, String listItemContentWithId, String currentBalanceLabel, String currentBalance, String tickerSymbolLabel, String tickerSymbolValue, String detailsButtonLabel, String detailsButtonUri, String detailsButtonScreenTitle, String detailsButtonListItemContent, String title, int sellPercentInitialValue, String sellPercentHint, String sellPercentHelperText, double minValue, double maxValue, int maxLength) {
        // Unlike the buy flows, no remaining percent is passed, only the initial value, text and
        // the min, max and length limits.
        InvestmentsTransferPercentToPercentSellEnterPercentFragment currentFragment = InvestmentsTransferPercentToPercentSellEnterPercentFragment.newInstance(fundName, listItemContentWithId, currentBalanceLabel, currentBalance, tickerSymbolLabel, tickerSymbolValue, detailsButtonLabel, detailsButtonUri, detailsButtonScreenTitle, detailsButtonListItemContent, title, sellPercentInitialValue, sellPercentHint, sellPercentHelperText, minValue, maxValue, maxLength);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // The replace goes on the back stack so a later pop can restore the list fragment.
        fragmentTransaction.replace(R.id.fragment_container, currentFragment);
        fragmentTransaction.addToBackStack(null);
        // A plain commit throws IllegalStateException if the activity state has already been
        // saved.
        fragmentTransaction.commit();
    }

    @Override
    public void onInvestmentsTransferPercentToPercentSellResume() {
        // Restores the fixed sell title whenever the list fragment resumes, for example right
        // after the entry fragment is popped.
        setToolbarTitle(getString(R.string.investmentstransferpercenttopercentsell_toolbartitle));
    }

}
