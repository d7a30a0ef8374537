/*
 * Shows one confirmation fragment under a toolbar titled from a string resource, and sends Back to
 * the post-login landing page. Each showScreen call sets the layout, removes the held fragment or
 * whatever the container holds, and adds a new fragment.
 */
package com.belsavik.mobilebenefits.activity;

import android.net.Uri;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.belsavik.mobilebenefits.fragment.InvestmentsSuccessFragment;
import com.belsavik.mobilebenefits.nba.R;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.Screen;

import startup.PostLoginStartupBundle;
import startup.PostLoginStartupListener;

public class InvestmentsSuccessActivity extends ScreenActivity
{
    private InvestmentsSuccessFragment investmentsSuccessFragment;

    @Override
    public void showScreen(Screen screen, boolean restoring)
    {
        // Unlike a restoring lookup, this path sets the layout on every call, including restores.
        setContentView(R.layout.activity_fragment_container);
        configureToolbar(getString(R.string.investmentssuccess_transactionsuccessful), false, true);
        openStartupScreen();
        setScreen(screen);

        if(findViewById(R.id.fragment_container) != null) {
            try {
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                // When no fragment is held, it falls back to the container's current fragment. A
                // fragment the framework recreated is then removed too, leaving one fragment in
                // the container.
                Fragment existing = investmentsSuccessFragment != null ? investmentsSuccessFragment
                        : getSupportFragmentManager().findFragmentById(R.id.fragment_container);
                if(existing != null) {
                    transaction.remove(existing);
                }
                transaction.add(R.id.fragment_container, investmentsSuccessFragment = new InvestmentsSuccessFragment());
                transaction.commitAllowingStateLoss();
            } catch(Exception e) {
                e.printStackTrace();
                investmentsSuccessFragment = null;
            }
        }
    }

    // Back opens the post-login landing page instead of the previous screen
    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so the activity is not finished here. Navigation
        // happens only when the listener receives the loaded bundle.
        PostLoginStartupBundle.load(this, new PostLoginStartupListener() {
            @Override
            public void onPostLoginStartupBundleReady(PostLoginStartupBundle bundle) {
                Uri uri = bundle.getSettings().getLandingUri();
                openUriInScreen(uri);
            }
        });
    }
}
