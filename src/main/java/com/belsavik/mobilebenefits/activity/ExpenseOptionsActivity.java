/*
 * Hosts the expense options fragment, titles the toolbar from the linked screen and passes that
 * screen to the fragment through bindScreen. On restore, the fragment already held by the fragment
 * manager is reused. Otherwise a new fragment is added to the container.
 */
package com.belsavik.mobilebenefits.activity;

import androidx.fragment.app.FragmentTransaction;

import com.belsavik.mobilebenefits.fragment.ExpenseOptionsFragment;
import com.belsavik.mobilebenefits.nba.R;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.Screen;

public class ExpenseOptionsActivity extends ScreenActivity {

    private ExpenseOptionsFragment fragment;

    @Override
    public void showScreen(Screen linkedScreen, boolean restoring) {

        setContentView(R.layout.activity_fragment_container);

        // linkedScreen is dereferenced here, so it must be non-null.
        setToolbarTitle(linkedScreen.title);

        openStartupScreen();

        setScreen(linkedScreen);

        if (restoring) {

            // The fragment manager keeps the fragment across recreation, so it is looked up
            // instead of built again; an empty container leaves the field null.
            fragment = (ExpenseOptionsFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_container);

        } else if (findViewById(R.id.fragment_container) != null) {

            try {

                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

                if (fragment != null) {
                    transaction.remove(fragment);
                }

                fragment = new ExpenseOptionsFragment();
                transaction.add(R.id.fragment_container, fragment);
                transaction.commit();

            } catch (Exception ex) {

                ex.printStackTrace();

                fragment = null;
            }
        }

        // The screen is bound to the fragment whether it was just added or restored; binding is
        // skipped only when no fragment is held.
        if (fragment != null) {
            fragment.bindScreen(linkedScreen);
        }
    }
}
