/*
 * Hosts a single summary fragment and binds each server Screen to it. On resume it keeps the
 * fragment the manager restored. On other calls it replaces that fragment with a new one inside
 * one transaction. The activity has no second fragment, no listener and no back handling of its
 * own.
 */
package com.belsavik.mobilebenefits.activity;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.belsavik.mobilebenefits.fragment.InvestmentsTransferPercentToPercentTransactionSummaryFragment;
import com.belsavik.mobilebenefits.nba.R;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.Screen;

public class InvestmentsTransferPercentToPercentTransactionSummaryActivity extends ScreenActivity {
    /**
     * The summary fragment last added or recovered; it is removed before a replacement is added
     * and receives bindScreen.
     */
    private InvestmentsTransferPercentToPercentTransactionSummaryFragment transactionSummaryFragment;

    @Override
    public void showScreen(Screen screen, boolean isResuming) {
        if (findViewById(R.id.fragment_container) == null)
            setContentView(R.layout.activity_fragment_container);
        // The title is set on every call, since nothing else in this flow changes it.
        setToolbarTitle(getString(R.string.investmentstransferpercenttopercenttransactionsummary_toolbartitle));
        openStartupScreen();

        setScreen(screen);

        // Resume reuses the restored fragment; if the container is empty the cast gives null and
        // binding is skipped.
        if (isResuming) //Restore Without Change
            transactionSummaryFragment = (InvestmentsTransferPercentToPercentTransactionSummaryFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_container);

        else if (findViewById(R.id.fragment_container) != null) { //New Fragment With Change
            try {
                FragmentManager fragmentManager = getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

                if (transactionSummaryFragment != null)
                    fragmentTransaction.remove(transactionSummaryFragment);

                transactionSummaryFragment = new InvestmentsTransferPercentToPercentTransactionSummaryFragment();
                fragmentTransaction.add(R.id.fragment_container, transactionSummaryFragment);
                // The queued commit tolerates an already saved state, and the catch clears the
                // field so a failed add leads to no bind.
                fragmentTransaction.commitAllowingStateLoss();

            } catch (Exception e) {
                e.printStackTrace();
                transactionSummaryFragment = null;
            }
        }

        if (transactionSummaryFragment != null)
            transactionSummaryFragment.bindScreen(screen);
    }
}
