package image

import android.content.Context
import android.graphics.Bitmap
import com.bumptech.glide.load.Key
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.load.resource.bitmap.TransformationUtils
import java.security.MessageDigest

/**
 * Shows a whole document page as a thumbnail: the image is fitted into the view's size and its
 * corners are rounded by [CORNER_RADIUS_DP] density-independent pixels.
 */
class ThumbnailTransformation(context: Context) : BitmapTransformation() {

    private val cornerRadius = (CORNER_RADIUS_DP * context.resources.displayMetrics.density).toInt()

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        val fitted = TransformationUtils.fitCenter(pool, toTransform, outWidth, outHeight)
        return TransformationUtils.roundedCorners(pool, fitted, cornerRadius)
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update("$ID$cornerRadius".toByteArray(Key.CHARSET))
    }

    override fun equals(other: Any?) = other is ThumbnailTransformation && other.cornerRadius == cornerRadius

    override fun hashCode() = ID.hashCode() + cornerRadius

    private companion object {
        const val ID = "image.ThumbnailTransformation"
        const val CORNER_RADIUS_DP = 4
    }
}
