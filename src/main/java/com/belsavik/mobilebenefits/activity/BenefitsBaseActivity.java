/*
 * Shared base for the app's activities. At creation it applies the orientation and screenshot
 * policy, and it logs each lifecycle callback together with the task id. It also provides helpers
 * for navigation, dialogs, the toolbar and the bottom navigation. Most screen launches go through
 * startScreenForResult, which builds an intent with IntentFactory, adds the currently selected
 * bottom-navigation id and copies any string extras. Dialogs shown through these helpers share the
 * fragment tag "Dialog", so showing one first removes the previous one. Logout comes in two
 * strengths: restartLoginWithMessage only returns to login, while logoutAllSessions asks the
 * server to end the session and clears local caches and tokens.
 */
package com.belsavik.mobilebenefits.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.belsavik.mobilebenefits.Logger;
import com.belsavik.mobilebenefits.MobileBenefits;
import com.belsavik.mobilebenefits.ScreenType;
import com.belsavik.mobilebenefits.fragment.HsaInvestmentsFragment;
import com.belsavik.mobilebenefits.nba.R;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.ConsumerLoginResult;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.Form;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.Link;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.ListItem;
import com.belsavik.mobilebenefits.webservice.datacontract.helper.ResourceHelper;
import com.belsavik.mobilebenefits.webservice.datacontract.helper.ResourceQuery;
import com.belsavik.mobilebenefits.webservice.datacontract.productinstance.ExternalLinkBundle;
import com.belsavik.mobilebenefits.webservice.RestRequestTask;
import com.belsavik.mobilebenefits.webservice.TokenRevocationTask;

import java.util.HashMap;

import analytics.AnalyticsInitializer;
import app.service.AnalyticsServiceHelper;

import dialog.DialogOptions;
import app.dialog.ErrorDialogFragment;
import app.dialog.MessageDialog;

import app.format.DistilChecks;
import app.format.FileHelper;
import app.format.FormUrlBuilder;
import app.format.LogoutHelper;

import androidx.core.app.NavUtils;

import app.core.AnalyticsTracker;
import app.core.AppConfig;
import app.core.DistilProtection;
import app.core.FileCache;
import app.core.IntentFactory;
import app.core.ScreenRouter;
import app.core.ServiceTokenManager;
import app.core.SessionPreferences;
import app.core.ThemeStyler;
import app.core.TimeoutAlarmScheduler;

import app.startup.StartupBundleManager;

import startup.PostLoginResources;
import startup.PostLoginStartupBundle;
import startup.PostLoginStartupListener;
import startup.StartupBundle;

public abstract class BenefitsBaseActivity extends HiltBaseActivity {
    /**
     * Set by BenefitsBaseActivityMembersInjector, not here, when HiltBaseActivity's
     * context-available listener runs; it is null before that.
     */
    protected StartupBundleManager appSession;
    /**
     * Styles the views in configureToolbar and setupBottomNavigation, so both need injection to
     * have happened first.
     */
    protected ThemeStyler toolbarDecorator;
    protected final ViewAccessibility viewAccessibility = new ViewAccessibility();

