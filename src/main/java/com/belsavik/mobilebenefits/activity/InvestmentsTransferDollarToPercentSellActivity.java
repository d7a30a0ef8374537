/*
 * Runs a sell flow in which a list fragment bound to the server Screen lets the user choose an
 * item, and a dollar-amount entry fragment is pushed over it for that item. showScreen installs or
 * reuses the list fragment and binds each new screen to it, unless the entry fragment is currently
 * on top. Selecting an item replaces the list with the entry fragment on the back stack. Saving
 * pops it and passes the instrument id and BigDecimal amount to the list fragment. Back navigation
 * is claimed only while the entry fragment is showing, and the toolbar title switches between the
 * fixed sell title and the entry fragment's own title as each one resumes.
 */
package com.belsavik.mobilebenefits.activity;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.belsavik.mobilebenefits.fragment.InvestmentsTransferDollarToPercentSellEnterDollarAmountFragment;
import com.belsavik.mobilebenefits.fragment.InvestmentsTransferDollarToPercentSellFragment;
import com.belsavik.mobilebenefits.nba.R;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.Screen;

import java.math.BigDecimal;

public class InvestmentsTransferDollarToPercentSellActivity extends ScreenActivity implements InvestmentsTransferDollarToPercentSellFragment.InvestmentsTransferDollarToPercentSellListener, InvestmentsTransferDollarToPercentSellEnterDollarAmountFragment.InvestmentsTransferDollarToPercentSellEnterDollarAmountListener, BenefitsBaseActivity.BackNavigable {
    /**
     * Holds the list fragment last added or recovered from the container, used for removal before
     * a replacement is added and as the target of bindScreen.
     */
    private InvestmentsTransferDollarToPercentSellFragment sellFragment;

    /**
     * True only while the dollar-amount entry fragment fills the container, from item selection
     * until the pop that follows save or back.
     */
    private boolean isEnterDollarAmountShowing() {
        return getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof InvestmentsTransferDollarToPercentSellEnterDollarAmountFragment;
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        // Invoked for every fragment that attaches, recreated ones included, so both fragment
        // types always report their events to this activity.
        if (fragment instanceof InvestmentsTransferDollarToPercentSellFragment)
            ((InvestmentsTransferDollarToPercentSellFragment) fragment).setListener(this);
        else if (fragment instanceof InvestmentsTransferDollarToPercentSellEnterDollarAmountFragment)
            ((InvestmentsTransferDollarToPercentSellEnterDollarAmountFragment) fragment).setListener(this);
    }

    @Override
    public void showScreen(Screen screen, boolean isResuming) {
        // Only the first call sets the layout; later calls find the container and reuse it.
        if (findViewById(R.id.fragment_container) == null)
            setContentView(R.layout.activity_fragment_container);

        openStartupScreen();
        setScreen(screen);

        // Returning here leaves the entry fragment and its typed amount untouched and skips
        // binding the new screen; it also keeps the resume cast below from meeting the entry
        // fragment.
        if (isEnterDollarAmountShowing()) //Make no change
            return;

        // When resuming, the manager has already restored the list fragment, so the field is
        // pointed at that instance; if the container is empty the cast gives null and no bind
        // happens.
        if (isResuming) //Restore Without Change
            sellFragment = (InvestmentsTransferDollarToPercentSellFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_container);

        else if (findViewById(R.id.fragment_container) != null) { //New Fragment With Change
            try {
                FragmentManager fragmentManager = getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

                // Removing the previous list fragment inside the same transaction keeps only one
                // list fragment in the container after the new one is added.
                if (sellFragment != null)
                    fragmentTransaction.remove(sellFragment);

                sellFragment = new InvestmentsTransferDollarToPercentSellFragment();
                fragmentTransaction.add(R.id.fragment_container, sellFragment);
                // Unlike a plain commit, this does not throw once state has been saved; the work
                // is queued rather than executed immediately.
                fragmentTransaction.commitAllowingStateLoss();

            } catch (Exception e) {
                e.printStackTrace();
                // A null field after a failure makes the bind step below do nothing.
                sellFragment = null;
            }
        }
        if (sellFragment != null)
            sellFragment.bindScreen(screen);
    }

