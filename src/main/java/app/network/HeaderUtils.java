package app.network;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.HashMap;
import java.util.Map;

import auth.AuthHeaders;

/**
 * Headers of the requests the app makes outside RestRequestTask (e.g. images loaded with Glide).
 */
public class HeaderUtils {

    /** The headers every request carries: the app's User-Agent, as ConnectionFactory sets it. */
    public static Map<String, String> getHeaders(Context context) {
        String version;
        try {
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            version = "";
        }
        Map<String, String> headers = new HashMap<>();
        headers.put("User-Agent", context.getPackageName() + "/" + version + " (Android " + Build.VERSION.RELEASE + ")");
        return headers;
    }

    /** Authorization header value for an access token. */
    public static String authorizationValue(String accessToken) {
        return AuthHeaders.bearerAuthorization(accessToken);
    }
}
