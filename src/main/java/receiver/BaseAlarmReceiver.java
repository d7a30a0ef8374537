package receiver;

import android.content.BroadcastReceiver;

/** Receiver of the session timeout alarms set by TimeoutAlarmScheduler. */
public abstract class BaseAlarmReceiver extends BroadcastReceiver {
}
