/*
 * ImageView that reports its press state to an optional listener: true on touch-down, false on up
 * or cancel. Each event still goes to the ImageView's own handling, so clicks and other touch
 * behaviour keep working.
 */
package com.dorsario.lock.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

public class CommonImageView extends ImageView {
    private boolean pressed = false;
    private OnTouchChangeListener mListener;

    public interface OnTouchChangeListener {
        void onTouchChanged(boolean pressed);
    }

    public CommonImageView(Context context) {
        this(context, null);
    }

    public CommonImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init(){
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                pressed = true;
                if (mListener != null) {
                    mListener.onTouchChanged(pressed);
                }
                break;
            // Cancel is handled like up, so a listener isn't left in the pressed state when a
            // parent takes over the gesture.
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                pressed = false;
                if (mListener != null) {
                    mListener.onTouchChanged(pressed);
                }
                break;
            default:
                break;
        }

        // Returns the superclass result, so this override doesn't change whether the event is
        // consumed.
        return super.onTouchEvent(event);
    }

    /**
     * Passing null removes the listener; touches then only update the pressed field.
     */
    public void setOnTouchChangeListener(OnTouchChangeListener listener) {
        mListener = listener;
    }
}