    @Override
    public boolean canGoBack() {
        // For example, after one item selection the back stack depth is one and this is true;
        // after save or back it is zero and this is false.
        return isEnterDollarAmountShowing();
    }

    @Override
    public void goBack() {
        // Queued pop that removes the entry fragment and restores the list fragment beneath it.
        getSupportFragmentManager().popBackStack();
    }

    @Override
    public void onInvestmentsTransferDollarToPercentSellBlockedItemSelected(String resourceUrl, String title, String messageKey) {
        // Blocked items do not reach the entry fragment; their resource is handed to the inherited
        // openResourceUrl.
        openResourceUrl(resourceUrl, title, messageKey);
    }

    @Override
    public void onInvestmentsTransferDollarToPercentSellEnterDollarAmountDetailsButtonClick(String resourceUrl, String title, String messageKey) {
        openResourceUrl(resourceUrl, title, messageKey);
    }

    @Override
    public void onInvestmentsTransferDollarToPercentSellEnterDollarAmountResume(String toolbarTitle) {
        // The entry fragment reports its own title, which covers the fixed sell title while it is
        // on top.
        setToolbarTitle(toolbarTitle);
    }

    @Override
    public void onInvestmentsTransferDollarToPercentSellEnterDollarAmountSaveButtonClick(String instrumentId, BigDecimal dollarAmount) {
        // popBackStackImmediate finishes the pop before returning, so the next lookup finds the
        // list fragment; a queued pop would still find the entry fragment, and the instanceof
        // check would silently drop the amount.
        getSupportFragmentManager().popBackStackImmediate();
        Fragment currentFrag = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        if (currentFrag instanceof InvestmentsTransferDollarToPercentSellFragment)
            ((InvestmentsTransferDollarToPercentSellFragment) currentFrag).setInputTextFieldValueUsingSellDollarAmount(instrumentId, dollarAmount);
    }

    @Override
    public void onInvestmentsTransferDollarToPercentSellItemSelected(String fundName, String listItemContentWithId, String currentBalanceLabel, String currentBalance, String tickerSymbolLabel, String tickerSymbolValue, String detailsButtonLabel, String detailsButtonUri, String detailsButtonScreenTitle, String detailsButtonListItemContent, String title, BigDecimal sellDollarAmountInitialValue, String sellDollarAmountHint, String sellDollarAmountHelperText, BigDecimal sellDollarAmountMinValue, BigDecimal sellDollarAmountMaxValue, String sellDollarAmountMaxValueError, int sellDollarAmountMaxLength) {
        // Unlike the percent flows, the amount bounds and initial value travel as BigDecimal,
        // together with a separate max-value error text, and are passed through unchanged.
        InvestmentsTransferDollarToPercentSellEnterDollarAmountFragment currentFragment = InvestmentsTransferDollarToPercentSellEnterDollarAmountFragment.newInstance(fundName, listItemContentWithId, currentBalanceLabel, currentBalance, tickerSymbolLabel, tickerSymbolValue, detailsButtonLabel, detailsButtonUri, detailsButtonScreenTitle, detailsButtonListItemContent, title, sellDollarAmountInitialValue, sellDollarAmountHint, sellDollarAmountHelperText, sellDollarAmountMinValue, sellDollarAmountMaxValue, sellDollarAmountMaxValueError, sellDollarAmountMaxLength);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // The replace is added to the back stack so the list fragment can be restored by a later
        // pop instead of being discarded.
        fragmentTransaction.replace(R.id.fragment_container, currentFragment);
        fragmentTransaction.addToBackStack(null);
        // A plain commit throws IllegalStateException if the activity state has already been
        // saved.
        fragmentTransaction.commit();
    }

    @Override
    public void onInvestmentsTransferDollarToPercentSellResume() {
        // Each time the list fragment resumes, such as after the entry fragment is popped, the
        // fixed sell title is put back.
        setToolbarTitle(getString(R.string.investmentstransferdollartopercentsell_toolbartitle));
    }

}
