/*
 * Builds the scan-success animation for the barcode target. A linear color change to the given
 * color runs over half the duration, together with a scale of the view toward
 * ANIMATION_SCALE_FRACTION over the full duration.
 */
package com.belsavik.mobilebenefits.fragment.barcode

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.view.View
import android.view.animation.LinearInterpolator
import androidx.annotation.ColorInt
import com.belsavik.mobilebenefits.view.BarcodeTargetView

internal object BarcodeTargetAnimation {

    fun buildTargetAnimator(
        targetView: BarcodeTargetView,
        animationDuration: Int, @ColorInt targetColor: Int
    ): Animator {
        // With a single value, ofArgb animates from the view's current target color, read through
        // TARGET_COLOR, to targetColor.
        val colorChangeAnimator = ObjectAnimator.ofArgb(
            targetView, BarcodeTargetView.TARGET_COLOR, targetColor
        ).setDuration((animationDuration / 2).toLong())
            .apply {
                interpolator = LinearInterpolator()
            }

        val scaleAnimator = ObjectAnimator.ofPropertyValuesHolder(
            targetView,
            PropertyValuesHolder.ofFloat(View.SCALE_X, ANIMATION_SCALE_FRACTION),
            PropertyValuesHolder.ofFloat(View.SCALE_Y, ANIMATION_SCALE_FRACTION)
        ).setDuration(animationDuration.toLong())
            .apply {
                interpolator = AccelerateDecelerateCycleInterpolator()
            }

        // Because both animators play together, the set ends when the longer scale animator does,
        // at the full duration.
        val barcodeScannedAnimator = AnimatorSet()
        barcodeScannedAnimator.playTogether(colorChangeAnimator, scaleAnimator)
        return barcodeScannedAnimator
    }

    private const val ANIMATION_SCALE_FRACTION = .92f
}
