/*
 * Shows the lost or stolen debit card screen by placing a new DebitCardLostStolenFragment in a
 * single-container layout under a fixed toolbar title taken from resources. The restoring flag is
 * not read, so each call builds a fresh fragment, and no screen data is handed to it.
 */
package com.belsavik.mobilebenefits.activity;

import androidx.fragment.app.FragmentTransaction;

import com.belsavik.mobilebenefits.fragment.DebitCardLostStolenFragment;
import com.belsavik.mobilebenefits.nba.R;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.Screen;

public class DebitCardLostStolenActivity extends ScreenActivity {

    private DebitCardLostStolenFragment fragment;

    @Override
    public void showScreen(Screen linkedScreen, boolean restoring) {

        setContentView(R.layout.activity_fragment_container);

        setToolbarTitle(getString(R.string.all_debitcardloststolentitle));

        openStartupScreen();

        setScreen(linkedScreen);

        // Without the container there is nowhere to put the fragment, so the method stops here,
        // after the screen has already been recorded.
        if (findViewById(R.id.fragment_container) == null) {
            return;
        }

        try {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

            if (fragment != null) {
                transaction.remove(fragment);
            }

            fragment = new DebitCardLostStolenFragment();
            // replace removes whatever the container holds, including a fragment the system
            // recreated, before the new one is added.
            transaction.replace(R.id.fragment_container, fragment);
            transaction.commit();

        } catch (Exception ex) {

            ex.printStackTrace();

            // The field is cleared so that a later call does not try to remove a fragment that was
            // never committed.
            fragment = null;
        }
    }
}
