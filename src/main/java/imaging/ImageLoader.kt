package imaging

import android.content.Context
import android.content.SharedPreferences
import android.net.Uri
import android.widget.ImageView
import app.core.AppConfig
import com.bumptech.glide.Glide

// Loads the partner's header logo (the banner) into image views. In header logo preview mode the
// service's preview of the logo is asked for instead.
object ImageLoader {
    private const val PREFERENCES_NAME = "ImageLoader"
    private const val HEADER_LOGO_PREVIEW_MODE_ENABLED = "HeaderLogoPreviewModeEnabled"
    private const val HEADER_LOGO_URI_KEY = "HeaderLogoUri"

    fun display(context: Context, imageView: ImageView) {
        Glide.with(context).load(headerLogoUri(context)).into(imageView)
    }

    fun isHeaderLogoPreviewModeEnabled(context: Context): Boolean {
        return preferences(context).getBoolean(HEADER_LOGO_PREVIEW_MODE_ENABLED, false)
    }

    fun setHeaderLogoPreviewModeEnabled(context: Context, enabled: Boolean) {
        preferences(context).edit().putBoolean(HEADER_LOGO_PREVIEW_MODE_ENABLED, enabled).apply()
    }

    private fun headerLogoUri(context: Context): Uri? {
        val uri = AppConfig.getInstance().getParameter(HEADER_LOGO_URI_KEY)?.let { Uri.parse(it) } ?: return null
        return if (isHeaderLogoPreviewModeEnabled(context))
            uri.buildUpon().appendQueryParameter("preview", "true").build()
        else uri
    }

    private fun preferences(context: Context): SharedPreferences {
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)
    }
}
