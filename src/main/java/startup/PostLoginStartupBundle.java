package startup;

import android.content.Context;
import android.net.Uri;

import androidx.core.util.Consumer;

import com.belsavik.mobilebenefits.Logger;
import com.belsavik.mobilebenefits.webservice.RestRequestTask;
import com.belsavik.mobilebenefits.webservice.ServiceResult;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.Screen;
import com.belsavik.mobilebenefits.webservice.datacontract.helper.ResourceHelper;
import com.belsavik.mobilebenefits.webservice.datacontract.helper.ResourceQuery;
import com.squareup.moshi.Json;

import java.util.ArrayList;
import java.util.List;

import app.core.DistilProtection;
import app.format.DistilChecks;
import biometric.BiometricHelper;

/**
 * Startup bundle of the signed-in session: the links and settings of the screens shown after login.
 * Its URI is a menu item of the home screen; it is loaded once the home screen is shown, kept in
 * memory for the session and cleared at logout.
 */
public class PostLoginStartupBundle {
    private static final String TAG = "PostLoginStartupBundle";
    private static final String MENU_ITEM_BEHAVIOR = "PostLoginStartupBundle";

    private static PostLoginStartupBundle loadedBundle;
    private static String bundleUrl;
    private static boolean loading;
    private static final List<PostLoginStartupListener> listeners = new ArrayList<>();

    @Json(name = "NavigationBundle")
    private StartupBundle navigationBundle = new StartupBundle();
    @Json(name = "ScreensBundle")
    private StartupBundle2 screensBundle = new StartupBundle2();
    @Json(name = "HighlightsBundle")
    private HighlightsBundle highlightsBundle = new HighlightsBundle();
    @Json(name = "DebitCardBundle")
    private DebitCardBundle debitCardBundle = new DebitCardBundle();
    @Json(name = "HsaInvestmentsBundle")
    private HsaInvestmentsBundle hsaInvestmentsBundle = new HsaInvestmentsBundle();
    @Json(name = "HsaTransactionAccountsBundle")
    private HsaTransactionAccountsBundle hsaTransactionAccountsBundle = new HsaTransactionAccountsBundle();
    @Json(name = "ProfileBundle")
    private ProfileBundle profileBundle = new ProfileBundle();
    @Json(name = "InvestmentsBundle")
    private InvestmentsBundle investmentsBundle = new InvestmentsBundle();
    @Json(name = "HasAccountFeatures")
    private boolean hasAccountFeatures;

    public static class HighlightsBundle {
        @Json(name = "HighlightsUrl")
        public String highlightsUrl;
        @Json(name = "HighlightsPreviewUrl")
        public String highlightsPreviewUrl;
        @Json(name = "AnalyticsUrl")
        public String analyticsUrl;

        public String getHighlightsUrl() {
            return highlightsUrl;
        }

        public String getHighlightsPreviewUrl() {
            return highlightsPreviewUrl;
        }

        public Uri getAnalyticsUri() {
            return ResourceHelper.parseUri(analyticsUrl);
        }
    }

    public static class DebitCardBundle {
        @Json(name = "DebitCardsUrl")
        public String debitCardsUrl;
        @Json(name = "DebitCardUrl")
        public String debitCardUrl;
        @Json(name = "LostStolenDetailsUrl")
        public String lostStolenDetailsUrl;
        @Json(name = "ReportLostStolenUrl")
        public String reportLostStolenUrl;

        public Uri getDebitCardsUri() {
            return ResourceHelper.parseUri(debitCardsUrl);
        }

        public Uri getDebitCardUri() {
            return ResourceHelper.parseUri(debitCardUrl);
        }

        public Uri getLostStolenDetailsUri() {
            return ResourceHelper.parseUri(lostStolenDetailsUrl);
        }

        public Uri getReportLostStolenUri() {
            return ResourceHelper.parseUri(reportLostStolenUrl);
        }
    }

    public static class HsaInvestmentsBundle {
        @Json(name = "InvestmentsUrl")
        public String investmentsUrl;
        @Json(name = "LogoutUrl")
        public String logoutUrl;

        public Uri getInvestmentsUri() {
            return ResourceHelper.parseUri(investmentsUrl);
        }

        public Uri getLogoutUri() {
            return ResourceHelper.parseUri(logoutUrl);
        }
    }

    public static class HsaTransactionAccountsBundle {
        @Json(name = "Url")
        public String url;

        public Uri getUri() {
            return ResourceHelper.parseUri(url);
        }
    }

    public static class ProfileBundle {
        @Json(name = "ChangePasswordUrl")
        public String changePasswordUrl;
        @Json(name = "BankAccountsTitle")
        public String bankAccountsTitle;
        @Json(name = "BankAccountsUrl")
        public String bankAccountsUrl;
        @Json(name = "NotificationPreferencesTitle")
        public String notificationPreferencesTitle;
        @Json(name = "NotificationPreferencesUrl")
        public String notificationPreferencesUrl;
        @Json(name = "DebitCardUrl")
        public String debitCardUrl;
        @Json(name = "ContactUsForm")
        public String contactUsForm;
        @Json(name = "DocumentsUrl")
        public String documentsUrl;
        @Json(name = "FingerprintAgreementForm")
        public String fingerprintAgreementForm;

