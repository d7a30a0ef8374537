package com.belsavik.mobilebenefits.presentation.base.glide

import android.content.Context
import com.bumptech.glide.d_2
import config.GlideSettings
import r2.a_2
import t2.f_2

class GlideModule : a_2() {

    override fun b(context: Context, builder: d_2) {
        super.b(context, builder)

        // Configures glide's default request options.  This can be adjusted by modifying glide settings
        builder.c(
            f_2().p0(GlideSettings.diskCacheStrategy)
        )
    }
}
