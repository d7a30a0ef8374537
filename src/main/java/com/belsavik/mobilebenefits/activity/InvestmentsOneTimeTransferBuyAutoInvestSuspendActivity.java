/*
 * Shows the auto-invest suspend step inside a single fragment container, titled from the linked
 * screen. A restore takes the fragment the fragment manager already holds. A normal call removes
 * the previously held fragment and adds a new one. Either way the linked screen is then passed to
 * the fragment through bindScreen.
 */
package com.belsavik.mobilebenefits.activity;

import androidx.fragment.app.FragmentTransaction;

import com.belsavik.mobilebenefits.fragment.InvestmentsOneTimeTransferBuyAutoInvestSuspendFragment;
import com.belsavik.mobilebenefits.nba.R;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.Screen;

public class InvestmentsOneTimeTransferBuyAutoInvestSuspendActivity extends ScreenActivity {

    private InvestmentsOneTimeTransferBuyAutoInvestSuspendFragment fragment;

    @Override
    public void showScreen(Screen linkedScreen, boolean restoring) {

        // The layout is inflated only when the container is missing, so a second showScreen in the
        // same activity keeps its existing views.
        if (findViewById(R.id.fragment_container) == null) {
            setContentView(R.layout.activity_fragment_container);
        }

        setToolbarTitle(linkedScreen.title);

        openStartupScreen();

        setScreen(linkedScreen);

        if (restoring) {

            // An empty container yields null here, and the bindScreen call at the end is then
            // skipped.
            fragment = (InvestmentsOneTimeTransferBuyAutoInvestSuspendFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_container);

        } else if (findViewById(R.id.fragment_container) != null) {

            try {

                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

                if (fragment != null) {
                    transaction.remove(fragment);
                }

                fragment = new InvestmentsOneTimeTransferBuyAutoInvestSuspendFragment();
                transaction.add(R.id.fragment_container, fragment);
                transaction.commit();

            } catch (Exception ex) {

                ex.printStackTrace();

                // Clearing the field after a failure keeps the final bind from reaching a fragment
                // whose transaction did not commit.
                fragment = null;
            }
        }

        if (fragment != null) {
            fragment.bindScreen(linkedScreen);
        }
    }
}
