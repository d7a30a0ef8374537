/*
 * Runs the home screen after login. It records the screen and starts analytics, then either
 * follows a stored redirect link, shows home directly when highlights were already fetched, or
 * fetches highlights first. Highlights and analytics both wait for the post-login startup bundle,
 * pass their URL through a proxy protection check, and then send a GET through RestRequestTask. A
 * non-empty highlights list opens HighlightsActivity, and every path through the highlights flow
 * ends by showing the home fragment. A pending fingerprint setup prompt appears when highlights
 * were already fetched, or when a successful fetch returns no highlights.
 */
package com.belsavik.mobilebenefits.activity;

import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.FragmentTransaction;

import com.belsavik.mobilebenefits.fragment.HomeFragment;
import com.belsavik.mobilebenefits.nba.R;
import com.belsavik.mobilebenefits.presentation.screen.highlights.HighlightsActivity;
import com.belsavik.mobilebenefits.webservice.RestRequestTask;
import com.belsavik.mobilebenefits.webservice.ServiceResult;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.Link;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.Screen;
import com.belsavik.mobilebenefits.webservice.datacontract.productinstance.AnalyticsBundleResult;
import com.belsavik.mobilebenefits.webservice.datacontract.productinstance.StartupAnalyticsBundle;

import biometric.BiometricHelper;
import callback.FingerprintSetupListener;
import app.core.AnalyticsTracker;
import app.core.DistilProtection;
import app.core.SessionPreferences;
import app.dialog.FingerprintAuthDialog;
import display.HighlightViewItem;
import helper.HomeScreenHelper;
import highlights.Highlight;
import highlights.HighlightsResponse;
import chart.ChartCallbackParams;
import app.format.DistilChecks;
import startup.PostLoginStartupBundle;
import startup.PostLoginStartupListener;

import java.util.List;

public class HomeActivity extends ScreenActivity {

    /**
     * The home fragment currently in the master container; it is null after a failed transaction.
     */
    private HomeFragment fragment;

    /**
     * Rebuilds the home layout and adds a new HomeFragment, removing the one held from an earlier
     * call first.
     */
    private void showHomeScreen(Screen screen) {

        setContentView(R.layout.activity_home);

        if (findViewById(R.id.framelayout_home_mastercontainer) != null) {

            try {

                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

                if (fragment != null) {
                    transaction.remove(fragment);
                }

                fragment = new HomeFragment();
                transaction.add(R.id.framelayout_home_mastercontainer, fragment);
                transaction.commit();

            } catch (Exception ex) {

                ex.printStackTrace();

                fragment = null;
            }
        }

        // Runs the commit above right away instead of on a later main-thread pass, so the fragment
        // has been added by the time bindScreen is called below.
        getSupportFragmentManager().executePendingTransactions();

        openStartupScreenById(1);

        if (fragment != null) {
            fragment.bindScreen(screen);
        }

        HomeScreenHelper.onHomeScreenShown(this);
    }

    private void loadHomeAfterLogin(final Screen screen) {

        // The preview flag is read once, before waiting for the startup bundle, so it decides
        // which highlights URL is used even if it changes while waiting.
        final boolean previewModeEnabled = SessionPreferences.getInstance(this).isHighlightsPreviewModeEnabled();

        PostLoginStartupBundle.whenReady(this, new PostLoginStartupListener() {

            // When login failed or the body is null, neither highlights nor the fingerprint prompt
            // appear, but the home screen is still shown.
            private void onHighlightsLoaded(Screen screen, ServiceResult result) {

                HighlightsResponse model = (HighlightsResponse) result.data;

                if (!result.isLoginFailed() && model != null) {

                    List<Highlight> highlightsToShow = model.highlights;

                    // Only a non-empty list opens the highlights activity; a null or empty list
                    // leads to the pending fingerprint prompt instead.
                    if (highlightsToShow != null && highlightsToShow.size() > 0) {

                        List<HighlightViewItem> presentableHighlights = HighlightViewItem.Companion.fromHighlights(highlightsToShow);

                        Intent intent = HighlightsActivity.Companion.newIntent(HomeActivity.this, presentableHighlights);

                        // request code of the highlights screen
                        startActivityForResult(intent, 124);

                    } else {
                        showPendingDialogFor(HomeActivity.this);
                    }
                }

                showHomeScreenFor(HomeActivity.this, screen);
            }

            private void onProtectionChecked(Screen screen, String url, ChartCallbackParams params, String challengeUrl, boolean captchaShown) {

                // When a captcha was shown, highlights are not requested, and since the fetched
                // flag is already set they are not tried again on the next showScreen.
                if (captchaShown) {

                    showHomeScreenFor(HomeActivity.this, screen);

                } else {

                    // The params and challenge URL from the protection check go with the GET
                    // request.
                    RestRequestTask.fetchGet(url, HighlightsResponse.class, false,
                            result -> onHighlightsLoaded(screen, result), challengeUrl, params);
                }
            }

            @Override
            public void onPostLoginStartupBundleReady(PostLoginStartupBundle startupBundle) {

                String url;

                if (previewModeEnabled) {
                    url = startupBundle.getHyperlinks().getHighlightsPreviewUrl();
                } else {
                    url = startupBundle.getHyperlinks().getHighlightsUrl();
                }

                // The flag is set before any request, so a missing URL, a captcha or a failed load
                // still counts as fetched, and later calls go straight to showHomeScreen.
                SessionPreferences.getInstance(HomeActivity.this).setHighlightsFetched(true);

                if (url == null) {

                    showHomeScreenFor(HomeActivity.this, screen);
                    return;
                }

                final String tempUrl = url;

                DistilProtection protection = DistilProtection.fromActivity(HomeActivity.this);

                DistilChecks.checkProxyProtection(HomeActivity.this, protection, tempUrl,
                        (params, challengeUrl, captchaShown) -> onProtectionChecked(screen, tempUrl, params, challengeUrl, captchaShown));
            }
        });
    }