    /**
     * Returns to login without contacting the server or clearing any cache; only the analytics
     * privacy status is reset. The toast follows the login launch and appears only for a non-empty
     * message, so null and "" show nothing.
     */
    public static void restartLoginWithMessage(Context context, String logoutMessage) {
        AnalyticsTracker.getInstance().resetPrivacyStatus();

        Intent intent = IntentFactory.createLoginIntent(context, Boolean.TRUE);
        context.startActivity(intent);
        if (!TextUtils.isEmpty(logoutMessage)) {
            Toast.makeText(context, logoutMessage, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The toast appears at once, but all cleanup waits for PostLoginStartupBundle.load to deliver
     * the bundle, because the non-app-auth server logout needs the bundle's logout URL. The
     * cleanup therefore runs in the listener callback.
     */
    public static void logoutAllSessions(final Context context, String displayMessage) {
        if (!TextUtils.isEmpty(displayMessage))
            Toast.makeText(context, displayMessage, Toast.LENGTH_LONG).show();

        PostLoginStartupBundle.load(context, new PostLoginStartupListener() {
            @Override
            public void onPostLoginStartupBundleReady(PostLoginStartupBundle postLoginStartupBundle) {
                AnalyticsTracker.getInstance().resetPrivacyStatus();

                HsaInvestmentsFragment.InvestmentLogout(context);
                // clearLogoutState reads the service token and the refresh token synchronously
                // here. That is before ServiceTokenManager.clearCache and the
                // AnalyticsServiceHelper reset below run.
                clearLogoutStateFor(context, postLoginStartupBundle);
                HsaInvestmentsFragment.flushCookies();
                FileCache.getInstance(context).clearAll();
                ServiceTokenManager.getInstance().clearCache();
                AnalyticsServiceHelper.getInstance(context).reset();

                SessionPreferences.getInstance(context).clearPostLoginAccessToken();
                SessionPreferences.getInstance(context).clearRedirectLink();
                SessionPreferences.getInstance(context).setHighlightsFetched(false);

                com.bumptech.glide.Glide.get(context).clearMemory();
                FileHelper.INSTANCE.clearCache(context);

                // Login is started last, after the clears above.
                Intent intent = IntentFactory.createLoginIntent(context, Boolean.TRUE);
                context.startActivity(intent);
            }
        });
    }

    /**
     * Package-private wrapper that performs only the server-side logout request, none of the local
     * cleanup done in logoutAllSessions.
     */
    static void clearLogoutStateFor(final Context context, final PostLoginStartupBundle postLoginStartupBundle) {
        clearLogoutState(context, postLoginStartupBundle);
    }

    /**
     * The app-auth flag chooses between two logout protocols. With it on, the refresh token is
     * revoked at the URI from AnalyticsInitializer. A null URI, an empty client id or an empty
     * token each end the method silently, and no request is sent. With the flag off, a form
     * carrying the service token is posted to the bundle's logout URL after the protection check.
     * The revocation outcome is discarded by ignoreResult.
     */
    private static void clearLogoutState(final Context context, final PostLoginStartupBundle postLoginStartupBundle) {
        if (AppConfig.getInstance().getBooleanParameter(AppConfig.appAuthEnabledKey)) {
            AnalyticsInitializer initializer = AnalyticsInitializer.getInstance(context);
            Uri logoutUrl = initializer.getUri();
            if (logoutUrl == null)
                return;
            String clientId = initializer.getClientId();
            if (TextUtils.isEmpty(clientId))
                return;

            String token = AnalyticsServiceHelper.getInstance(context).getSession().getRefreshToken();
            if (TextUtils.isEmpty(token))
                return;

            TokenRevocationTask task = new TokenRevocationTask(
                    new TokenRevocationTask.TokenRevocationRequest(logoutUrl, clientId, token),
                    BenefitsBaseActivity::ignoreResult);
            task.execute();
        } else {
            // Only this branch dereferences postLoginStartupBundle, so a null bundle is tolerated
            // only when app auth is on.
            final Uri logoutUrl = FormUrlBuilder.buildLogoutUrl(context, postLoginStartupBundle.getBundle().getLogoutUrl());
            if (logoutUrl == null)
                return;

            Form form = new Form();
            form.addKeyValuePair("LogoutServiceToken", ServiceTokenManager.getInstance().getToken(context));
            // The body is serialized now, before the asynchronous check, so the lambda posts the
            // service token as read at this moment.
            final byte[] postBody = form.toByteArray();

            // The upload happens in the callback, which receives the check's token and its error
            // flag.
            DistilChecks.checkBooleanProtection(context, DistilProtection.fromContext(context),
                    (distilToken, distilError) -> uploadLogoutForm(logoutUrl, postBody, distilToken, distilError));
        }
    }

    /**
     * distilToken is attached to the POST. When distilError is true nothing is sent, so the
     * server-side session is not ended by this path.
     */
    private static void uploadLogoutForm(Uri logoutUri, byte[] postBody, String distilToken, boolean distilError) {
        if (!distilError) // abort request on error
            RestRequestTask.postBytesSimple(logoutUri.toString(), postBody, byte[].class, false, null, distilToken);
    }

    /**
     * Method-reference target for the revocation task's callback; the outcome does not change the
     * local logout in any way.
     */
    private static void ignoreResult(TokenRevocationTask.TokenRevocationResult result) {
        // ignore result
    }

    /**
     * These four wrappers choose the action and the timeout type. cancelTimeoutAlarm and
     * setTimeoutAlarm act on the External timeout; setCancelInternalAlarm and setInternalTimeout
     * act on the Internal one. source and caller only label the log line.
     */
    void cancelTimeoutAlarm(String source, String caller) {
        setExternalTimeout(source, caller, TimeoutAlarmScheduler.AlarmAction.Cancel);
    }

    void setTimeoutAlarm(String source, String caller) {
        setExternalTimeout(source, caller, TimeoutAlarmScheduler.AlarmAction.Set);
    }

    void setCancelInternalAlarm(String source, String caller) {
        setInternalAlarm(source, caller, TimeoutAlarmScheduler.AlarmAction.Cancel);
    }

    void setInternalTimeout(String source, String caller) {
        setInternalAlarm(source, caller, TimeoutAlarmScheduler.AlarmAction.Set);
    }

    private void setExternalTimeout(String source, String caller, TimeoutAlarmScheduler.AlarmAction alarmAction) {
        logTimeoutAlarm(source, caller, alarmAction, TimeoutAlarmScheduler.TimeoutType.External);
    }

    void setInternalAlarm(String source, String caller, TimeoutAlarmScheduler.AlarmAction alarmAction) {
        logTimeoutAlarm(source, caller, alarmAction, TimeoutAlarmScheduler.TimeoutType.Internal);
    }

    /**
     * Logs before acting. For example, with source "Home" and caller "onPause" the line ends in ";
     * Home.onPause". handleAction receives the Application rather than this activity.
     */
    private void logTimeoutAlarm(String source, String caller, TimeoutAlarmScheduler.AlarmAction alarmAction, TimeoutAlarmScheduler.TimeoutType timeoutType) {
        Logger.logInfoFormat("Timeout", "%s %s Alarm; %s.%s", alarmAction, timeoutType, source, caller);
        TimeoutAlarmScheduler.getInstance(this).handleAction(alarmAction, timeoutType, getApplication());
    }

    /**
     * FileCache is cleared every time home is opened, whether from a navigation tap, a
     * confirmation dialog or a login result.
     */
    public void goToHome() {
        Intent intent = IntentFactory.createHomeIntent(this);
        startActivity(intent);
        FileCache.getInstance(this).clearAll();
    }

    /**
     * Runs from the listener handed to the dialog in showExternalLinkDialog. The dialog is
     * dismissed first, then the url string is parsed and passed to a view intent.
     */
    private void openExternalLinkAfterConfirm(String url, final DialogInterface dialog, int which) {
        dialog.dismiss();

        Intent intent = IntentFactory.createViewIntent(Uri.parse(url));
        startActivity(intent);
    }

    /**
     * Nothing opens until the user acts in the dialog. The message is the fixed
     * externallink_dialogmessage string, and the OK and Cancel labels come from the platform.
     */
    protected void showExternalLinkDialog(String title, String url) {
        MessageDialog fragment = new MessageDialog();
        fragment.configure(title,
                getString(R.string.externallink_dialogmessage), (dialog, which) -> openExternalLinkAfterConfirm(url, dialog, which),
                getString(android.R.string.ok),
                getString(android.R.string.cancel));
        showDialogFragment(fragment);
    }

    /**
     * Bundles that fail IsExternalLinkBundleValid are dropped with no feedback; valid ones use
     * their label as the dialog title.
     */
    protected void showExternalLinkBundle(ExternalLinkBundle externalLinkBundle) {
        if (!ExternalLinkBundle.IsExternalLinkBundleValid(externalLinkBundle))
            return;

        showExternalLinkDialog(externalLinkBundle.label, externalLinkBundle.url);
    }


    /**
     * Removes the fragment tagged "Dialog", the single slot that showDialogFragment and
     * showDialogSafely use. commitAllowingStateLoss lets this run after onSaveInstanceState, where
     * a plain commit would throw, but the removal can then be lost on restore. Any exception is
     * printed and swallowed.
     */
    public void dismissDialogFragment() {
        Fragment prev = getSupportFragmentManager().findFragmentByTag("Dialog");
        if (prev != null) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction().remove(prev);
            try {
                ft.commitAllowingStateLoss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Replaces whatever dialog holds the shared tag. DialogFragment.show commits normally, so
     * calling it after state has been saved can throw IllegalStateException. That exception is
     * caught and printed, and the dialog is not shown.
     */
    public void showDialogFragment(DialogFragment dialogFragment) {
        dismissDialogFragment();

        try {
            dialogFragment.show(getSupportFragmentManager(), "Dialog");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Variant that does nothing once the activity is finishing. It adds the fragment with
     * commitAllowingStateLoss instead of show, so it still runs after onSaveInstanceState.
     */
    void showDialogSafely(DialogFragment dialogFragment) {
        if (!isFinishing()) {
            dismissDialogFragment();
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction().add(dialogFragment, "Dialog");
            try {
                transaction.commitAllowingStateLoss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    void hideKeyboard() {
        InputMethodManager inputMethodManager =
                (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // getSystemService can return null, in which case nothing is hidden.
        if (inputMethodManager == null)
            return;

        View focus = getCurrentFocus();
        // When nothing has focus, a new View is used. It is not attached to a window, so its
        // window token is null.
        if (focus == null)
            focus = new View(this);

        inputMethodManager.hideSoftInputFromWindow(
                focus.getWindowToken(), 0);
    }

    /**
     * Requires toolbar_all in the layout; otherwise findViewById returns null and setVisibility
     * throws NullPointerException.
     */
    void hideToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar_all);
        toolbar.setVisibility(View.GONE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Logger.logWarnWithObject("ActivityLifecycle", this, "onCreate TaskId: " + getTaskId());

        // Portrait is checked first, so it wins if both resource booleans are true. With neither
        // set, the requested orientation is left unchanged.
        if (getResources().getBoolean(R.bool.portrait_only)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else if (getResources().getBoolean(R.bool.landscape_only)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        AppConfig appConfigCache = AppConfig.getInstance();
        // FLAG_SECURE keeps the window out of screenshots and screen recordings. It is set
        // whenever the config does not allow screenshots.
        if (!appConfigCache.getBooleanParameter(AppConfig.allowScreenshotsKey)) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                    WindowManager.LayoutParams.FLAG_SECURE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Logger.logWarnWithObject("ActivityLifecycle", this, "onDestroy TaskId: " + getTaskId());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Logger.logWarnWithObject("ActivityLifecycle", this, "onNewIntent TaskId: " + getTaskId());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the Up/Home item is acted on, yet true is returned for every item, so any other
        // selection is also reported as handled.
        if (item.getItemId() == android.R.id.home) {
            // Respond to the action bar's Up/Home button
            Intent upIntent = NavUtils.getParentActivityIntent(this);
            // With no parent activity declared, the activity's own back rules are used instead of
            // Up navigation. The order of checks matters: a ScreenActivity whose screen logs out
            // on back logs out even if it is also BackNavigable.
            if (upIntent == null) {
                // Check if this activity is a ScreenActivity with back press logout enabled
                if (this instanceof ScreenActivity && ResourceQuery.getShouldScreenLogoutOnBackPressed(((ScreenActivity) this).getScreen())) {
                    logoutWithoutMessage();
                } else if (this instanceof BackNavigable) {
                    BackNavigable backNavigable = (BackNavigable) this;
                    if (backNavigable.canGoBack()) {
                        backNavigable.goBack();
                    } else {
                        // When it cannot go back within its own stack, the investments activity
                        // also logs out of investments before finishing.
                        if (this instanceof HsaInvestmentsActivity) {
                            HsaInvestmentsFragment.InvestmentLogout(this);
                        }
                        finish();
                    }
                } else {
                    finish();
                }
            } else if (NavUtils.shouldUpRecreateTask(this, upIntent)) {
                // This activity is NOT part of this app's task, so create a new task
                // when navigating up, with a synthesized back stack.
                androidx.core.app.TaskStackBuilder.create(this)
                        .addNextIntentWithParentStack(upIntent)
                        .startActivities();
            } else {
                // This activity is part of this app's task, so simply
                // navigate up to the logical parent activity.
                NavUtils.navigateUpTo(this, upIntent);
            }
        }
        return true;
    }

    /**
     * Interface for activities that support back navigation.
     * Activities implementing this interface can define custom back-stack behavior.
     */
    public interface BackNavigable {
        /**
         * Check if the activity can navigate back within its own stack.
         *
         * @return true if back navigation is available, false otherwise
         */
        boolean canGoBack();

        /**
         * Perform backward navigation within the activity's stack.
         */
        void goBack();
    }

    @Override
    protected void onPause() {
        Logger.logWarnWithObject("ActivityLifecycle", this, "onPause TaskId: " + getTaskId());
        AnalyticsTracker tracker = AnalyticsTracker.getInstance();
        // Queued analytics hits are sent on every pause, before the superclass pause runs.
        tracker.dispatchQueuedHits();

        super.onPause();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        Logger.logWarnWithObject("ActivityLifecycle", this, "onRestoreInstanceState TaskId: " + getTaskId());
        // This runs after the superclass has restored state and removes the framework's
        // saved-dialogs entry from the Bundle. getBundle returns null when the key is absent, so
        // the removal only happens when that entry was saved.
        if (savedInstanceState.getBundle("android:savedDialogs") != null) {
            savedInstanceState.remove("android:savedDialogs");
        }
    }

    @Override
    protected void onResume() {
        Logger.logWarnWithObject("ActivityLifecycle", this, "onResume TaskId: " + getTaskId());

        // Shared analytics state is cleared on every resume, before super.onResume.
        AnalyticsTracker.getInstance().clearSharedState();

        super.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Logger.logWarnWithObject("ActivityLifecycle", this, "onSaveInstanceState TaskId: " + getTaskId());
    }

    @Override
    protected void onStart() {
        super.onStart();
        Logger.logWarnWithObject("ActivityLifecycle", this, "onStart TaskId: " + getTaskId());
    }

    @Override
    protected void onStop() {
        super.onStop();
        Logger.logWarnWithObject("ActivityLifecycle", this, "onStop TaskId: " + getTaskId());
    }


    /**
     * startupBundle must be non-null. Invalid bundles are ignored, and valid ones go through the
     * same confirmation dialog as showExternalLinkDialog.
     */
    protected void openExternalLink(StartupBundle startupBundle) {
        if (!startupBundle.isValid())
            return;

        showExternalLinkDialog(startupBundle.getTitle(), startupBundle.getUrl());
    }

    public void showToastMessage(CharSequence message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    void hideBottomNavigation() {
        BottomNavigationView bottomNavigationView = findViewById(R.id.bottomnavigation_all);
        // Requires bottomnavigation_all in the layout, unlike setupBottomNavigation, which returns
        // early without it.
        bottomNavigationView.setVisibility(View.GONE);
    }

    static void setupBottomNavigationStatic(BenefitsBaseActivity activity, int selectedId, PostLoginStartupBundle postLoginStartupBundle, DialogOptions options) {
        activity.setupBottomNavigation(selectedId, postLoginStartupBundle, options);
    }

    private void setupBottomNavigation(int selectedId, PostLoginStartupBundle postLoginStartupBundle, DialogOptions options) {

        final BottomNavigationView view = findViewById(R.id.bottomnavigation_all);
        // Activities whose layout lacks the view skip the whole setup.
        if (view == null) {
            return;
        }

        toolbarDecorator.applyBottomNavigation(view);

        // The menu is rebuilt from scratch on each call, and item ids 1 to 5 must match the cases
        // in onBottomNavItemSelected. Home (1) and profile (2) are always added. External link
        // (3), resources (4) and logout (5) are added only when LogoutHelper allows them for this
        // bundle. Example: a bundle with resources, no external link and shouldShowLogout false
        // gives items 1, 2 and 4.
        view.getMenu().clear();
        view.getMenu().add(0, 1, 0, R.string.bottomnavigation_home).setIcon(2131165282);
        view.getMenu().add(0, 2, 0, R.string.bottomnavigation_profile).setIcon(2131165284);
        if (LogoutHelper.hasExternalLink(postLoginStartupBundle))
            view.getMenu().add(0, 3, 0, LogoutHelper.getExternalLinkLabel(postLoginStartupBundle)).setIcon(
                    LogoutHelper.getExternalLinkIcon(postLoginStartupBundle));
        if (LogoutHelper.hasResources(postLoginStartupBundle))
            view.getMenu().add(0, 4, 0, LogoutHelper.getResourcesLabel(postLoginStartupBundle)).setIcon(
                    LogoutHelper.getResourcesIcon(postLoginStartupBundle));
        if (LogoutHelper.shouldShowLogout(postLoginStartupBundle))
            view.getMenu().add(0, 5, 0, R.string.bottomnavigation_logout).setIcon(2131165283);

        // detach the listener so restoring the selection does not trigger it
        view.setOnNavigationItemSelectedListener(null);
        view.setSelectedItemId(selectedId);
        // The listener captures this bundle and these options, so each rebuild replaces it with
        // the latest ones.
        view.setOnNavigationItemSelectedListener(item -> onBottomNavItemSelected(options, postLoginStartupBundle, item));
        // Labels are shown on every item, however many items the menu has.
        view.setLabelVisibilityMode(BottomNavigationView.LABEL_VISIBILITY_LABELED);
    }

    /**
     * Loads the post-login bundle and rebuilds the bottom navigation from it. If the bundle is
     * reported as not loaded, the navigation is hidden instead.
     */
    private void withPostLoginBundle(int selectedId, DialogOptions options) {
        PostLoginStartupBundle.load(this, new PostLoginStartupListener(true) {
            @Override
            public void onPostLoginStartupBundleOptionalNotLoaded() {
                hideBottomNavigation();
            }

            @Override
            public void onPostLoginStartupBundleReady(PostLoginStartupBundle loadedPostLoginStartupBundle) {
                setupBottomNavigationStatic(BenefitsBaseActivity.this, selectedId, loadedPostLoginStartupBundle, options);
            }
        });
    }

    /**
     * The return value tells BottomNavigationView whether to mark the tapped item as selected.
     * Home returns true even when only a dialog was shown, so it is highlighted before the user
     * confirms. Profile returns true only when it opens directly, and items 3, 4 and 5 return
     * false, so the highlight stays where it was. Example: with options set, tapping Profile shows
     * the dialog and returns false; confirming then runs openProfileFromDialog.
     */
    private boolean onBottomNavItemSelected(DialogOptions options, PostLoginStartupBundle postLoginStartupBundle, android.view.MenuItem item) {
        switch (item.getItemId()) {
            case 1:
                if (options == null) {
                    goToHome();
                } else {
                    showOptionsDialog(options, this::goToHomeFromDialog);
                }
                return true;
            case 2:
                if (options == null) {
                    openScreen(null, null, ScreenType.Profile);
                    return true;
                }
                showOptionsDialog(options, this::openProfileFromDialog);
                return false;
            case 3:
                if (options == null) {
                    openExternalLink(postLoginStartupBundle.getBundle());
                } else {
                    showOptionsDialog(options, (d, w) -> openExternalLinkFromBundle(postLoginStartupBundle, d, w));
                }
                return false;
            case 4:
                // Item 4 exists only when LogoutHelper.hasResources held for this same captured
                // bundle, so resources is read without a null check.
                PostLoginResources resources = postLoginStartupBundle.getBundle().resources;
                if (options == null) {
                    openScreen(resources.getUri(), resources.title, ScreenType.PostLoginResources);
                } else {
                    showOptionsDialog(options, (d, w) -> openResourcesFromDialog(resources, d, w));
                }
                return false;
            case 5:
                if (options == null) {
                    // Without options, logout starts immediately with the default message.
                    logoutAllSessions(this, getString(R.string.all_logoutmessage_default));
                } else {
                    showOptionsDialog(options, this::confirmLogoutMessage);
                }
                return false;
            default:
                return false;
        }
    }

    /**
     * This handler and the four below it have the OnClickListener signature, so showOptionsDialog
     * can run the deferred action from the dialog.
     */
    private void goToHomeFromDialog(final DialogInterface dialog, int id) {
        goToHome();
    }

    private void openProfileFromDialog(DialogInterface dialog, int id) {
        openScreen(null, null, ScreenType.Profile);
    }

    private void openExternalLinkFromBundle(PostLoginStartupBundle postLoginBundle, DialogInterface dialog, int id) {
        openExternalLink(postLoginBundle.getBundle());
    }

    private void openResourcesFromDialog(PostLoginResources resources, DialogInterface dialog, int id) {
        openScreen(resources.getUri(), resources.title,
                ScreenType.PostLoginResources);
    }

    private void confirmLogoutMessage(final DialogInterface dialog, int id) {
        logoutAllSessions(this, getString(R.string.all_logoutmessage_default));
    }

    /**
     * options must be non-null. Its title, message and button texts go to MessageDialog together
     * with the listener, and the dialog replaces any current one through showDialogFragment.
     */
    private void showOptionsDialog(DialogOptions options, DialogInterface.OnClickListener listener) {
        MessageDialog fragment = new MessageDialog();
        fragment.configure(
                options.getTitle(),
                options.getMessage(),
                listener,
                options.getPositiveText(),
                options.getNegativeText());
        showDialogFragment(fragment);
    }

    /**
     * Both helpers only restart login through restartLoginWithMessage. Unlike the logout
     * navigation item, they neither revoke tokens nor clear caches.
     */
    void logoutWithoutMessage() {
        logoutWithMessage(null);
    }

    public void logoutWithMessage(String displayMessage) {
        restartLoginWithMessage(this, displayMessage);
    }

    public void openStartupScreen() {
        // Without dialog options, taps in the rebuilt navigation act immediately; the selected id
        // is the one IntentFactory gives for this activity.
        withPostLoginBundle(IntentFactory.getBottomNavigationItemId(this), null);
    }

    void openStartupScreenById(int selectedId) {
        withPostLoginBundle(selectedId, null);
    }

    void openStartupScreenWithSetup(DialogOptions dialogOptions) {
        // With dialogOptions, every tap in the rebuilt navigation asks for confirmation first.
        withPostLoginBundle(IntentFactory.getBottomNavigationItemId(this), dialogOptions);
    }

    public void openScreen(Uri uri, String title, ScreenType screenType) {
        openScreenWithExtras(uri, title, screenType, null);
    }

    public void openUriScreen(Uri uri, String title) {
        Intent screenIntent = IntentFactory.createBankAccountsIntent(this, uri, title, getSelectedNavItemId());
        startActivity(screenIntent);
    }

    public void openUriWithTitle(Uri uri, String title) {
        Intent screenIntent = IntentFactory.createSmartScanIntent(this, uri, title);
        startActivity(screenIntent);
    }

    private int getSelectedNavItemId() {
        BottomNavigationView view = findViewById(R.id.bottomnavigation_all);
        // Prefers the live selection of this activity's bottom navigation. Activities without that
        // view fall back to the id IntentFactory gives for this activity.
        return (view == null) ? IntentFactory.getBottomNavigationItemId(this) : view.getSelectedItemId();
    }

    public void openUriInScreen(Uri uri) {
        Intent screenIntent = IntentFactory.createInvestmentsIntent(this, uri);
        startActivity(screenIntent);
    }

    public void openScreenWithViewType(Uri uri, String title, ScreenType screenType, Form form) {
        HashMap<String, String> extras = new HashMap<>();
        String viewTypeId = screenType.name();

        // The extra holds the enum constant's name, e.g. ScreenType.Profile is stored as
        // "Profile". No loading animation type is passed.
        extras.put("extras:viewType", viewTypeId);
        startScreenActivity(uri, title, screenType, form, extras, null);
    }

    public void openScreenWithMonitoring(Uri uri, String title, ScreenType screenType,
                                         Form form, String monitoringUrl, boolean isLogin, boolean needLogout,
                                         String loadingAnimationType) {
        openScreenWithTransactionMonitoring(uri, title, screenType, form, monitoringUrl,
                false /* isSms */, isLogin, needLogout, loadingAnimationType);
    }

    public void openScreenWithTransactionMonitoring(Uri uri, String title, ScreenType screenType,
                                                    Form form, String monitoringUrl, boolean isSms,
                                                    boolean isLogin, boolean needLogout, String loadingAnimationType) {
        HashMap<String, String> extras = new HashMap<>();

        // The three flags travel as strings, e.g. needLogout true becomes "true", so the receiving
        // screen has to parse them back. monitoringUrl is stored as given, null included.
        extras.put("extras:transactionMonitoringUrl", monitoringUrl);
        extras.put("extras:transactionMonitoringNeedLogout", String.valueOf(needLogout));
        extras.put("extras:transactionMonitoringIsLogin", String.valueOf(isLogin));
        extras.put("extras:transactionMonitoringIsSms", String.valueOf(isSms));

        startScreenActivity(uri, title, screenType, form, extras, loadingAnimationType);
    }

    public void setToolbarTitle(String title) {
        setToolbarTitleWithClose(title, false);
    }

    void setToolbarTitleWithClose(String title, boolean setClose) {
        configureToolbar(title, setClose, false);
    }

    /**
     * Requires toolbar_all in the layout, and a null title keeps the current one. When
     * suppressUpButton is true, the navigation icon is cleared after up is enabled, which also
     * removes a close icon set just above.
     */
    void configureToolbar(String title, boolean insetClose, boolean suppressUpButton) {
        Toolbar toolbar = findViewById(R.id.toolbar_all);

        if (title != null)
            toolbar.setTitle(title);

        if (insetClose) {
            toolbar.setNavigationIcon(R.drawable.all_close);
            toolbar.setNavigationContentDescription(R.string.all_closecontentdescription);
        }

        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        if (suppressUpButton) {
            toolbar.setNavigationIcon(null);
        }

        // Styling comes last, so it acts on the toolbar after the title and icons are set.
        toolbarDecorator.applyToolbar(toolbar);
    }

    void openLink(Link link) {
        int selectedId = getSelectedNavItemId();
        Class activityClass = ScreenActivity.class;
        Intent screenIntent = IntentFactory.createLinkIntent(this, link, activityClass, selectedId);
        // Opens the link in ScreenActivity with the current navigation selection and the same
        // request code 124 that startScreenActivity uses.
        startActivityForResult(screenIntent, 124);
    }

    public void openScreenWithExtras(Uri uri, String title, ScreenType screenType, HashMap<String, String> extras) {
        startScreenActivity(uri, title, screenType, null, extras, null);
    }

    public void openListItem(ListItem listItem) {
        // ScreenRouter picks the screen type from the item's content message key, as
        // openResourceUrl does with its messageKey.
        ScreenType items = ScreenRouter.screenFromMessageKey(listItem.content);
        openScreen(listItem.getUri(), listItem.screenTitle, items);
    }

    public void openResourceUrl(String resourceUrl, String title, String messageKey) {
        ScreenType screenType = ScreenRouter.screenFromMessageKey(messageKey);
        Uri uri = ResourceHelper.parseUri(resourceUrl);
        openScreen(uri, title, screenType);
    }

    private void startScreenActivity(Uri uri, String title, ScreenType screenType, Form form, HashMap<String, String> extras, String loadingAnimationType) {
        // Every launch through this path uses request code 124, so onActivityResult cannot tell
        // these screens apart by the code alone.
        startScreenForResult(uri, title, screenType, form, extras, 124, loadingAnimationType);
    }

    void startScreenForResult(Uri uri, String title, ScreenType screenType, Form form, HashMap<String, String> extras, int requestCode, String loadingAnimationType) {
        // The target activity class comes from ScreenRouter for the given screen type.
        Intent screenIntent = IntentFactory.createScreenIntent(this, uri, title, ScreenRouter.getActivityClass(screenType), form, getSelectedNavItemId(), loadingAnimationType);

        // Extras are copied after the factory builds the intent, so a caller's key that the
        // factory also sets overwrites it. Null extras add nothing.
        if (extras != null) {
            for (String extraKey : extras.keySet()) {
                screenIntent.putExtra(extraKey, extras.get(extraKey));
            }
        }

        startActivityForResult(screenIntent, requestCode);
    }

    public void showLoginResultMessage(ConsumerLoginResult loginResult, String title) {
        // loginResult must be non-null, and a null or empty message goes straight home. Style
        // "Enduring" shows a non-cancelable error dialog, with showTitledMessageGoHome given true,
        // and does not navigate here. Any other style shows a toast and goes home at once.
        if (loginResult.getMessage() != null && !loginResult.getMessage().isEmpty()) {
            if ("Enduring".equals(loginResult.messageDisplayStyle)) {
                ErrorDialogFragment errorDialogFragment = new ErrorDialogFragment();
                errorDialogFragment.showTitledMessageGoHome(title, loginResult.getMessage(), true);
                errorDialogFragment.setCancelable(false);
                showDialogFragment(errorDialogFragment);
            } else {
                showToastMessage(loginResult.getMessage());
                goToHome();
            }
        } else {
            goToHome();
        }
    }

    MobileBenefits getMobileBenefitsApp() {
        // Throws ClassCastException unless the application class is MobileBenefits.
        return (MobileBenefits) getApplication();
    }

}
