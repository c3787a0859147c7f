/*
 * A LinearLayout that forwards each size change, with new and old width and height, to one
 * optional listener after the framework has handled it. Setting a new listener replaces the
 * previous one, and passing null stops the callbacks.
 */
package com.dorsario.lock.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * LinearLayout在尺寸发生变化时会回调OnLayoutResizeListener
 *
 */
public class ResizeLinearLayout extends LinearLayout {

    private OnLayoutResizeListener resizeListener;

    public ResizeLinearLayout(Context context) {
        super(context);
    }

    public ResizeLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public ResizeLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ResizeLinearLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Runs after super, so the listener sees the view already resized; with no listener set
        // nothing extra happens.
        if (resizeListener != null) resizeListener.onSizeChanged(w, h, oldw, oldh);
    }

    public void setOnLayoutResizeListener(OnLayoutResizeListener listener) {
        this.resizeListener = listener;
    }


    public interface OnLayoutResizeListener {
        void onSizeChanged(int w, int h, int oldw, int oldh);
    }
}
