/*
 * Base fragment that records a screen view when its view is created. A raw name from
 * getAnalyticsScreenName takes priority over a key from getAnalyticsScreenKey. Subclasses override
 * one of the two; when both return null, nothing is tracked.
 */
package com.belsavik.mobilebenefits.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.core.AnalyticsTracker;

public class BaseFragment extends Fragment {
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        if (getAnalyticsScreenName() != null)
            AnalyticsTracker.getInstance().trackRawState(getAnalyticsScreenName());
        else if (getAnalyticsScreenKey() != null) {
            AnalyticsTracker.getInstance().trackScreenKey(getAnalyticsScreenKey());
        }

        super.onViewCreated(view, savedInstanceState);
    }

    public String getAnalyticsScreenKey() {
        return null;
    }

    public String getAnalyticsScreenName() {
        return null;
    }
}
