/*
 * Single shared source for the sections of the startup bundle, backed by SessionPreferences. The
 * first call to getInstance or fromStorage fixes the storage for the life of the process. Every
 * getter goes through loadBundle, which reads storage and then serves the cached bundle. When no
 * bundle exists, a getter returns null for its section.
 */
package app.startup;

import com.belsavik.mobilebenefits.MobileBenefits;
import com.belsavik.mobilebenefits.webservice.datacontract.productinstance.ColorsBundle;
import com.belsavik.mobilebenefits.webservice.datacontract.productinstance.ExternalLinkBundle;
import com.belsavik.mobilebenefits.webservice.datacontract.productinstance.ForgotUsernamePasswordBundle;
import com.belsavik.mobilebenefits.webservice.datacontract.productinstance.MobileProductInstanceBundle;
import com.belsavik.mobilebenefits.webservice.datacontract.productinstance.NewUserBundle;
import com.belsavik.mobilebenefits.webservice.datacontract.productinstance.PreLoginResourcesBundle;
import com.belsavik.mobilebenefits.webservice.datacontract.productinstance.StartupAnalyticsBundle;
import com.belsavik.mobilebenefits.webservice.datacontract.productinstance.StartupBundle;

import app.core.SessionPreferences;

public class StartupConfigStore implements StartupBundleManager {
    /**
     * Created lazily by whichever factory method runs first; later calls return it unchanged.
     */
    private static StartupConfigStore instance;
    private final SessionPreferences storage;
    /**
     * In-memory copy; null means either not yet loaded or nothing stored, and in both cases the
     * next getter asks storage again.
     */
    private StartupBundle bundle;

    private StartupConfigStore(SessionPreferences storage) {
        this.storage = storage;
    }

    public static StartupConfigStore getInstance() {
        if (instance == null) {
            instance = new StartupConfigStore(SessionPreferences.getInstance(MobileBenefits.getAppContext()));
        }
        return instance;
    }

    /**
     * The storage argument is used only when no instance exists yet; after that it is ignored and
     * the existing store is returned.
     */
    public static StartupConfigStore fromStorage(SessionPreferences storage) {
        if (instance == null) {
            instance = new StartupConfigStore(storage);
        }
        return instance;
    }

    // Loads the bundle from storage on first use and caches it.
    private StartupBundle loadBundle() {
        // Once the bundle is non-null, storage is not read again, so later writes to
        // SessionPreferences, such as those by StartupApplier, stay unseen until setBundle is
        // called.
        if (bundle == null) {
            bundle = storage.getStartupBundle();
        }
        return bundle;
    }

    @Override
    public ExternalLinkBundle getExternalLinkBundle() {
        StartupBundle startupBundle = loadBundle();
        if (startupBundle != null) return startupBundle.externalLinkBundle;
        return null;
    }

    @Override
    public PreLoginResourcesBundle getPreLoginResourcesBundle() {
        StartupBundle startupBundle = loadBundle();
        if (startupBundle != null) return startupBundle.preLoginResourcesBundle;
        return null;
    }

    @Override
    public ForgotUsernamePasswordBundle getForgotUsernamePasswordBundle() {
        StartupBundle startupBundle = loadBundle();
        if (startupBundle != null) return startupBundle.forgotUsernamePasswordBundle;
        return null;
    }

    @Override
    public NewUserBundle getNewUserBundle() {
        StartupBundle startupBundle = loadBundle();
        if (startupBundle != null) return startupBundle.newUserBundle;
        return null;
    }

    @Override
    public StartupAnalyticsBundle getStartupAnalyticsBundle() {
        StartupBundle startupBundle = loadBundle();
        if (startupBundle != null) return startupBundle.startupAnalyticsBundle;
        return null;
    }

    /**
     * Replaces the cached bundle without saving it; passing null makes the next getter reload from
     * storage.
     */
    @Override
    public void setBundle(StartupBundle bundle) {
        this.bundle = bundle;
    }

    @Override
    public ColorsBundle getColorsBundle() {
        StartupBundle startupBundle = loadBundle();
        if (startupBundle != null) return startupBundle.colorsBundle;
        return null;
    }

    /**
     * Not part of StartupBundleManager, so callers need the concrete type; it follows the same
     * null rule as the other getters.
     */
    public MobileProductInstanceBundle getMobileProductInstanceBundle() {
        StartupBundle startupBundle = loadBundle();
        if (startupBundle != null) return startupBundle.mobileProductInstanceBundle;
        return null;
    }
}
