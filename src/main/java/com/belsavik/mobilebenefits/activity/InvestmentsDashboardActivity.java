/*
 * Shows the investments dashboard: it replaces the container's content with a new
 * InvestmentsDashboardFragment, binds the linked screen to it and titles the toolbar from that
 * screen. The restoring flag is not read, so each call creates a fresh fragment.
 */
package com.belsavik.mobilebenefits.activity;

import androidx.fragment.app.FragmentTransaction;

import com.belsavik.mobilebenefits.fragment.InvestmentsDashboardFragment;
import com.belsavik.mobilebenefits.nba.R;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.Screen;

public class InvestmentsDashboardActivity extends ScreenActivity {

    private InvestmentsDashboardFragment fragment;

    @Override
    public void showScreen(Screen linkedScreen, boolean restoring) {

        setContentView(R.layout.activity_fragment_container);

        setToolbarTitle(linkedScreen.title);

        openStartupScreen();

        setScreen(linkedScreen);

        if (findViewById(R.id.fragment_container) != null) {

            try {

                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

                if (fragment != null) {
                    transaction.remove(fragment);
                }

                fragment = new InvestmentsDashboardFragment();
                // replace clears any fragment already in the container, including one recreated
                // from saved state, so only the new instance is left.
                transaction.replace(R.id.fragment_container, fragment);
                transaction.commit();

            } catch (Exception ex) {

                ex.printStackTrace();

                fragment = null;
            }
        }

        // If the container was missing, a fragment kept from an earlier call is still bound; after
        // a failed transaction nothing is bound.
        if (fragment != null) {
            fragment.bindScreen(linkedScreen);
        }
    }
}