    @Override
    public void showScreen(final Screen screen, boolean restoring) {

        PostLoginStartupBundle.storeScreen(this, screen);

        setScreen(screen);

        sendStartupAnalytics();

        // The home screen is still built behind the opened link, but highlights and the
        // fingerprint prompt are skipped.
        if (openPendingLink()) {

            showHomeScreen(screen);
            return;
        }

        SessionPreferences sessionPreferences = SessionPreferences.getInstance(this);

        if (sessionPreferences.isHighlightsFetched()) {

            showHomeScreen(screen);
            showPendingDialog();

        } else {

            loadHomeAfterLogin(screen);
        }
    }

    /**
     * Clears the stored redirect link before opening it, so it is followed only once; returns
     * whether a link was found.
     */
    private boolean openPendingLink() {

        Link link = SessionPreferences.getInstance(this).getRedirectLink();

        if (link != null) {

            SessionPreferences.getInstance(this).clearRedirectLink();
            openLink(link);

            return true;
        }

        return false;
    }

    /**
     * Does nothing unless the session's startup analytics bundle allows analytics. Otherwise it
     * waits for the startup bundle and fetches the analytics configuration through the same
     * protection check that highlights use.
     */
    private void sendStartupAnalytics() {

        StartupAnalyticsBundle analyticsBundle = appSession.getStartupAnalyticsBundle();

        if (analyticsBundle.analyticsAllowed == false) {
            return;
        }

        PostLoginStartupListener listener = new PostLoginStartupListener() {

            private void onAnalyticsLoaded(StartupAnalyticsBundle bundle, ServiceResult bundleResult) {

                // A failed login or an empty body is reported as a generic error, as is a shown
                // captcha below.
                if (!bundleResult.isLoginFailed() && bundleResult.data != null) {

                    AnalyticsTracker.getInstance().applyAnalyticsResult((AnalyticsBundleResult) bundleResult.data, bundle);

                } else {

                    handleObjectFromUnsuccessfulRequest(new ServiceResult().withGenericError());
                }
            }

            private void onProtectionChecked(String url, StartupAnalyticsBundle bundle, ChartCallbackParams params, String challengeUrl, boolean captchaShown) {

                if (captchaShown) {

                    handleObjectFromUnsuccessfulRequest(new ServiceResult().withGenericError());

                } else {

                    RestRequestTask.fetchGet(url, AnalyticsBundleResult.class, false,
                            bundleResult -> onAnalyticsLoaded(bundle, bundleResult), challengeUrl, params);
                }
            }

            @Override
            public void onPostLoginStartupBundleReady(PostLoginStartupBundle startupBundle) {

                Uri uri = startupBundle.getHyperlinks().getAnalyticsUri();

                // With no analytics URI, analytics are skipped without reporting anything.
                if (uri == null) {
                    return;
                }

                String url = uri.toString();

                DistilProtection protection = DistilProtection.fromActivity(HomeActivity.this);

                DistilChecks.checkProxyProtection(HomeActivity.this, protection, url,
                        (params, challengeUrl, captchaShown) -> onProtectionChecked(url, analyticsBundle, params, challengeUrl, captchaShown));
            }
        };

        PostLoginStartupBundle.whenReady(this, listener);
    }

    /**
     * Routes to the private showHomeScreen of the given activity; the highlights listener calls it
     * with HomeActivity.this.
     */
    static void showHomeScreenFor(HomeActivity homeActivity, Screen screen) {

        homeActivity.showHomeScreen(screen);
    }

    static void showPendingDialogFor(HomeActivity homeActivity) {

        homeActivity.showPendingDialog();
    }

    /**
     * The pending flag on the shared BiometricHelper instance is cleared before the dialog is
     * shown, so one pending setup gives one prompt.
     */
    private void showPendingDialog() {

        if (BiometricHelper.getInstance().setupPending) {

            BiometricHelper.getInstance().setupPending = false;

            FingerprintAuthDialog dialog = new FingerprintAuthDialog();

            dialog.setCallback(new FingerprintSetupListener(HomeActivity.this));

            showDialogFragment(dialog);
        }
    }
}
