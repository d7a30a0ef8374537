/*
 * Runs a list-then-entry flow for new percentages in one fragment container. showScreen creates or
 * recovers the list fragment and binds the Screen to it. Picking an item pushes the percent-entry
 * fragment onto the back stack with that item's labels, limits and starting value. Saving pops the
 * entry fragment and returns listItemContentWithId and the chosen percent to the list fragment,
 * which updates that row's input field. Listeners are attached in onAttachFragment, and Back is
 * claimed only while the entry fragment is shown.
 */
package com.belsavik.mobilebenefits.activity;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.belsavik.mobilebenefits.fragment.InvestmentsRealignAndUpdateEnterPercentFragment;
import com.belsavik.mobilebenefits.fragment.InvestmentsRealignAndUpdateFragment;
import com.belsavik.mobilebenefits.nba.R;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.Screen;

public class InvestmentsRealignAndUpdateActivity extends ScreenActivity implements
        InvestmentsRealignAndUpdateFragment.InvestmentsRealignAndUpdateListener,
        InvestmentsRealignAndUpdateEnterPercentFragment.InvestmentsRealignAndUpdateEnterPercentListener,
        BenefitsBaseActivity.BackNavigable
{
    /**
     * Holds the list fragment created here or recovered on restore. A non-restoring showScreen
     * removes the held instance before adding a new one, and a failed transaction leaves it null
     * so bindScreen is not called.
     */
    private InvestmentsRealignAndUpdateFragment investmentsRealignAndUpdateFragment;

    /**
     * Runs for each fragment attached to the activity, including ones the framework restores after
     * recreation, so callbacks keep reaching this activity whichever code created the fragment.
     */
    @Override
    public void onAttachFragment(Fragment fragment)
    {
        if(fragment instanceof InvestmentsRealignAndUpdateFragment) {
            ((InvestmentsRealignAndUpdateFragment) fragment).setListener(InvestmentsRealignAndUpdateActivity.this);
        } else if(fragment instanceof InvestmentsRealignAndUpdateEnterPercentFragment) {
            ((InvestmentsRealignAndUpdateEnterPercentFragment) fragment).setListener(InvestmentsRealignAndUpdateActivity.this);
        }
    }

    @Override
    public void showScreen(Screen screen, boolean restoring)
    {
        // The layout is set only if the container view is absent, so calling showScreen again does
        // not rebuild the view holding the fragments.
        if(findViewById(R.id.fragment_container) == null) {
            setContentView(R.layout.activity_fragment_container);
        }
        openStartupScreen();
        setScreen(screen);
        // If the entry fragment is on screen, the list fragment behind it is left as it is and is
        // not rebound to the new Screen.
        if(isEnterPercentShowing()) {
            // leave current fragment alone
        } else {
            if(restoring) {
                // On restore the framework has already reinstated the list fragment, so it is
                // fetched from the container instead of being added again.
                investmentsRealignAndUpdateFragment = (InvestmentsRealignAndUpdateFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_container);
            } else if(findViewById(R.id.fragment_container) != null) {
                try {
                    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                    if(investmentsRealignAndUpdateFragment != null) {
                        transaction.remove(investmentsRealignAndUpdateFragment);
                    }
                    transaction.add(R.id.fragment_container, investmentsRealignAndUpdateFragment = new InvestmentsRealignAndUpdateFragment());
                    // commitAllowingStateLoss avoids the exception commit throws when the activity
                    // state has already been saved.
                    transaction.commitAllowingStateLoss();
                } catch(Exception e) {
                    e.printStackTrace();
                    investmentsRealignAndUpdateFragment = null;
                }
            }
            // Binding happens for the restored, newly added or null-after-failure field. In the
            // null case nothing is bound.
            if(investmentsRealignAndUpdateFragment != null) {
                investmentsRealignAndUpdateFragment.bindScreen(screen);
            }
        }
    }

    private boolean isEnterPercentShowing()
    {
        return getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof InvestmentsRealignAndUpdateEnterPercentFragment;
    }

    @Override
    public void onInvestmentsRealignAndUpdateResume()
    {
        // Reads the title from the Screen stored by setScreen in showScreen, so showScreen must
        // have run before the list fragment reports its resume.
        setToolbarTitle(getScreen().title);
    }

    @Override
    public void onInvestmentsRealignAndUpdateItemSelected(String fundName, String listItemContentWithId, String currentElectionLabel, String currentElection, String tickerSymbolLabel, String tickerSymbolValue, String detailsButtonLabel, String detailsButtonUri, String detailsButtonScreenTitle, String detailsButtonListItemContent, String title, int remainingPercent, int newPercentInitialValue, String newPercentHint, String newPercentHelperText, double newPercentMinValue, double newPercentMaxValue, int newPercentMaxLength)
    {
        FragmentTransaction transaction;
        Fragment nextFragment;

        nextFragment = InvestmentsRealignAndUpdateEnterPercentFragment.newInstance(fundName, listItemContentWithId, currentElectionLabel, currentElection, tickerSymbolLabel, tickerSymbolValue, detailsButtonLabel, detailsButtonUri, detailsButtonScreenTitle, detailsButtonListItemContent, title, remainingPercent, newPercentInitialValue, newPercentHint, newPercentHelperText, newPercentMinValue, newPercentMaxValue, newPercentMaxLength);
        transaction = getSupportFragmentManager().beginTransaction();
        // replace swaps out the list fragment and addToBackStack(null) records the swap, so one
        // pop returns the list fragment with its state.
        transaction.replace(R.id.fragment_container, nextFragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    @Override
    public void onInvestmentsRealignAndUpdateBlockedItemSelected(String resourceUrl, String title, String messageKey)
    {
        openResourceUrl(resourceUrl, title, messageKey);
    }

    @Override
    public void onInvestmentsRealignAndUpdateEnterPercentSaveButtonClick(String listItemContentWithId, int newPercent)
    {
        // Activity is telling the Enter % fragment to pop off the back stack.
        getSupportFragmentManager().popBackStackImmediate();

        // Activity is telling the Realign and Update fragment to update the input text field value
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        // popBackStackImmediate has already run the pop synchronously, so the container holds the
        // list fragment again. A queued pop would leave the entry fragment here and the update
        // would be skipped.
        if(fragment instanceof InvestmentsRealignAndUpdateFragment) {
            ((InvestmentsRealignAndUpdateFragment) fragment).setInputTextFieldValueUsingNewPercent(listItemContentWithId, newPercent);
        }

    }

    @Override
    public void onInvestmentsRealignAndUpdateEnterPercentDetailsButtonClick(String resourceUrl, String title, String messageKey)
    {
        openResourceUrl(resourceUrl, title, messageKey);
    }

    @Override
    public void onInvestmentsRealignAndUpdateEnterPercentResume(String title)
    {
        setToolbarTitle(title);
    }

    @Override
    public boolean canGoBack()
    {
        // True only while the entry fragment is showing, so Back pops the entry step and is
        // otherwise left to the default handling.
        return isEnterPercentShowing();
    }

    @Override
    public void goBack()
    {
        // Queued pop of the single entry transaction. Nothing reads the container afterward, so
        // immediate execution is not needed.
        getSupportFragmentManager().popBackStack();
    }
}
