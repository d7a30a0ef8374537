/*
 * Reacts to the external timeout alarm by running a fixed sequence of teardown calls on the
 * receiving thread. It starts with an investments logout, then clears the file cache, service
 * tokens, analytics state, cookies and two stored session values. Finally it marks the external
 * timeout as elapsed and drops Glide's in-memory images.
 */
package com.belsavik.mobilebenefits.broadcastreceiver;

import android.content.Context;
import android.content.Intent;

import com.bumptech.glide.Glide;
import com.belsavik.mobilebenefits.Logger;

import receiver.BaseAlarmReceiver;

/**
 * BroadcastReceiver for the external timeout alarm.
 * Actions: logs out of investments and clears stored session data
 */
public class ExternalAlarmBroadcastReceiver extends BaseAlarmReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.logDebug("Timeout", "External ALARM!");

        com.belsavik.mobilebenefits.fragment.HsaInvestmentsFragment.InvestmentLogout(context);
        app.core.FileCache.getInstance(context).clearAll();
        app.core.ServiceTokenManager.getInstance().clearCache();
        app.service.AnalyticsServiceHelper.getInstance(context).reset();
        com.belsavik.mobilebenefits.fragment.HsaInvestmentsFragment.flushCookies();
        app.core.SessionPreferences.getInstance(context).clearPostLoginAccessToken();
        app.core.SessionPreferences.getInstance(context).clearRedirectLink();
        // Set after the clearing steps, so the flag is stored only once every earlier call has
        // returned without throwing.
        app.core.SessionPreferences.getInstance(context).setExternalTimeoutElapsed(true);
        Glide.get(context).clearMemory(); // clear image cache
    }
}
