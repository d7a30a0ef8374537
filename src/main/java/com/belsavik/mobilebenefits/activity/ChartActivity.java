/*
 * Fetches a chart from the URI in the launching intent and displays it, showing a loading fragment
 * meanwhile. onCreate appends showTitle=false to the URI and runs
 * DistilChecks.checkProxyProtection, whose callback calls loadChart. loadChart shows the default
 * login error dialog when blocked, and otherwise starts a GET request with this activity as the
 * result callback. onCallback shows a toast and finishes on a null or login-failed result, and
 * otherwise replaces the loading fragment with a ChartFragment for the returned data.
 */
package com.belsavik.mobilebenefits.activity;

import android.net.Uri;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.belsavik.mobilebenefits.LoadingOperation;
import com.belsavik.mobilebenefits.fragment.ChartFragment;
import com.belsavik.mobilebenefits.fragment.LoadingFragment;
import com.belsavik.mobilebenefits.nba.R;
import com.belsavik.mobilebenefits.webservice.ResultCallback;
import com.belsavik.mobilebenefits.webservice.ServiceResult;
import com.belsavik.mobilebenefits.webservice.datacontract.chart.Chart;
import com.belsavik.mobilebenefits.webservice.RestRequestTask;

import chart.ChartCallbackParams;
import app.core.DistilProtection;
import app.core.IntentFactory;
import app.dialog.ErrorDialogFragment;
import app.format.DistilChecks;

public class ChartActivity extends BaseActivity implements ResultCallback<Chart>
{
    private void showDefaultLoginErrorDialog()
    {
        ErrorDialogFragment dialog = new ErrorDialogFragment();
        dialog.showDefaultLoginError();
        showDialogFragment(dialog);
    }


    private void loadChart(Uri uri, ChartCallbackParams callbackParams, String telemetry, boolean blocked)
    {
        if (blocked)
        {
            showDefaultLoginErrorDialog();
        }
        else
        {
            // The callback params and telemetry from the protection check are passed through with
            // the request.
            RestRequestTask.fetchGet(uri.toString(), Chart.class, false, this, telemetry, callbackParams);
        }

    }

    @Override
    public void onCallback(ServiceResult<Chart> serviceResult)
    {
        if (serviceResult==null || serviceResult.isLoginFailed())
        {
            showToastMessage(getString(R.string.screen_charterrormessage));
            finish();
        }
        else
        {
            Fragment fragment = ChartFragment.getInstance(serviceResult.data);
            showFragment(fragment);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_container);
        setToolbarTitle(IntentFactory.getScreenTitle(this));
        openStartupScreen();

        LoadingFragment loadingFragment = new LoadingFragment();
        loadingFragment.loadingViewType = LoadingOperation.Loading;
        showFragment(loadingFragment);

        // For example, a data URI ending in chart?id=5 ends in chart?id=5&showTitle=false after
        // this step.
        Uri uri = IntentFactory.getIntentData(this).buildUpon().appendQueryParameter("showTitle", "false").build();

        DistilProtection distilProtection = DistilProtection.fromActivity(this);

        ChartActivity activity = this;
        DistilChecks.checkProxyProtection(this, distilProtection, uri.toString(),
                (callbackParams, telemetry, blocked) -> activity.loadChart(uri, callbackParams, telemetry, blocked));
    }

    /**
     * commitAllowingStateLoss lets the replacement go through even when the result arrives after
     * the activity state was saved, where commit would throw; such a replacement can be lost if
     * the activity is later restored.
     */
    private void showFragment(Fragment fragment)
    {
        // 4099: fade transition
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.fragment_container, fragment)
                .setTransition(4099)
                .commitAllowingStateLoss();
    }
}
