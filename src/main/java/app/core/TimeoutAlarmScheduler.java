/*
 * Schedules and cancels one-shot broadcast alarms for two timeouts, internal and external, whose
 * lengths in minutes come from AppConfig. Each type has its own request code, so setting a type
 * replaces only that type's earlier alarm and cancelling leaves the other type alone. The lengths
 * are read once, when the singleton is created, so later configuration changes are not picked up.
 * handleAction is the only public entry point.
 */
package app.core;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

public class TimeoutAlarmScheduler {
    // Singleton pattern
    private static TimeoutAlarmScheduler instance;
    /**
     * The context is used only on the first call; later calls ignore it.
     */
    public static TimeoutAlarmScheduler getInstance(Context context) {
        if (instance == null) {
            instance = new TimeoutAlarmScheduler(context);
        }
        return instance;
    }

    private final int externalTimeoutMinutes;
    private final int internalTimeoutMinutes;
    private final AlarmManager alarmManager;

    public enum TimeoutType {Unknown, Internal, External}
    public enum AlarmAction {Set, Cancel}

    private TimeoutAlarmScheduler(Context context) {
        alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        // A missing or unparsable setting yields 0, which disables that timeout.
        internalTimeoutMinutes = AppConfig.getInstance().getIntParameter(AppConfig.internalTimeoutKey);
        externalTimeoutMinutes = AppConfig.getInstance().getIntParameter(AppConfig.externalTimeoutKey);
    }


    private void cancelPendingIntent(PendingIntent pendingIntent) {
        AlarmManager alarmManager = getAlarmManager();
        alarmManager.cancel(pendingIntent);
    }

    private void cancelTimeout(TimeoutType timeoutType, Context context) {
        PendingIntent timeoutIntent = createPendingIntent(timeoutType, context);
        cancelPendingIntent(timeoutIntent);
    }

    private AlarmManager getAlarmManager() {
        return alarmManager;
    }

    /**
     * Distinct request codes keep the two types' PendingIntents from matching each other; Unknown
     * throws IllegalArgumentException.
     */
    private int getRequestCode(TimeoutType timeoutType) {
        int requestCode;
        switch (timeoutType) {
            case Internal:
                requestCode = 0;
                break;
            case External:
                requestCode = 1;
                break;
            default:
                throw new IllegalArgumentException();
        }
        return requestCode;
    }
    /**
     * Cancelling builds a fresh PendingIntent with the same request code and flags; it matches the
     * scheduled alarm only if IntentFactory returns an intent that filter-equals the one used when
     * setting.
     */
    private PendingIntent createPendingIntent(TimeoutType timeoutType, Context context) {
        int requestCode = getRequestCode(timeoutType);
        int flags = PendingIntent.FLAG_IMMUTABLE;

        final Intent alarmIntent = IntentFactory.createAlarmIntent(timeoutType, context);
        return PendingIntent.getBroadcast(context, requestCode, alarmIntent, flags);
    }

    private boolean isTimeoutEnabled(TimeoutType timeoutType) {
        long timeoutDelay = getTimeoutMinutes(timeoutType);
        // Zero or negative minutes count as disabled.
        return 0 < timeoutDelay;
    }

    private long getTimeoutMillis(TimeoutType timeoutType) {
        int timeoutDelay = getTimeoutMinutes(timeoutType);
        return minutesToMillis(timeoutDelay);
    }

    private int getTimeoutMinutes(TimeoutType timeoutType) {
        int result;
        switch (timeoutType) {
            case Internal:
                result = internalTimeoutMinutes;
                break;
            case External:
                result = externalTimeoutMinutes;
                break;
            default:
                throw new IllegalArgumentException();
        }
        return result;
    }

    private void scheduleTimeout(TimeoutType timeoutType, Context context) {
        PendingIntent timeoutIntent = createPendingIntent(timeoutType, context);
        long timeoutMillis = getTimeoutMillis(timeoutType);
        setAlarm(timeoutIntent, timeoutMillis);
    }

    private void setAlarm(PendingIntent pendingIntent, long timeoutDelayMillis) {
        // Elapsed realtime is unaffected by wall-clock changes, and the WAKEUP type wakes the
        // device. A 15-minute timeout fires 900000 ms after now.
        long currentTimeMillis = SystemClock.elapsedRealtime();
        long triggerTimeMillis = currentTimeMillis + timeoutDelayMillis;
        AlarmManager alarmManager = getAlarmManager();
        alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerTimeMillis, pendingIntent);
    }

    // public interface
    public void handleAction(AlarmAction alarmAction, TimeoutType timeoutType, Context context) {
        // Set on a disabled timeout does nothing and leaves any earlier alarm of that type in
        // place; Cancel runs whatever length is configured.
        if (AlarmAction.Set == alarmAction) {
            if (isTimeoutEnabled(timeoutType)) {
                scheduleTimeout(timeoutType, context);
            }
        } else if (AlarmAction.Cancel == alarmAction) {
            cancelTimeout(timeoutType, context);
        }
    }

    // internal helpers
    private long minutesToMillis(int minutes) {
        // Computed in int before widening to long: 15 minutes is 15 * 60 * 1000 = 900000.
        return minutes * 60 * 1000;
    }
}
