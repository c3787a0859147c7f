/*
 * Counts clicks on a view by replacing its accessibility delegate with a wrapper that reacts to
 * view-clicked accessibility events. attach reads the view's current delegate through a View field
 * that the static block resolves once by reflection, then wraps it with the name tagged under
 * PERF_VIEW_TAG and a perf listener. On each click event the wrapper calls the perf listener,
 * reports the name through DoraemonUT, then passes the event to the wrapped delegate or to the
 * default behaviour.
 */
package com.alibaba.doraemon.impl.statistics;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;
import android.view.View.AccessibilityDelegate;
import android.view.View.OnClickListener;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import com.alibaba.doraemon.impl.statistics.ut.DoraemonUT;

import java.lang.reflect.Field;

/**
 * 设置AccessibilityDelegate实现控件点击事件监听，仅API14+支持
 *
 */
@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public class AccessibilityTracker extends AccessibilityDelegate {

    /**
     * Tag key under which callers store the control name; TouchTracker uses the same value, so
     * both tracking routes read one tag.
     */
    public static final int PERF_VIEW_TAG = 538022165;

    private final AccessibilityDelegate mDelegate;

    private final OnClickListener mPerfListener;

    private String mName;

    private static final Field sField_mAccessibilityDelegate;

    /**
     * 设置AccessibilityDelegate实现控件点击事件监听，仅API14+支持
     * 注意：调用端负责做API14+判断
     *
     * @param view
     * @param perfListener
     * @return 是否设置成功
     */
    public static boolean attach(View view, OnClickListener perfListener) {
        // The field is null when the static block could not find it; callers then fall back to a
        // TouchTracker.
        if (sField_mAccessibilityDelegate == null) {
            return false;
        }
        // The name is read once here, so a tag changed after attaching is not seen by this
        // wrapper.
        String btnName = (String) view.getTag(PERF_VIEW_TAG);
        try {
            AccessibilityDelegate delegate = (AccessibilityDelegate) sField_mAccessibilityDelegate.get(view);
            // A view that is already tracked is not wrapped again, so repeated calls, such as one
            // on every layout pass, do not nest trackers; true is still returned in that case.
            if (!(delegate instanceof AccessibilityTracker)) {
                view.setAccessibilityDelegate(new AccessibilityTracker(btnName, delegate, perfListener));
            }
            return true;
        } catch (Exception e) {
            return false;
        }

    }

    /**
     * 控件点击事件监听
     *
     * @param btnName      按钮或控件名称
     * @param delegate     设置AccessibilityDelegate之前原有的AccessibilityDelegate
     * @param perfListener 对原有的AccessibilityDelegate进行封装，实现点击事件的监听
     */
    public AccessibilityTracker(String btnName, AccessibilityDelegate delegate, OnClickListener perfListener) {
        mName = btnName;
        mDelegate = delegate;
        mPerfListener = perfListener;
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
        super.onInitializeAccessibilityNodeInfo(host, info);
        info.setEnabled(host.isEnabled());
    }

    @Override
    public void sendAccessibilityEvent(View host, int eventType) {

        if (eventType == AccessibilityEvent.TYPE_VIEW_CLICKED) {
            if (mPerfListener != null) {
                mPerfListener.onClick(host);
            }
            DoraemonUT.ctrlClicked(mName);
        }
        // Forwarding after the report keeps whatever the earlier delegate did, for every event
        // type including clicks.
        if (mDelegate != null) {
            mDelegate.sendAccessibilityEvent(host, eventType);
        } else {
            super.sendAccessibilityEvent(host, eventType);
        }
    }

    static {
        Field tempField = null;
        try {
            tempField = View.class.getDeclaredField("mAccessibilityDelegate");
            tempField.setAccessible(true);

        } catch (NoSuchFieldException e) {
        }
        sField_mAccessibilityDelegate = tempField;
    }
}
