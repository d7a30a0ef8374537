package app.format;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.belsavik.mobilebenefits.webservice.datacontract.consumer.Link;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.core.AppConfig;

/**
 * Builds the service URIs from the configured base URIs.
 */
public class FormUrlBuilder {

    private static Uri parameterUri(String key) {
        String value = AppConfig.getInstance().getParameter(key);
        return TextUtils.isEmpty(value) ? null : Uri.parse(value);
    }

    private static Uri under(Uri base, String... segments) {
        Uri.Builder builder = base.buildUpon();
        for (String segment : segments)
            builder.appendPath(segment);
        return builder.build();
    }

    private static Uri tokensUri(Context context) {
        return getAuthorizationServicesUri(context).buildUpon()
                .appendEncodedPath(AppConfig.getInstance().getParameter(AppConfig.authorizationTokensPathKey))
                .build();
    }

    /** Base URI of the idp service. */
    public static Uri getIdpServiceUri(Context context) {
        return parameterUri(AppConfig.idpServiceUriKey);
    }

    /** Base URI of the authorization services. */
    public static Uri getAuthorizationServicesUri(Context context) {
        return parameterUri(AppConfig.authorizationServicesUriKey);
    }

    /** Base URI of the consumer service. */
    public static Uri getConsumerServiceUri(Context context) {
        return parameterUri(AppConfig.consumerServiceUriKey);
    }

    /** All configured service base URIs. */
    public static List<Uri> getBaseUris(Context context) {
        List<Uri> uris = new ArrayList<>();
        for (String key : new String[]{AppConfig.idpServiceUriKey, AppConfig.authorizationServicesUriKey,
                AppConfig.consumerServiceUriKey, AppConfig.idpServiceUri2Key,
                AppConfig.authorizationServicesUri2Key, AppConfig.consumerServiceUri2Key}) {
            Uri uri = parameterUri(key);
            if (uri != null)
                uris.add(uri);
        }
        return uris;
    }

    /** Startup bundle URI, asking for the color preview when enabled. */
    public static Uri buildStartupUri(Context context, boolean colorPreview) {
        Uri uri = under(getConsumerServiceUri(context), "startup");
        return colorPreview ? uri.buildUpon().appendQueryParameter("colorPreview", "true").build() : uri;
    }

    /** Home screen URI. */
    public static Uri getHomeUri(Context context) {
        return under(getConsumerServiceUri(context), "home");
    }

    /** Username and password login URI. */
    public static Uri buildUsernameUri(Context context) {
        return under(getIdpServiceUri(context), "login", "username");
    }

    /** Ticket and passcode login URI. */
    public static Uri buildPasscodeUri(Context context) {
        return under(getIdpServiceUri(context), "login", "passcode");
    }

    /** Fingerprint token login URI. */
    public static Uri buildFingerprintUri(Context context) {
        return under(getIdpServiceUri(context), "login", "fingerprint");
    }

    /** URI of the device's encrypted data. */
    public static Uri buildEncryptedDataUri(Context context, String deviceUuid) {
        return under(getIdpServiceUri(context), "devices", deviceUuid, "encrypted-data");
    }

    /** URI exchanging the idp token for a consumer service token. */
    public static Uri buildIdpTokenUri(Context context) {
        return tokensUri(context);
    }

    /** URI issuing a consumer service token. */
    public static Uri buildConsumerServiceTokenUri(Context context) {
        return tokensUri(context);
    }

    /** URI issuing a consumer service token with elevated permissions. */
    public static Uri buildElevatePermissionsTokenUri(Context context) {
        return tokensUri(context).buildUpon()
                .encodedQuery(AppConfig.getInstance().getParameter(AppConfig.authorizationTokensElevateQueryKey))
                .build();
    }

    /** Consumer login URI for an AppAuth session. */
    public static Uri buildProxyUri(Context context) {
        return under(getConsumerServiceUri(context), "login");
    }

    /** Screen URI elevating permissions for the login status. */
    public static Uri buildElevatePermissionsUri(Context context, String status) {
        return under(getConsumerServiceUri(context), "elevate-permissions").buildUpon()
                .appendQueryParameter("status", status)
                .build();
    }

    /** Product eligibility URI of the barcode. */
    public static Uri buildBarcodeUri(Context context, String code) {
        return under(getConsumerServiceUri(context), "products", code, "eligibility");
    }

    /** Logout URI, relative ones resolved under the consumer service; null if none. */
    public static Uri buildLogoutUrl(Context context, String logoutUrl) {
        if (TextUtils.isEmpty(logoutUrl))
            return null;
        Uri uri = Uri.parse(logoutUrl);
        if (!uri.isRelative())
            return uri;
        return getConsumerServiceUri(context).buildUpon().appendEncodedPath(logoutUrl.replaceFirst("^/+", "")).build();
    }

    /** Form URI, or null if there is no form. */
    public static Uri buildFormUri(String formUrl) {
        return TextUtils.isEmpty(formUrl) ? null : Uri.parse(formUrl);
    }

    /** Transfer form URI between the two accounts. */
    public static Uri buildTransferUri(String formUrl, String fromType, String fromId, String toType, String toId) {
        return Uri.parse(formUrl).buildUpon()
                .appendQueryParameter("fromAccountType", fromType)
                .appendQueryParameter("fromAccountId", fromId)
                .appendQueryParameter("toAccountType", toType)
                .appendQueryParameter("toAccountId", toId)
                .build();
    }

    /** Receipt post URI linking the selected receipt. */
    public static Uri appendReceiptUri(Uri receiptUri, Uri postUri) {
        return postUri.buildUpon().appendQueryParameter("receiptUri", receiptUri.toString()).build();
    }

    /** The URI with its scheme normalized. */
    public static Uri normalizeUri(Uri uri) {
        return uri == null ? null : uri.normalizeScheme();
    }

    /** Link to the URI. */
    public static Link createLink(Uri uri) {
        Link link = new Link();
        link.uri = uri.toString();
        return link;
    }

    /** Form-encoded query of the parameters. */
    public static String buildQuery(Map<String, String> parameters) {
        Uri.Builder builder = new Uri.Builder();
        for (Map.Entry<String, String> parameter : parameters.entrySet())
            builder.appendQueryParameter(parameter.getKey(), parameter.getValue());
        return builder.build().getEncodedQuery();
    }

    /** Whether the URI is a mailto: URI. */
    public static boolean isMailTo(Uri uri) {
        return uri != null && "mailto".equalsIgnoreCase(uri.getScheme());
    }

    /** Whether the URI is a tel: URI. */
    public static boolean isTel(Uri uri) {
        return uri != null && "tel".equalsIgnoreCase(uri.getScheme());
    }

    /** tel: URI of the phone number. */
    public static Uri buildTelUri(String phoneNumber) {
        return Uri.fromParts("tel", phoneNumber, null);
    }

    /** mailto: string of the email address. */
    public static String buildMailtoString(String email) {
        return "mailto:" + email;
    }
}
