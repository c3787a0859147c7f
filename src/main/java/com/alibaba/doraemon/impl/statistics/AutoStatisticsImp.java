/*
 * Routes statistics requests to the click trackers and to the static page timing in
 * PerfActivityLifecycleCallbacks. For clicks, the control name is stored under PERF_VIEW_TAG. An
 * AccessibilityTracker is attached on API 14 and above when reflection succeeds; otherwise a
 * TouchTracker is set as the view's touch delegate. Page and fragment calls only forward to
 * PerfActivityLifecycleCallbacks, which holds the shared timing state.
 */
package com.alibaba.doraemon.impl.statistics;

import android.os.Build;
import android.view.TouchDelegate;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewTreeObserver;
import android.widget.ListView;

import com.alibaba.doraemon.DoraemonLog;
import com.alibaba.doraemon.statistics.AutoStatistics;

import java.util.Iterator;

public class AutoStatisticsImp implements AutoStatistics {

    private static final String TAG = "AutoStatisticsImp";

    @Override
    public void addFragmentSwitchedTime(String fragmentName, Long timestamp) {
        PerfActivityLifecycleCallbacks.addFragmentSwitch(fragmentName, timestamp);

    }

    @Override
    public void addListItemClickStatistics(final View listView,
                                           final String listName, final OnClickListener perfListener) {
        // Only ListView instances are handled; a null or any other view is logged and ignored.
        if (null == listView || !(listView instanceof ListView)) {
            DoraemonLog.e("StatisticsImpl", "addListItemClickStatistics : listView invalid !");
            return;
        }
        listView.setTag(AccessibilityTracker.PERF_VIEW_TAG, listName);
        // List items are created and reused as the list lays out, so tracking is reapplied to the
        // current touchable children on every global layout. The listener is not removed here.
        listView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                try {
                    ListView view = (ListView) listView;
                    View item = null;
                    if (view.getTouchables().size() > 0) {
                        for (Iterator<View> iter = view.getTouchables().iterator(); iter.hasNext(); ) {
                            item = iter.next();
                            // Each row gets the list's name, so clicks on any row are reported
                            // under that single name.
                            item.setTag(AccessibilityTracker.PERF_VIEW_TAG, listName);
                            /**
                             * 首选AccessibilityDelegate方式 限制：API14+
                             */
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH || !AccessibilityTracker.attach(item, perfListener)) {
                                /** 设置touchDeligate方式 */
                                TouchDelegate delegate = item.getTouchDelegate();
                                // The accessibility route is unavailable or failed, so a
                                // TouchTracker is installed unless one is already present. It
                                // wraps any existing touch delegate so that delegate still
                                // receives events.
                                if (!(delegate instanceof TouchTracker)) {
                                    item.setTouchDelegate(new TouchTracker(item, delegate, perfListener));
                                }
                            }

                        }
                    }
                } catch (IndexOutOfBoundsException e) {
                    // The exception ends only this pass; the next layout walks the items again.
                    DoraemonLog.e(TAG, "" + e.getMessage());
                }
            }
        });
    }

    @Override
    public void addViewClickStatistics(View view, String viewName, OnClickListener perfListener) {
        if (null == view) {
            return;
        }
        view.setTag(AccessibilityTracker.PERF_VIEW_TAG, viewName);
        /** AccessibilityDelegate限制：API14+ */
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH || !AccessibilityTracker.attach(view, perfListener)) {
            /** 若AccessibilityDelegate设置失败，setTouchDelegate */
            TouchDelegate delegate = view.getTouchDelegate();
            // This uses the same guard as for list items, so a second call on the same view does
            // not stack another TouchTracker.
            if (!(delegate instanceof TouchTracker)) {

                view.setTouchDelegate(new TouchTracker(view, delegate, perfListener));
            }
        }
    }

    @Override
    public void startPagePathStatistics(Filter filter) {
        PerfActivityLifecycleCallbacks.startPagePathStatistics();
    }

    @Override
    public void startPagePerfStatistics(Filter filter) {
        PerfActivityLifecycleCallbacks.startPagePerfStatistics(filter);

    }

    @Override
    public void stopPagePathStatistics() {
        PerfActivityLifecycleCallbacks.stopPagePathStatistics();
    }

    @Override
    public void stopPagePerfStatistics() {
        PerfActivityLifecycleCallbacks.stopPagePerfStatistics();

    }

}
