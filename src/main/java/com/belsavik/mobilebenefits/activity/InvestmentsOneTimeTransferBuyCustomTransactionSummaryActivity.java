/*
 * Shows the buy custom transaction summary by putting one summary fragment in the shared container
 * and binding the screen to it. The toolbar title comes from a named list inside the screen, not
 * from the screen's own title.
 */
package com.belsavik.mobilebenefits.activity;

import androidx.fragment.app.FragmentTransaction;

import com.belsavik.mobilebenefits.fragment.InvestmentsOneTimeTransferBuyCustomTransactionSummaryFragment;
import com.belsavik.mobilebenefits.nba.R;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.Screen;
import com.belsavik.mobilebenefits.webservice.datacontract.helper.ResourceQuery;

public class InvestmentsOneTimeTransferBuyCustomTransactionSummaryActivity extends ScreenActivity {

    private InvestmentsOneTimeTransferBuyCustomTransactionSummaryFragment currentFragment;

    @Override
    public void showScreen(Screen screen, boolean wasRestored) {

        if (this.findViewById(R.id.fragment_container) == null) {
            setContentView(R.layout.activity_fragment_container);
        }

        // The title is read from the first list under the buy custom summary key in the screen's
        // resources, before any fragment work.
        setToolbarTitle(ResourceQuery.getFirstList("InvestmentsOneTimeTransferBuyCustomSummaryScreen", screen).title);

        openStartupScreen();
        setScreen(screen);

        if (wasRestored) {
            // On restore the fragment manager has already re-added the summary fragment, so it is
            // looked up instead of created.
            currentFragment = (InvestmentsOneTimeTransferBuyCustomTransactionSummaryFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        } else {
            if (this.findViewById(R.id.fragment_container) != null) {
                try {
                    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                    // Repeated non-restored calls swap out the old summary fragment in the same
                    // transaction, so only one is bound.
                    if (currentFragment != null) {
                        transaction = transaction.remove(currentFragment);
                    }
                    currentFragment = new InvestmentsOneTimeTransferBuyCustomTransactionSummaryFragment();
                    transaction.add(R.id.fragment_container, currentFragment);
                    transaction.commitAllowingStateLoss();
                } catch (Exception exception) {
                    exception.printStackTrace();
                    // A failed transaction leaves the field null, so bindScreen is skipped.
                    currentFragment = null;
                }
            }
        }

        if (currentFragment != null) {
            currentFragment.bindScreen(screen);
        }
    }
}