        public Uri getChangePasswordUrl() {
            return ResourceHelper.parseUri(changePasswordUrl);
        }

        public Uri getDebitCardUrl() {
            return ResourceHelper.parseUri(debitCardUrl);
        }

        public String getContactUsForm() {
            return contactUsForm;
        }

        public Uri getDocumentsUrl() {
            return ResourceHelper.parseUri(documentsUrl);
        }

        public String getFingerprintAgreementForm() {
            return fingerprintAgreementForm;
        }
    }

    public static class InvestmentsBundle {
        @Json(name = "LandingUrl")
        public String landingUrl;

        public Uri getLandingUri() {
            return ResourceHelper.parseUri(landingUrl);
        }
    }

    public StartupBundle getBundle() {
        return navigationBundle;
    }

    public StartupBundle2 getStartupBundle() {
        return screensBundle;
    }

    public HighlightsBundle getHyperlinks() {
        return highlightsBundle;
    }

    public DebitCardBundle getEndpoints() {
        return debitCardBundle;
    }

    public HsaInvestmentsBundle getUrls() {
        return hsaInvestmentsBundle;
    }

    public HsaTransactionAccountsBundle getStartupData() {
        return hsaTransactionAccountsBundle;
    }

    public ProfileBundle getProfile() {
        return profileBundle;
    }

    public InvestmentsBundle getSettings() {
        return investmentsBundle;
    }

    public InvestmentsBundle getStartupInfo() {
        return getSettings();
    }

    public boolean hasAccountFeatures() {
        return hasAccountFeatures;
    }

    /** Keeps the bundle URI of the home screen and starts loading the bundle. */
    public static void storeScreen(Context context, Screen screen) {
        String url = ResourceQuery.getMenuItemUri(screen, MENU_ITEM_BEHAVIOR);
        if (url != null)
            bundleUrl = url;
        if (loadedBundle == null && !loading && bundleUrl != null)
            fetch(context);
    }

    /**
     * Calls the listener back with the bundle, loading it first if needed. An optional listener
     * is told when the bundle is neither loaded nor loading.
     */
    public static void load(Context context, PostLoginStartupListener listener) {
        if (loadedBundle != null) {
            listener.onPostLoginStartupBundleReady(loadedBundle);
        } else if (loading) {
            listeners.add(listener);
        } else if (listener.isOptional() || bundleUrl == null) {
            listener.onPostLoginStartupBundleOptionalNotLoaded();
        } else {
            listeners.add(listener);
            fetch(context);
        }
    }

    public static void whenReady(Context context, PostLoginStartupListener listener) {
        load(context, listener);
    }

    public static void request(Context context, PostLoginStartupListener listener) {
        load(context, listener);
    }

    public static void get(Context context, PostLoginStartupListener listener) {
        load(context, listener);
    }

    public static void loadBundle(Context context, PostLoginStartupListener listener) {
        load(context, listener);
    }

    /** Hands the URI of the receipt upload options (the receipt organizer) once the bundle is loaded. */
    public static void loadReceiptOrganizerUri(Context context, Consumer<Uri> callback) {
        load(context, new PostLoginStartupListener() {
            @Override
            public void onPostLoginStartupBundleReady(PostLoginStartupBundle postLoginStartupBundle) {
                callback.accept(postLoginStartupBundle.getStartupBundle().getUploadOptions());
            }
        });
    }

    /** Forgets the bundle of the session, at logout. */
    public static void clear() {
        loadedBundle = null;
        bundleUrl = null;
        loading = false;
        listeners.clear();
    }

    private static void fetch(Context context) {
        loading = true;
        final String url = bundleUrl;
        DistilChecks.checkProxyProtection(context, DistilProtection.fromContext(context), url,
                (config, token, suspected) -> {
                    if (suspected)
                        onLoaded(new ServiceResult<PostLoginStartupBundle>().withGenericError());
                    else
                        RestRequestTask.fetchGet(url, PostLoginStartupBundle.class, false,
                                PostLoginStartupBundle::onLoaded, token, config);
                });
    }

    private static void onLoaded(ServiceResult<PostLoginStartupBundle> result) {
        if (!loading) // cleared meanwhile
            return;
        loading = false;
        if (result.data != null && !result.isLoginFailed()) {
            loadedBundle = result.data;
            BiometricHelper.getInstance().offerSetup(loadedBundle.getProfile().getFingerprintAgreementForm());
        } else {
            Logger.logError(TAG, "Post-login startup bundle not loaded", result.exception);
        }

        List<PostLoginStartupListener> waiting = new ArrayList<>(listeners);
        listeners.clear();
        for (PostLoginStartupListener listener : waiting) {
            if (loadedBundle != null)
                listener.onPostLoginStartupBundleReady(loadedBundle);
            else
                listener.onPostLoginStartupBundleOptionalNotLoaded();
        }
    }
}
