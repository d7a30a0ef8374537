/*
 * Resolves named configuration strings in priority order: a developer.json asset override, then
 * the product instance bundle held by StartupConfigStore, then an Android string resource of the
 * same name. The typed getters parse that string and fall back to false or 0 when it is missing or
 * unparsable. The public static fields hold the parameter names that callers pass in. The
 * developer bundle is parsed once and kept in the lazily created singleton.
 */
package app.core;

import android.content.Context;
import android.content.res.Resources;

import app.startup.StartupConfigStore;

import com.belsavik.mobilebenefits.MobileBenefits;
import com.belsavik.mobilebenefits.webservice.datacontract.productinstance.MobileProductInstanceBundle;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

public class AppConfig {
    /**
     * Parameter names: each is looked up under the same name in the developer override, the
     * startup bundle and the string resources.
     */
    public static String rsaSilentPeriodKey = "RsaSilentPeriod";
    public static String logoDescriptionAdjectiveKey = "LogoContentDescriptionAdjective";
    public static String logoDescriptionNounKey = "LogoContentDescriptionNoun";
    public static String appAuthEnabledKey = "AppAuthIsEnabled";
    public static String appAuthConfigKey = "AppAuthConfig_Android";
    public static String appAuthDisplayOptionsKey = "AppAuthDisplayAuthOptions";
    public static String appAuthDisplayDetailsKey = "AppAuthDisplayAuthDetails";
    public static String buttonDescriptionNounKey = "ButtonContentDescriptionNoun";
    public static String maxFileSizeKey = "MaxFileSizeInBytes";
    public static String fcmTitleKey = "FcmRemoteMessageNotificationTitleKey";
    public static String fcmBodyKey = "FcmRemoteMessageNotificationBodyKey";

    // Service urls
    public static String idpServiceUriKey = "IdpServiceUri";
    public static String authorizationServicesUriKey = "AuthorizationServicesUri";
    public static String authorizationTokensPathKey = "AuthorizationServicesTokensUriPathSegment";
    public static String authorizationTokensElevateQueryKey = "AuthorizationServicesTokensElevatePermissionsUriQueryString";
    public static String consumerServiceUriKey = "ConsumerServiceUri";
    public static String idpServiceUri2Key = "IdpServiceUri2";
    public static String authorizationServicesUri2Key = "AuthorizationServicesUri2";
    public static String consumerServiceUri2Key = "ConsumerServiceUri2";

    // Feature toggles
    public static String credentialTypeKey = "CredentialType";
    public static String saveUsernameEnabledKey = "EnableSaveUsername";
    public static String canViewQuickViewKey = "CanViewQuickView";
    public static String fingerprintEnabledKey = "CanUseAndroidFingerprint";
    public static String allowScreenshotsKey = "AllowScreenshots";
    public static String allowRootedDevicesKey = "AllowRootedDevices_Android";
    public static String internalTimeoutKey = "InternalTimeoutDurationInMinutes";
    public static String externalTimeoutKey = "ExternalTimeoutDurationInMinutes";

    // Contact info
    public static String contactEmailKey = "ContactInformationEmailAddress";
    public static String contactPhoneKey = "ContactInformationPhoneNumber";
    public static String contactTtyPhoneKey = "ContactInformationTtyPhoneNumber";

    public static String rsaTimeoutKey = "RsaTimeout";
    public static String rsaBestLocationAgeKey = "RsaBestLocationAge";
    public static String rsaMaxLocationAgeKey = "RsaMaxLocationAge";
    public static String rsaMaxAccuracyKey = "RsaMaxAccuracy";
    public static String rsaAddTimeStampKey = "RsaAddTimeStamp";

    // Singleton
    private static AppConfig instance;
    /**
     * Lazily created without synchronization.
     */
    public static AppConfig getInstance() {
        if (instance == null) {
            instance = new AppConfig();
        }
        return instance;
    }

    // Reads an override from the bundled developer.json asset, if present
    private String readDeveloperParameter(String key) {
        // The asset is read only while productInstanceBundle is null, so once it parses, later
        // calls reuse it. A missing asset, empty file, parse failure or any other exception
        // returns null and lets getParameter try the next source; in those cases the bundle stays
        // null and the asset is read again on the next call.
        try {
            if (productInstanceBundle == null) {
                InputStream stream = MobileBenefits.getAppContext().getAssets().open("developer.json");
                if (stream == null) return null;
                BufferedReader reader = new BufferedReader(new InputStreamReader(stream));
                StringBuilder stringBuilder = new StringBuilder();
                String line;

                while ((line = reader.readLine()) != null) {
                    stringBuilder.append(line);
                    stringBuilder.append('\n');
                }

                // An empty asset returns null without caching anything.
                if (stringBuilder.length() > 0) {
                    String asJson = stringBuilder.toString();
                    productInstanceBundle = MobileProductInstanceBundle.fromSerializedString(asJson);
                } else {
                    return null;
                }
            }

            // fromSerializedString may have produced null, and then no override applies.
            if (productInstanceBundle == null) { return null; }
            return productInstanceBundle.getParameter(key);
        }
        catch (Exception ignore) {
            return null;
        }
    }

    /**
     * Parsed contents of developer.json; stays null until a non-empty asset parses to a bundle.
     */
    private MobileProductInstanceBundle productInstanceBundle;

    private String getStringResource(Context context, String name) {
        // getIdentifier finds a string resource by name in the app's package and returns
        // Resources.ID_NULL (0) when none matches.
        int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        if (Resources.ID_NULL != id) {
            return context.getString(id);
        }
        return null; // return 'null' explicitly
    }

    /**
     * The first non-null value wins. For "AllowScreenshots": a developer.json value is used if
     * present; otherwise the startup bundle's value; otherwise the string resource named
     * AllowScreenshots; if none exists the result is null.
     */
    public String getParameter(String parameterName) {
        String result;
        // Check developer overrides, if any
        result = readDeveloperParameter(parameterName);
        if (result != null) {
            return result;
        }

        // Check the startup product instance bundle
        MobileProductInstanceBundle bundle = StartupConfigStore.getInstance().getMobileProductInstanceBundle();
        if (bundle != null) {
            result = bundle.getParameter(parameterName);
            if (result != null) {
                return result;
            }
        }

        // Fall back to the string resource of the same name, if available
        result = getStringResource(MobileBenefits.getAppContext(), parameterName);
        return result;
    }

    /**
     * Boolean.parseBoolean accepts only "true" ignoring case: "TRUE" gives true, while "yes", "1"
     * or a missing parameter give false.
     */
    public boolean getBooleanParameter(String parameterName) {
        String parameter = getParameter(parameterName);
        return parameter != null && Boolean.parseBoolean(parameter);
    }

    /**
     * A missing value, non-numeric text or a number outside int range all return 0, so 0 cannot be
     * told apart from absent. "15" gives 15, "15.0" gives 0.
     */
    public int getIntParameter(String parameterName) {
        String parameter = getParameter(parameterName);
        try {
            return Integer.parseInt(parameter);
        } catch (Exception ignore) {
            return 0;
        }
    }

    /**
     * Same fallback as getIntParameter: null or unparsable text returns 0.
     */
    public long getLongParameter(String parameterName) {
        String parameter = getParameter(parameterName);
        try {
            return Long.parseLong(parameter);
        } catch (Exception ignore) {
            return 0;
        }
    }
}
