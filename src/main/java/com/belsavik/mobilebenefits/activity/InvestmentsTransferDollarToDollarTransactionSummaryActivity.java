/*
 * Shows one summary fragment in a fragment container under a toolbar titled from a string
 * resource. showScreen creates the fragment or, on restore, recovers the one the framework
 * reinstated, then binds the Screen to it. There is no second step and no Back handling of its
 * own.
 */
package com.belsavik.mobilebenefits.activity;

import androidx.fragment.app.FragmentTransaction;

import com.belsavik.mobilebenefits.fragment.InvestmentsTransferDollarToDollarTransactionSummaryFragment;
import com.belsavik.mobilebenefits.nba.R;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.Screen;

public class InvestmentsTransferDollarToDollarTransactionSummaryActivity extends ScreenActivity
{
    private InvestmentsTransferDollarToDollarTransactionSummaryFragment investmentsTransferDollarToDollarTransactionSummaryFragment;

    @Override
    public void showScreen(Screen screen, boolean restoring)
    {
        if(findViewById(R.id.fragment_container) == null) {
            setContentView(R.layout.activity_fragment_container);
        }
        // The title is set on every showScreen call, restores included, from a string resource and
        // not from the Screen.
        setToolbarTitle(getString(R.string.investmentstransferdollartodollartransactionsummary_toolbartitle));

        openStartupScreen();
        setScreen(screen);
        if(restoring) {
            // After recreation the fragment is already back in the container, so it is fetched
            // rather than added again.
            investmentsTransferDollarToDollarTransactionSummaryFragment = (InvestmentsTransferDollarToDollarTransactionSummaryFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        } else if(findViewById(R.id.fragment_container) != null) {
            try {
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                if(investmentsTransferDollarToDollarTransactionSummaryFragment != null) {
                    transaction.remove(investmentsTransferDollarToDollarTransactionSummaryFragment);
                }
                transaction.add(R.id.fragment_container, investmentsTransferDollarToDollarTransactionSummaryFragment = new InvestmentsTransferDollarToDollarTransactionSummaryFragment());
                transaction.commitAllowingStateLoss();
            } catch(Exception e) {
                e.printStackTrace();
                investmentsTransferDollarToDollarTransactionSummaryFragment = null;
            }
        }
        // This runs for the restored, newly added or null-after-failure field. When the field is
        // null, nothing is bound.
        if(investmentsTransferDollarToDollarTransactionSummaryFragment != null) {
            investmentsTransferDollarToDollarTransactionSummaryFragment.bindScreen(screen);
        }
    }
}
