package app.core;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.belsavik.mobilebenefits.nba.R;

// Runtime permission checks and requests.
public class DialogHelper {
    private static final int LOGIN_PERMISSIONS_REQUEST_CODE = 1;
    private static final int STORAGE_PERMISSION_REQUEST_CODE = 2;

    public static boolean hasPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    // Phone state and location are collected for the RSA risk assessment at login.
    public static void requestPermissions(Activity activity) {
        ActivityCompat.requestPermissions(activity,
                new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION},
                LOGIN_PERMISSIONS_REQUEST_CODE);
    }

    public static boolean shouldShowRationale(Activity activity, String permission) {
        return ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
    }

    // Explains why storage access is needed and asks again, or closes the activity.
    public static void showRationaleDialog(Activity activity, String permission) {
        new AlertDialog.Builder(activity)
                .setTitle(R.string.permissions_dialogtitle)
                .setMessage(R.string.permissions_rationalestorage)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, (dialog, which) ->
                        ActivityCompat.requestPermissions(activity, new String[]{permission}, STORAGE_PERMISSION_REQUEST_CODE))
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> activity.finish())
                .show();
    }
}
