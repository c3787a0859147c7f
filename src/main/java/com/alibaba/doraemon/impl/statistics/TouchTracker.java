/*
 * Tracks clicks as a view's touch delegate when the accessibility route cannot be used. On each
 * press it reads the view's click listener through EasyTraceClickUtil and, unless that listener is
 * already wrapped, replaces it with OnClickListenerWrap. The wrapper calls the perf listener,
 * reports the tagged name, then calls the original listener.
 */
package com.alibaba.doraemon.impl.statistics;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.TouchDelegate;
import android.view.View;
import android.view.View.OnClickListener;

import com.alibaba.doraemon.impl.statistics.ut.DoraemonUT;

public class TouchTracker extends TouchDelegate {

    public static final int PERF_VIEW_TAG = 538022165;

    private final View mDelegateView;

    private final TouchDelegate mDelegate;

    private OnClickListener mOnClickListener;

    public TouchTracker(View delegateView, TouchDelegate delegate, OnClickListener perfListener) {
        // The empty Rect gives the base TouchDelegate no hit area; all the behaviour lives in the
        // override.
        super(new Rect(), delegateView);
        mDelegate = delegate;
        mDelegateView = delegateView;
        mOnClickListener = perfListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            /**
             * 设置自己代理，监听用户Listener
             */
            OnClickListener local = EasyTraceClickUtil.getInstance().getOnClickListener(mDelegateView);
            // Checking on every press also wraps a listener the app set after the last wrap,
            // without wrapping a wrapper.
            if (!(local instanceof OnClickListenerWrap)) {
                OnClickListenerWrap clickListener = new OnClickListenerWrap();
                clickListener.setmUserListener(local);
                clickListener.setPerfListener(mOnClickListener);
                mDelegateView.setOnClickListener(clickListener);
            }
        }
        // Without a wrapped delegate this returns false, which leaves the event to the view's own
        // touch handling, and that handling delivers the click.
        return (null != mDelegate && mDelegate.onTouchEvent(ev));
    }

    class OnClickListenerWrap implements OnClickListener {

        private OnClickListener mPerfListener;

        private OnClickListener mUserListener;

        public OnClickListenerWrap() {
        }

        @Override
        public void onClick(View v) {
            if (mPerfListener != null) {
                mPerfListener.onClick(v);
            }
            // The tag is read at click time, so its current value is reported.
            String buttonName = (String) mDelegateView.getTag(PERF_VIEW_TAG);
            DoraemonUT.ctrlClicked(buttonName);
            if (mUserListener != null) {
                mUserListener.onClick(v);
            }
        }

        public void setPerfListener(OnClickListener perfListener) {
            mPerfListener = perfListener;
        }

        public void setmUserListener(OnClickListener mUserListener) {
            this.mUserListener = mUserListener;
        }

    }
}
