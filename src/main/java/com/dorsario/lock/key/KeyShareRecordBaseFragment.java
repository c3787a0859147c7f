/*
 * Shared base for swipeable, pull-to-refresh share record lists. It removes the list dividers,
 * sets the swipe offset, and sets each row's swipe mode from getItemStatus, which subclasses
 * override.
 */
package com.dorsario.lock.key;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import app.common.ui.toast.ToastUtil;
import app.ui.helper.DensityUtil;

import com.dorsario.component.ptr.adapter.PageAdapter;
import com.dorsario.lock.fragments.SwipePtrListFragment;

public abstract class KeyShareRecordBaseFragment<T> extends SwipePtrListFragment<T> {
    @Override protected int getSwipeOffsetLeft() {
        // Screen width minus 90 dp in pixels; for example, a 1080 px screen at density 3 gives
        // 1080 - 270 = 810.
        return DensityUtil.getScreenWidth(getActivity())- DensityUtil.dip2px(getActivity(),90);
    }

    @Override protected PageAdapter createAdapter(Context context) {
        return null;
    }

    @Override protected void requestPage(String page, int maxCount, int offset) {

    }

    @Override protected void requestRefreshData(int maxCount) {

    }

    protected void onLoadError(Throwable e) {
        dismissProgress();
        getPtrLayout().refreshComplete();
        ToastUtil.showError(e, getActivity());
    }

    protected int getItemStatus(int position){
        return -1;
    }

    @Override public int onChangeSwipeMode(int i) {
        // Rows with status 0 get -1 and all others get 0; with the default status of -1, every row
        // gets 0.
        return getItemStatus(i) != 0 ? 0 : -1;
    }

    @Override public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((ListView)view.findViewById(android.R.id.list)).setDivider(null);
    }

    /**
     * Returns -1 when the text is not an integer, null included, so callers cannot tell that case
     * from a real -1.
     */
    protected int parseIntOrDefault(String value){
        int result = -1;
        try {
            result = Integer.valueOf(value);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }catch (Exception e){
            e.printStackTrace();
        }
        return result;
    }
}
