/*
 * Builds Intents for the app's screens, alarm receivers, email, file viewing, file picking and the
 * camera roll, and reads back the extras those Intents carry from an Activity's launching Intent.
 * Each extra is read with the same string key it was written with. For example, createScreenIntent
 * writes "ScreenTitle", the previous form, the bottom navigation id and the previous content, and
 * getScreenTitle, getPreviousForm, getBottomNavigationItemId and getPreviousContent read them
 * back. Most screen factories pass through createBasicIntent to createScreenIntent and then
 * replace the flags. The class has no state; every method is static.
 */
package app.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.MailTo;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import app.format.FormUrlBuilder;

import com.belsavik.mobilebenefits.ScreenType;
import com.belsavik.mobilebenefits.activity.CameraRollActivity;
import com.belsavik.mobilebenefits.activity.HomeActivity;
import com.belsavik.mobilebenefits.activity.InvestmentsDashboardActivity;
import com.belsavik.mobilebenefits.activity.LoginActivity;
import com.belsavik.mobilebenefits.activity.PdfActivity;
import com.belsavik.mobilebenefits.activity.ReceiptOrganizerActivity;
import com.belsavik.mobilebenefits.activity.SmartScanMultipleClaimsActivity;
import com.belsavik.mobilebenefits.appauth.AppAuthLoginActivity;
import com.belsavik.mobilebenefits.broadcastreceiver.ExternalAlarmBroadcastReceiver;
import com.belsavik.mobilebenefits.broadcastreceiver.InternalAlarmBroadcastReceiver;
import com.belsavik.mobilebenefits.nba.R;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.Form;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.Link;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.ListItem;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.Screen;
import com.belsavik.mobilebenefits.webservice.datacontract.helper.ResourceQuery;

import java.io.File;

public class IntentFactory {

