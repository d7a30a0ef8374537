package config

import com.bumptech.glide.load.engine.DiskCacheStrategy

/**
 * Settings of Glide's default requests. The images are the account holder's documents, loaded
 * with their token, so none is kept in the disk cache.
 */
object GlideSettings {
    val diskCacheStrategy: DiskCacheStrategy = DiskCacheStrategy.NONE
}
