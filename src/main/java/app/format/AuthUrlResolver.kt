/*
 * Collects the headers from HeaderUtils, sets Authorization from the access token and, when given,
 * X-D-Token, then copies every entry into a Glide LazyHeaders builder.
 */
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
    fun buildHeaders(context: Context, accessToken: String?, distilProtectionToken: String?): com.bumptech.glide.load.model.LazyHeaders.Builder {

        val headers = HeaderUtils.getHeaders(context)
        headers["Authorization"] = HeaderUtils.authorizationValue(accessToken)

        // A null protection token leaves the header out instead of sending an empty value.
        distilProtectionToken?.let {
            headers["X-D-Token"] = it
        }

        val result = com.bumptech.glide.load.model.LazyHeaders.Builder()
        headers.forEach { (name, value) -> result.addHeader(name, value) }
        return result
    }

}
