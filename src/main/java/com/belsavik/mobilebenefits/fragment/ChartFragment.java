/*
 * Renders a server-supplied chart HTML template in a WebView with JavaScript enabled. Script
 * references are rewritten to point at copies bundled in the app's assets. getInstance stores the
 * chart as a serializable argument, and onCreateView reads it back.
 */
package com.belsavik.mobilebenefits.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.belsavik.mobilebenefits.nba.R;
import com.belsavik.mobilebenefits.webservice.datacontract.chart.Chart;

public class ChartFragment extends BaseFragment {
    private static final String ARG_CHART = "ARG_CHART";

    private Chart chart;

    public static ChartFragment getInstance(Chart chart) {
        ChartFragment chartFragment = new ChartFragment();
        Bundle arguments = new Bundle();
        arguments.putSerializable(ARG_CHART, chart);
        chartFragment.setArguments(arguments);
        return chartFragment;
    }

    /**
     * chart is assigned only in onCreateView. BaseFragment calls this method from onViewCreated,
     * which runs after onCreateView, so chart is set by then.
     */
    @Override
    public String getAnalyticsScreenName() {
        return chart.analyticsScreenName;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_chart, container, false);

        chart = (Chart) getArguments().getSerializable(ARG_CHART);
        String htmlChart = chart.htmlTemplate;
        htmlChart = htmlChart.replace("highcharts.js", "file:///android_asset/highcharts.js")
                .replace("jquery.min.js", "file:///android_asset/jquery.min.js");
        WebView webview = view.findViewById(R.id.webview_chart);
        webview.getSettings().setJavaScriptEnabled(true);
        webview.loadDataWithBaseURL("file:///android_asset", htmlChart, "text/html", "utf-8", null);

        return view;
    }
}