    /**
     * The storage file goes in EXTRA_OUTPUT as a file Uri, and the data Uri is passed through
     * FormUrlBuilder.normalizeUri before it is set.
     */
    public static Intent createReceiptOrganizerIntent(Context context, File storageFile, Uri uri) {
        Intent intent = new Intent(context, ReceiptOrganizerActivity.class);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(storageFile));
        uri = FormUrlBuilder.normalizeUri(uri);
        intent.setData(uri);
        return intent;
    }

    public static Screen getScreen(Activity activity) {
        // Reads the extra written by createIntentWithScreen; returns null when it is absent.
        return (Screen) activity.getIntent().getSerializableExtra("Screen");
    }

    public static String getScreenTitle(Activity activity) {
        return activity.getIntent().getStringExtra("ScreenTitle");
    }

    /**
     * The extra is stored as a string and parsed into a Uri only when present; otherwise the
     * result is null.
     */
    public static Uri getTransactionMonitoringUrl(Activity activity) {
        Uri result = null;
        if (activity.getIntent().getStringExtra("extras:transactionMonitoringUrl") != null) {
            result = Uri.parse(activity.getIntent().getStringExtra("extras:transactionMonitoringUrl"));
        }
        return result;
    }

    public static Uri getIntentData(Activity activity) {
        return activity.getIntent().getData();
    }

    public static ScreenType getViewType(Activity activity) {
        Bundle intentExtras = activity.getIntent().getExtras();
        // The string is turned into the enum with valueOf, which throws IllegalArgumentException
        // if it names no ScreenType constant.
        if (intentExtras != null && intentExtras.containsKey("extras:viewType")) {
            return ScreenType.valueOf(intentExtras.getString("extras:viewType"));
        }
        return null;
    }

    public static boolean hasTransactionMonitoringUrl(Activity activity) {
        return getTransactionMonitoringUrl(activity) != null;
    }

    public static void clearLoggingIn(Activity activity) {
        // Removes the key from the Intent the activity holds, so later isLoggingIn calls on that
        // activity return false.
        activity.getIntent().removeExtra("IsLoggingIn");
    }

    private static void putBottomNavigationItemId(Intent intent, int id) {
        intent.putExtra("extras:bottomNavigationSelectedItemId", id);
    }

    private static void putPreviousForm(Intent intent, Form form) {
        // A null form leaves the key absent, so getPreviousForm returns null.
        if (form == null)
            return;
        intent.putExtra("extras:previousScreenAsForm", form);
    }

    private static void putPreviousContent(Intent intent, String content) {
        // A null content leaves the key absent, so getPreviousContent returns null.
        if (content == null)
            return;
        intent.putExtra("extras:previousScreenContent", content);
    }

    public static boolean isTransactionMonitoringNeedLogout(Activity activity) {
        // The flag is stored as a string; a missing extra parses as false, and only "true" in any
        // letter case gives true.
        return Boolean.parseBoolean(activity.getIntent().getStringExtra("extras:transactionMonitoringNeedLogout"));
    }

    public static void startChooser(Context context, Intent intent) {
        Intent.createChooser(intent, context.getString(R.string.screen_openfilechoosertitle));
    }

    /**
     * Passes null form and content, so only the data, title and navigation id are set.
     */
    private static Intent createBasicIntent(Context context, Uri data, String screenTitle, Class<? extends Activity> activityClass, int id) {
        return createScreenIntent(context, data, screenTitle, activityClass, null, id, null);
    }

    /**
     * Data is set only when non-null, but the title and id are always put, even when the title is
     * null.
     */
    public static Intent createScreenIntent(Context context, Uri data, String screenTitle, Class<? extends Activity> activityClass, Form form, int id, String content) {
        Intent dst = new Intent(context, activityClass);
        if (data != null)
            dst.setData(data);
        dst.putExtra("ScreenTitle", screenTitle);
        putPreviousForm(dst, form);
        putBottomNavigationItemId(dst, id);
        putPreviousContent(dst, content);
        return dst;
    }

    public static Intent createLinkIntent(Context context, Link link, Class<? extends Activity> activityClass, int id) {
        return createBasicIntent(context, Uri.parse(link.uri), link.screenTitle, activityClass, id);
    }

    public static Intent createIntentWithScreen(Context context, Screen screen, Class<? extends Activity> activityClass) {
        Intent intent = new Intent(context, activityClass);
        intent.putExtra("Screen", screen);
        return intent;
    }

    public static Intent createHomeWithLoginIntent(Context context) {
        // Opens the home link with navigation id 0 and marks the Intent as logging in, which
        // isLoggingIn reads back; setFlags replaces any flags set earlier.
        Intent intent = IntentFactory.createLinkIntent(context, FormUrlBuilder.createLink(FormUrlBuilder.getHomeUri(context)), HomeActivity.class, 0);
        intent.putExtra("IsLoggingIn", true);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        return intent;
    }

    public static Intent createAppAuthLoginIntent(Context context)
    {
        return new Intent(context, AppAuthLoginActivity.class);
    }

    public static Intent createBankAccountsIntent(Context context, Uri uri, String screenTitle, int id) {
        Intent intent = IntentFactory.createBasicIntent(context, uri, screenTitle, ScreenRouter.getActivityClass(ScreenType.BankAccounts), id);
        // The target activity class comes from ScreenRouter for the BankAccounts type. CLEAR_TOP
        // brings forward an existing instance of that activity in the task and finishes the
        // activities above it.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    public static Intent createAlarmIntent(TimeoutAlarmScheduler.TimeoutType timeoutType, Context context) {
        // The receiver class is chosen by getAlarmReceiverClass from the timeout type.
        Class<?> alarmReceiverType = IntentFactory.getAlarmReceiverClass(timeoutType);
        return new Intent(context, alarmReceiverType);
    }

    public static Intent createEmailIntent(Context context, MailTo mailTo) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("plain/text");
        // The single recipient comes from mailTo.getTo(), and the send Intent is wrapped in a
        // chooser with the localized title.
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{mailTo.getTo()});
        return Intent.createChooser(intent, context.getString(R.string.screen_sendemailchoosertitle));
    }

    public static Intent createFileViewIntent(Context context, File file, String mimeType, boolean startActivity) {
        // FileProvider maps the file to a content Uri under this authority; getUriForFile throws
        // IllegalArgumentException when the file lies outside the provider's configured paths.
        Uri uri = FileProvider.getUriForFile(context, "com.belsavik.mobilebenefits.nba.fileprovider", file);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, mimeType);
        // Grants the receiving app read access to the content Uri, which it could not open
        // otherwise.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (startActivity)
            IntentFactory.startChooser(context, intent);
        return intent;
    }

    public static Intent createHomeIntent(Context context) {
        Intent intent = IntentFactory.createBasicIntent(context, FormUrlBuilder.getHomeUri(context), null, HomeActivity.class, 0);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    public static Intent createInvestmentsIntent(Context context, Uri postUri) {
        Intent intent = IntentFactory.createBasicIntent(context, postUri, null, InvestmentsDashboardActivity.class, 0);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    public static Intent createLoginIntent(Context context, Boolean clearBackStack) {
        Intent intent = new Intent(context, LoginActivity.class);
        // The Boolean is unboxed here, so a null argument throws NullPointerException.
        if (clearBackStack) {
            // NEW_TASK together with CLEAR_TOP lets the login screen start from a non-activity
            // Context and drops the activities above an existing login instance.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        return intent;
    }

    public static Intent createListItemIntent(ListItem listItem, String resourceName) {
        // Has no target component; it carries the item's Uri, its first line name as the file name
        // and the value of the line named resourceName as the content type.
        Intent intent = new Intent();
        intent.putExtra("SelectedListItemUri", listItem.getUri());
        intent.putExtra("FileName", ResourceQuery.getFirstLineName(listItem));
        intent.putExtra("ContentType", ResourceQuery.getFirstLineByName(listItem, resourceName).value);
        return intent;
    }

    public static Intent createSmartScanIntent(Context context, Uri uri, String screenTitle) {
        Intent intent = IntentFactory.createBasicIntent(context, uri, screenTitle, SmartScanMultipleClaimsActivity.class, 0);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    public static Intent createViewIntent(Uri postUri) {
        return new Intent(Intent.ACTION_VIEW, postUri);
    }

    public static boolean canResolve(Context context, Intent intent) {
        // resolveActivity returns null when no installed activity can handle the Intent.
        return intent.resolveActivity(context.getPackageManager()) != null;
    }

    public static Intent createPdfIntent(Context context, String filePath, String screenTitle) {
        Intent intent = new Intent(context, PdfActivity.class);
        intent.putExtra("FilePath", filePath);
        // The title extra is added only when non-null.
        if (screenTitle != null) {
            intent.putExtra("ExtraScreenTitle", screenTitle);
        }
        return intent;
    }

    public static int getBottomNavigationItemId(Activity activity) {
        // Returns 0 when the extra is absent, the same id the home and login factories pass.
        return activity.getIntent().getIntExtra("extras:bottomNavigationSelectedItemId", 0);
    }

    private static Class<?> getAlarmReceiverClass(TimeoutAlarmScheduler.TimeoutType timeoutType) {
        Class<?> alarmReceiverType;
        switch (timeoutType) {
            case Internal:
                alarmReceiverType = InternalAlarmBroadcastReceiver.class;
                break;
            case External:
                alarmReceiverType = ExternalAlarmBroadcastReceiver.class;
                break;
            // Any constant other than Internal or External falls through here and throws
            // IllegalArgumentException.
            default:
                throw new IllegalArgumentException();
        }
        return alarmReceiverType;
    }

    public static Intent createCameraRollIntent(Context context, File outputFile, String extraConfirmationMessage) {
        Intent intent = new Intent(context, CameraRollActivity.class);
        // The output file is passed as a file Uri together with the confirmation message.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(outputFile));
        intent.putExtra("ExtraConfirmationMessage", extraConfirmationMessage);
        return intent;
    }

    public static Intent createFilePickerIntent(String[] mimeTypes) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        // The wildcard type together with EXTRA_MIME_TYPES limits the picker to the given types,
        // and EXTRA_ALLOW_MULTIPLE false keeps it to one file.
        intent.setType("*/*"); // set MIME type to filter
        intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, false);
        return intent;
    }

    public static boolean isLoggingIn(Activity activity) {
        // False when the extra was never set or was removed by clearLoggingIn.
        return activity.getIntent().getBooleanExtra("IsLoggingIn", false);
    }

    public static Form getPreviousForm(Activity activity) {
        return (Form) activity.getIntent().getSerializableExtra("extras:previousScreenAsForm");
    }

    public static String getPreviousContent(Activity activity) {
        return activity.getIntent().getStringExtra("extras:previousScreenContent");
    }
}
