package com.belsavik.mobilebenefits.presentation.base.glide

import android.content.Context
import com.bumptech.glide.GlideBuilder
import config.GlideSettings
import com.bumptech.glide.module.AppGlideModule
import com.bumptech.glide.request.RequestOptions

class GlideModule : AppGlideModule() {

    /**
     * Runs once when Glide first initialises, so later changes to GlideSettings do not alter these
     * defaults.
     */
    override fun applyOptions(context: Context, builder: GlideBuilder) {
        super.applyOptions(context, builder)

        // Configures glide's default request options.  This can be adjusted by modifying glide settings
        builder.setDefaultRequestOptions(
            RequestOptions().diskCacheStrategy(GlideSettings.diskCacheStrategy)
        )
    }
}
