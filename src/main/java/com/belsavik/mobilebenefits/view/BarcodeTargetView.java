/*
 * Draws a scanning target as four L-shaped corner brackets in one stroked path. The stroke color
 * comes from the targetColor attribute, or from a default color resource when that attribute is
 * absent. onLayout rebuilds the path only when the bounds change, and onDraw strokes it as it is.
 * setTargetColor and the TARGET_COLOR property change only the paint color and request a redraw.
 */
package com.belsavik.mobilebenefits.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.IntProperty;
import android.util.Property;
import android.util.TypedValue;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.belsavik.mobilebenefits.nba.R;

public class BarcodeTargetView extends View {

    private final Paint paint;
    private final Path targetPath;
    private final float cornerLength;

    /**
     * Exposes the color as an android.util.Property so that code working through Property objects,
     * such as property animators, can set it through setTargetColor and read it through
     * readTargetColor.
     */
    public static final Property<BarcodeTargetView, Integer> TARGET_COLOR =
            new IntProperty<BarcodeTargetView>("targetColor") {
                @Override
                public void setValue(BarcodeTargetView object, int value) {
                    object.setTargetColor(value);
                }
                @Override
                public Integer get(BarcodeTargetView object) {
                    return readTargetColor(object);
                }
            };

    public BarcodeTargetView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public BarcodeTargetView(Context context, AttributeSet attributeSet, int defaultStyleAttribute) {
        this(context, attributeSet, defaultStyleAttribute, 0);
    }

    private BarcodeTargetView(Context context, AttributeSet attributeSet, int defaultStyleAttribute,
                              int defaultStyleResource) {
        super(context, attributeSet, defaultStyleAttribute, defaultStyleResource);
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Arm length and stroke width are fixed in dp and converted to pixels; at a display
        // density of 2 they become 46 px and 4 px.
        cornerLength = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 23, metrics);
        float strokeWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, metrics);
        targetPath = new Path();
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        // The typed array is recycled in finally, so it is released even if reading the color
        // throws.
        final TypedArray attrArray = context.obtainStyledAttributes(attributeSet, R.styleable.BarcodeTargetView,
                defaultStyleAttribute, defaultStyleResource);
        try {
            setTargetColor(attrArray.getColor(R.styleable.BarcodeTargetView_targetColor, ContextCompat.getColor(context, R.color.barcodescanner_targetdefault)));
        }
        finally {
            attrArray.recycle();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawPath(targetPath, paint);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (changed) {
            // Each edge is inset by the padding plus half the stroke so that the whole stroke
            // stays inside the view; a 4 px stroke gives strokeHalf 2. r and b are measured from
            // the view's own origin, which is why right - left and bottom - top are used.
            int strokeHalf = (int) (paint.getStrokeWidth()/2);
            float l = getPaddingLeft()+strokeHalf;
            float r = right - left - getPaddingRight() - strokeHalf;
            float t = getPaddingTop()+strokeHalf;
            float b = bottom - top - getPaddingBottom() - strokeHalf;
            // Each bracket starts at the free end of one arm, runs to the corner, then runs along
            // the other arm, in the order top-left, top-right, bottom-right, bottom-left, with
            // every arm cornerLength long.
            targetPath.reset();
            targetPath.moveTo(l, t+cornerLength);
            targetPath.rLineTo(0, -cornerLength);
            targetPath.rLineTo(cornerLength, 0);
            targetPath.moveTo(r-cornerLength, t);
            targetPath.rLineTo(cornerLength, 0);
            targetPath.rLineTo(0, cornerLength);
            targetPath.moveTo(r-cornerLength, b);
            targetPath.rLineTo(cornerLength, 0);
            targetPath.rLineTo(0, -cornerLength);
            targetPath.moveTo(l, b-cornerLength);
            targetPath.rLineTo(0, cornerLength);
            targetPath.rLineTo(cornerLength, 0);
        }
    }

    private int getTargetColor() {
        return paint.getColor();
    }

    public void setTargetColor(int color) {
        // Invalidates only on a real change, so setting the current color again causes no redraw.
        if (paint.getColor() != color) {
            paint.setColor(color);
            invalidate();
        }
    }

    /**
     * Package-level static accessor that TARGET_COLOR's get uses to reach the private getter.
     */
    static int readTargetColor(BarcodeTargetView object) {
        return object.getTargetColor();
    }
}
