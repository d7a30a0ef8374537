package network;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;

import java.io.IOException;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

/**
 * Opens and sets up the HTTPS connections of service requests.
 */
public class ConnectionFactory {
    private static final int CONNECT_TIMEOUT_MILLIS = 30000;
    private static final int READ_TIMEOUT_MILLIS = 60000;

    /** Opens an HTTPS connection to the url. */
    public static HttpsURLConnection openHttpsConnection(String url) throws IOException {
        return (HttpsURLConnection) new URL(url).openConnection();
    }

    /** Opens an HTTPS connection to the uri. */
    public static HttpsURLConnection openConnection(Uri uri) throws IOException {
        return openHttpsConnection(uri.toString());
    }

    /** Sets the timeouts and the app's User-Agent on the connection. */
    public static void configure(HttpsURLConnection connection, Context context) {
        connection.setConnectTimeout(CONNECT_TIMEOUT_MILLIS);
        connection.setReadTimeout(READ_TIMEOUT_MILLIS);
        connection.setUseCaches(false);
        String version;
        try {
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            version = "";
        }
        connection.setRequestProperty("User-Agent",
                context.getPackageName() + "/" + version + " (Android " + Build.VERSION.RELEASE + ")");
    }
}
