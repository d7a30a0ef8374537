package app.format

import android.content.Context
import app.network.HeaderUtils

/**
 * Build headers required for api authentication.
 */
object AuthUrlResolver {

    /**
     * Build headers required for api authentication.
     */
    @JvmStatic
    fun buildHeaders(context: Context, accessToken: String?, distilProtectionToken: String?): h2.j_2.a_2 {

        val headers = HeaderUtils.getHeaders(context)
        headers["Authorization"] = HeaderUtils.authorizationValue(accessToken)

        distilProtectionToken?.let {
            headers["X-D-Token"] = it
        }

        val result = h2.j_2.a_2()
        headers.forEach { (name, value) -> result.b(name, value) }
        return result
    }

}
