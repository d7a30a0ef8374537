/*
 * Read access to the sections of the stored startup bundle, plus a setter that replaces the
 * bundle.
 */
package app.startup;

import com.belsavik.mobilebenefits.webservice.datacontract.productinstance.ColorsBundle;
import com.belsavik.mobilebenefits.webservice.datacontract.productinstance.ExternalLinkBundle;
import com.belsavik.mobilebenefits.webservice.datacontract.productinstance.ForgotUsernamePasswordBundle;
import com.belsavik.mobilebenefits.webservice.datacontract.productinstance.NewUserBundle;
import com.belsavik.mobilebenefits.webservice.datacontract.productinstance.PreLoginResourcesBundle;
import com.belsavik.mobilebenefits.webservice.datacontract.productinstance.StartupAnalyticsBundle;
import com.belsavik.mobilebenefits.webservice.datacontract.productinstance.StartupBundle;

public interface StartupBundleManager {
    /**
     * In StartupConfigStore each getter returns null when no bundle exists in memory or in
     * storage.
     */
    ExternalLinkBundle getExternalLinkBundle();

    PreLoginResourcesBundle getPreLoginResourcesBundle();

    ForgotUsernamePasswordBundle getForgotUsernamePasswordBundle();

    NewUserBundle getNewUserBundle();

    StartupAnalyticsBundle getStartupAnalyticsBundle();

    /**
     * In StartupConfigStore this replaces only the in-memory bundle and leaves storage untouched.
     */
    void setBundle(StartupBundle bundle);

    ColorsBundle getColorsBundle();
}
