package notification;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.core.app.NotificationManagerCompat;

import app.core.DistilProtection;

/**
 * Opens the system notification settings of the app, so that the preferences chosen on the
 * notification preferences screen can reach the user.
 */
public final class NotificationPreferences {
    private NotificationPreferences() {
    }

    public static void open(Activity activity, DistilProtection distilProtection, boolean onlyIfDisabled) {
        if (onlyIfDisabled && NotificationManagerCompat.from(activity).areNotificationsEnabled()) {
            return;
        }
        Intent intent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                    .putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName());
        } else {
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.fromParts("package", activity.getPackageName(), null));
        }
        activity.startActivity(intent);
    }
}
