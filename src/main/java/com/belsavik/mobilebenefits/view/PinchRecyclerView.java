/*
 * Adds pinch zoom and drag panning on top of a RecyclerView's drawing. Each touch event goes first
 * to the normal RecyclerView handling and then to a ScaleGestureDetector. Its ScaleListener
 * updates the zoom factor, the zoom focus and the pan limits. Single-pointer moves made outside a
 * pinch add to the pan offset, clamped to those limits. dispatchDraw applies the offset and the
 * zoom to the canvas before the children draw, and onMeasure records the view size the limits are
 * computed from.
 */
package com.belsavik.mobilebenefits.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.recyclerview.widget.RecyclerView;

public class PinchRecyclerView extends RecyclerView {
    private ScaleGestureDetector scaleDetector;

    /**
     * Zoom factor, kept between 1 and 5 by ScaleListener; 1 means unzoomed.
     */
    private float scale = 1.f;
    private float lastTouchX;
    private float lastTouchY;
    private float translateX;
    private float translateY;
    private float focusX;
    private float focusY;
    /**
     * Pan limits set by ScaleListener; they stay 0 until the first pinch, so dragging does not pan
     * before then.
     */
    private float maxTranslateX;
    private float minTranslateX;
    private float maxTranslateY;
    private float minTranslateY;
    private float viewWidth;
    private float viewHeight;
    /**
     * Pointer whose movement drives panning; -1 when no finger is tracked.
     */
    private int activePointerId = -1;

    public PinchRecyclerView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initScaleDetector();
    }

    public PinchRecyclerView(Context context, AttributeSet attributeSet, int defaultStyle) {
        super(context, attributeSet, defaultStyle);
        initScaleDetector();
    }

    private void initScaleDetector() {
        // Not created in the layout editor preview, where scaleDetector stays null.
        if (!isInEditMode()) {
            scaleDetector = new ScaleGestureDetector(getContext(), new ScaleListener());
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        canvas.save();
        // Back at scale 1 the pan offset is cleared, so zooming fully out recenters the content.
        if (scale == 1.f) {
            translateX = 0.f;
            translateY = 0.f;
        }
        // Translate is applied before scale, so the offset is in screen pixels and the zoom pivots
        // on the last pinch focus; save and restore keep this transform out of any later drawing.
        canvas.translate(translateX, translateY);
        canvas.scale(scale, scale, focusX, focusY);
        super.dispatchDraw(canvas);
        canvas.restore();
    }

    @Override
    public boolean onInterceptTouchEvent (MotionEvent event) {
        try {
            // An IllegalArgumentException from the RecyclerView intercept logic is printed, and
            // the event is then not intercepted.
            return super.onInterceptTouchEvent(event);
        }
        catch (IllegalArgumentException e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Stores the sizes from the measure specs, which ScaleListener uses for the pan limits.
        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }


    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The RecyclerView handles the event first; this method then always returns true, so the
        // gesture keeps arriving here.
        super.onTouchEvent(ev);
        final int action = ev.getAction();
        scaleDetector.onTouchEvent(ev);
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN: {
                final float x = ev.getX();
                final float y = ev.getY();
                lastTouchX = x;
                lastTouchY = y;
                activePointerId = ev.getPointerId(0);
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                activePointerId = -1;
                break;
            case MotionEvent.ACTION_MOVE: {
                final int pointerIndex = ev.findPointerIndex(activePointerId);
                final float x = ev.getX(pointerIndex);
                final float y = ev.getY(pointerIndex);
                // During a pinch, moves only update the last touch position, so panning resumes
                // without a jump when the pinch ends.
                if (!scaleDetector.isInProgress()) {
                    final float dx = x - lastTouchX;
                    final float dy = y - lastTouchY;
                    translateX += dx;
                    translateY += dy;
                    // Clamp example: with limits -60 to 40, an offset of 50 becomes 40.
                    if (translateX > maxTranslateX) {
                        translateX = maxTranslateX;
                    }
                    else if (translateX < minTranslateX) {
                        translateX = minTranslateX;
                    }
                    if (translateY > maxTranslateY) {
                        translateY = maxTranslateY;
                    }
                    else if (translateY < minTranslateY) {
                        translateY = minTranslateY;
                    }
                    invalidate();
                }
                lastTouchX = x;
                lastTouchY = y;
                break;
            }
            case MotionEvent.ACTION_POINTER_UP:
                // Index of the pointer that went up, taken from the action bits.
                final int pointerIndex = (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >>
                        MotionEvent.ACTION_POINTER_INDEX_SHIFT;
                final int pointerId = ev.getPointerId(pointerIndex);
                if (pointerId == activePointerId) {
                    // This was our active pointer going up. Choose a new
                    // active pointer and adjust accordingly.
                    final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
                    lastTouchX = ev.getX(newPointerIndex);
                    lastTouchY = ev.getY(newPointerIndex);
                    activePointerId = ev.getPointerId(newPointerIndex);
                }
                break;
        }
        return true;
    }

    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // The factor accumulates across callbacks and is then clamped; 4 times 1.5 gives 6,
            // which is stored as 5.
            scale *= detector.getScaleFactor();
            // Don't let the object get too small or too large.
            scale = Math.max(1.f, Math.min(scale, 5.0f));
            focusX = detector.getFocusX();
            focusY = detector.getFocusY();
            // These limits keep the scaled content's edges at or beyond the view's edges. For
            // width 100, focus 40 and scale 2: distanceX is 60, min is 60 - 120 = -60, and max is
            // -60 - (100 - 200) = 40, a range of width*(scale-1) = 100.
            float distanceX = viewWidth - focusX;
            float distanceY = viewHeight - focusY;
            minTranslateX = distanceX - scale*distanceX;
            minTranslateY = distanceY - scale*distanceY;
            maxTranslateX = minTranslateX - (viewWidth - viewWidth * scale);
            maxTranslateY = minTranslateY - (viewHeight - viewHeight * scale);
            invalidate();
            return true;
        }
    }
}
