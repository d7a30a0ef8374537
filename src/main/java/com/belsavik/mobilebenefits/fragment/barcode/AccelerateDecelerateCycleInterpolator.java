package com.belsavik.mobilebenefits.fragment.barcode;

import android.view.animation.Interpolator;

/**
 * Goes from 0 to 1 and back to 0, accelerating and decelerating on each half.
 */
public class AccelerateDecelerateCycleInterpolator implements Interpolator {
    @Override
    public float getInterpolation(float input) {
        return (float) (1 - Math.cos(2 * Math.PI * input)) / 2;
    }
}
