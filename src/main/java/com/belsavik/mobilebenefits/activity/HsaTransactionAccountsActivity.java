/*
 * Shows the HSA transaction accounts fragment through SingleFragmentActivity and passes the
 * launching intent's data URI to the fragment as an argument. onCreate sets the layout and an
 * empty title, and the startup screen is opened again on every resume.
 */
package com.belsavik.mobilebenefits.activity;

import android.net.Uri;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.belsavik.mobilebenefits.fragment.HsaTransactionAccountsFragment;
import com.belsavik.mobilebenefits.nba.R;

public class HsaTransactionAccountsActivity extends SingleFragmentActivity {

    @Override
    protected Fragment createFragment() {

        Fragment fragment = new HsaTransactionAccountsFragment();

        // The URI is passed as a string under the key HsaTransactionAccountsUri; with no URI the
        // fragment gets no arguments bundle at all.
        Uri uri = getIntent().getData();

        if (uri != null) {

            Bundle bundle = new Bundle();
            bundle.putString("HsaTransactionAccountsUri", uri.toString());
            fragment.setArguments(bundle);
        }

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_fragment_container);

        setToolbarTitle("");

        setupFragment(savedInstanceState);
    }

    @Override
    protected void onResume() {

        super.onResume();

        // This runs on each resume, not only on creation, so returning to this activity repeats
        // it.
        openStartupScreen();
    }
}
