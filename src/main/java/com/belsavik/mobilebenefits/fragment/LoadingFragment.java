/*
 * Shows a loading screen. Both its label and its choice between a horizontal and a normal progress
 * bar come from LoadingMessageTypeLookup, keyed by loadingViewType. Callers set loadingViewType
 * and args before the view is created. The visible bar is then handed to a lazily created
 * ProgressBarListener.
 */
package com.belsavik.mobilebenefits.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.core.LoadingMessageTypeLookup;

import com.belsavik.mobilebenefits.LoadingOperation;
import com.belsavik.mobilebenefits.ProgressBarListener;
import com.belsavik.mobilebenefits.nba.R;

public class LoadingFragment extends Fragment {

    /**
     * Passed with loadingViewType to build the label; must be set before onCreateView runs.
     */
    public Object[] args;
    public LoadingOperation loadingViewType;
    private ProgressBarListener updateProgressBarOnPostProgressChangedHandler;

    /**
     * Created once and reused; each new view replaces the bar it holds.
     */
    private ProgressBarListener getUpdateProgressBarOnPostProgressChangedHandler() {
        if (updateProgressBarOnPostProgressChangedHandler == null)
            updateProgressBarOnPostProgressChangedHandler = new ProgressBarListener(null);

        return updateProgressBarOnPostProgressChangedHandler;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_loading, container, false);

        String message = LoadingMessageTypeLookup.getMessage(getActivity(), loadingViewType, args);

        TextView label = root.findViewById(R.id.textview_loading_label);
        label.setText(message);

        ProgressBar horizontalProgressBar = root.findViewById(R.id.progressbar_loading_horizontal);
        ProgressBar normalProgressBar = root.findViewById(R.id.progressbar_loading_normal);
        ProgressBar currentProgressBar;

        // Only one bar is visible at a time, and the listener is given that one.
        if (LoadingMessageTypeLookup.isHorizontal(loadingViewType)) {
            normalProgressBar.setVisibility(View.GONE);
            horizontalProgressBar.setVisibility(View.VISIBLE);
            currentProgressBar = horizontalProgressBar;
        } else {
            normalProgressBar.setVisibility(View.VISIBLE);
            horizontalProgressBar.setVisibility(View.GONE);
            currentProgressBar = normalProgressBar;
        }

        getUpdateProgressBarOnPostProgressChangedHandler().setProgressBar(currentProgressBar);

        return root;
    }
}
