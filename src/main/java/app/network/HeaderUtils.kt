package app.network

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import auth.AuthHeaders

/**
 * Headers of the app's requests made outside the service connections (image loads).
 */
object HeaderUtils {

    /**
     * The headers every request carries: the app's User-Agent, as the service connections send it.
     */
    fun getHeaders(context: Context): MutableMap<String, String> {
        val version = try {
            context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
        } catch (e: PackageManager.NameNotFoundException) {
            ""
        }
        return mutableMapOf("User-Agent" to "${context.packageName}/$version (Android ${Build.VERSION.RELEASE})")
    }

    /**
     * The Authorization header value for the access token.
     */
    fun authorizationValue(accessToken: String?): String = AuthHeaders.bearerAuthorization(accessToken)
}
