/*
 * Base for activities that host one fragment, made by the subclass's createFragment, in
 * R.id.fragment_container. setupFragment first applies the resource-driven orientation lock and
 * then adds the fragment by the strategy selected by authProvider. The orientation lock is applied
 * again on each configuration change. authProvider is fixed to its first constant, so only the
 * first switch case runs. That case skips adding when the container is missing or when
 * savedInstanceState is non-null, since the fragment manager restores the existing fragment with
 * the activity.
 */
package com.belsavik.mobilebenefits.activity;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.belsavik.mobilebenefits.nba.R;

public abstract class SingleFragmentActivity extends BaseActivity {
    private final AuthProvider authProvider = AuthProvider.Google;

    private void addFragmentForProvider(Bundle savedInstanceState) {
        switch (authProvider) {
            case Google:
                addGoogleFragment(savedInstanceState);
                break;
            case StackOverflow:
                addStackOverflowFragment();
                break;
        }
    }

    /**
     * Decides by what the container already holds rather than by saved state: a fragment is
     * created only when findFragmentById finds none, which also covers a restored one.
     */
    private void addStackOverflowFragment() {
        FragmentManager fm = getSupportFragmentManager();
        Fragment fragment = fm.findFragmentById(R.id.fragment_container);

        if (fragment == null) {
            fragment = createFragment();
            fm.beginTransaction()
                    .add(R.id.fragment_container, fragment)
                    .commit();
        }
    }

    private void addGoogleFragment(Bundle savedInstanceState) {
        if (findViewById(R.id.fragment_container) != null) {
            if (savedInstanceState != null) { // the fragment is restored with the activity
                return;
            }
            Fragment fragment = createFragment();
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_container, fragment)
                    .commit();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        applyOrientation();
    }

    protected abstract Fragment createFragment();

    private void applyOrientation() {
        // Portrait is checked first, so it wins when both booleans are true. With neither set, the
        // orientation request is left unchanged.
        if (getResources().getBoolean(R.bool.portrait_only)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else if (getResources().getBoolean(R.bool.landscape_only)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    void setupFragment(Bundle savedInstanceState) {
        applyOrientation();
        addFragmentForProvider(savedInstanceState);
    }

    private enum AuthProvider {
        Google,
        StackOverflow
    }

}
