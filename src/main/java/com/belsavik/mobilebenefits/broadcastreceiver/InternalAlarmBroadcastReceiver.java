/*
 * Reacts to the internal timeout alarm by handing the whole logout to
 * BenefitsBaseActivity.logoutAllSessions, with the timeout message taken from string resources.
 */
package com.belsavik.mobilebenefits.broadcastreceiver;

import android.content.Context;
import android.content.Intent;

import com.belsavik.mobilebenefits.activity.BenefitsBaseActivity;
import com.belsavik.mobilebenefits.nba.R;
import com.belsavik.mobilebenefits.Logger;

import receiver.BaseAlarmReceiver;

/**
 * BroadcastReceiver for the internal timeout alarm.
 * Actions: logs out with the timeout message
 */
public class InternalAlarmBroadcastReceiver extends BaseAlarmReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.logDebug("Timeout", "Internal ALARM!");
        // The message is resolved from the receiver's Context before logoutAllSessions runs.
        BenefitsBaseActivity.logoutAllSessions(context, context.getString(R.string.all_logoutmessage_timeout));
    }
}
