/*
 * Hosts the HSA investments fragment and lets back presses step back inside that fragment before
 * leaving the activity. On restore, a HsaInvestmentsFragment already in the container is reused;
 * otherwise a new one is added. Leaving by back press first calls the fragment's InvestmentLogout.
 */
package com.belsavik.mobilebenefits.activity;

import androidx.fragment.app.FragmentTransaction;

import com.belsavik.mobilebenefits.fragment.HsaInvestmentsFragment;
import com.belsavik.mobilebenefits.nba.R;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.Screen;

public class HsaInvestmentsActivity extends ScreenActivity implements BenefitsBaseActivity.BackNavigable {

    private HsaInvestmentsFragment fragment;

    @Override
    public void showScreen(Screen linkedScreen, boolean restoring) {

        setContentView(R.layout.activity_fragment_container);

        setToolbarTitle(null);

        openStartupScreen();

        setScreen(linkedScreen);

        if (findViewById(R.id.fragment_container) == null) {
            return;
        }

        // The instanceof check means an empty container, or one holding another type, goes on to
        // create a new fragment instead of being cast.
        if (restoring && getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof HsaInvestmentsFragment) {
            fragment = (HsaInvestmentsFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_container);
            return;
        }

        try {

            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

            if (fragment != null) {
                transaction.remove(fragment);
            }

            fragment = new HsaInvestmentsFragment();
            transaction.add(R.id.fragment_container, fragment);
            transaction.commit();

        } catch (Exception ex) {

            ex.printStackTrace();

            fragment = null;
        }
    }

    @Override
    public boolean canGoBack() {
        // With no fragment held, this returns false and back handling passes to the activity.
        return fragment != null && fragment.canGoBack();
    }

    @Override
    public void goBack() {
        // onBackPressed calls this only after canGoBack returned true, so fragment is non-null on
        // that path.
        fragment.goBack();
    }

    @Override
    public void onBackPressed() {

        if (canGoBack()) {

            goBack();

        } else {

            // The investment logout runs before the inherited back handling, and only when the
            // fragment has no step of its own to go back to.
            HsaInvestmentsFragment.InvestmentLogout(this);

            super.onBackPressed();
        }
    }
}
