/*
 * WebView that reports to optional listeners. After each draw it passes the total vertical scroll
 * range and the view height, which together show whether the content is taller than the view.
 * After each overscroll it passes on the arguments given to onOverScrolled. Each slot holds one
 * listener; a later setter call replaces it, and setting null stops reporting.
 */
package com.belsavik.mobilebenefits.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.webkit.WebView;

public class ScrollingWebView extends WebView {

    private OnOverScrolledListener overScrolledListener;
    private OnDrawIsContentScrollableListener drawListener;

    public interface OnOverScrolledListener {
        void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY);
    }

    public interface OnDrawIsContentScrollableListener {
        void onDrawIsContentScrollable(int contentHeight, int viewHeight);
    }

    public ScrollingWebView(Context context, AttributeSet attrs) {
        // Both constructors build the WebView on the application context instead of the given
        // context.
        super(context.getApplicationContext(), attrs);
    }

    public ScrollingWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context.getApplicationContext(), attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (drawListener != null) {
            // Runs on every draw, after the superclass has drawn.
            drawListener.onDrawIsContentScrollable(computeVerticalScrollRange(), this.getHeight());
        }
    }

    @Override
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        // Forwarded unchanged after the superclass handling.
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
        if (overScrolledListener != null) {
            overScrolledListener.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
        }
    }

    public void setOnDrawIsContentScrollableListener(OnDrawIsContentScrollableListener listener) {
        this.drawListener = listener;
    }

    public void setOnOverScrolledListener(OnOverScrolledListener listener) {
        this.overScrolledListener = listener;
    }
}
