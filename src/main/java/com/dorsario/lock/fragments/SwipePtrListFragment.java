/*
 * ListView pull-to-refresh fragment whose list is a SwipeListView, using the
 * fragment_pull_swipe_list layout. onViewCreated sets the refresh frame's paging touch slop to 0,
 * registers this fragment as the swipe listener and sets the left offset. A dismiss removes the
 * given positions through the adapter, and a tap on a row's front view closes that row. Every
 * other swipe callback does nothing.
 */
package com.dorsario.lock.fragments;

import android.os.Bundle;
import android.view.View;

import app.ui.helper.DensityUtil;

import com.fortysevendeg.swipelistview.SwipeListView;
import com.fortysevendeg.swipelistview.SwipeListViewListener;
import com.dorsario.component.ptr.PtrFrameLayout;
import com.dorsario.component.ptr.adapter.ListAdapter;
import com.dorsario.tjjrj.R;

public abstract class SwipePtrListFragment<T> extends PullToRefreshListFragment<T> implements SwipeListViewListener {

    /**
     * The cast relies on fragment_pull_swipe_list supplying a SwipeListView as the list.
     */
    protected SwipeListView getSwipeListView() {
        return (SwipeListView) getListView();
    }

    protected int getSwipeOffsetLeft() {
        // Screen width minus 70dp. For a 1080px-wide screen at density 3, that is 1080 - 210 =
        // 870px.
        return DensityUtil.getScreenWidth(getActivity()) - DensityUtil.dip2px(getActivity(), 70);
    }

    @Override
    public void onDismiss(int[] reverseSortedPositions) {
        ((ListAdapter<?>) getListAdapter()).removeItems(reverseSortedPositions);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        PtrFrameLayout layout = getPtrLayout();
        // The null check covers a layout without a refresh frame.
        if (layout != null) layout.setPagingTouchSlop(0);
        SwipeListView swipeListView = getSwipeListView();
        swipeListView.setSwipeListViewListener(this);
        swipeListView.setOffsetLeft(getSwipeOffsetLeft());
    }

    @Override
    public void onClickFrontView(int position) {
        // Tapping the front of a row closes it with animation instead of opening it.
        getSwipeListView().closeAnimate(position);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_pull_swipe_list;
    }

    @Override
    public void onListChanged() {

    }

    @Override
    public void onChoiceStarted() {

    }

    @Override
    public void onChoiceEnded() {

    }

    @Override
    public void onFirstListItem() {

    }

    @Override
    public void onLastListItem() {

    }

    @Override
    public void onOpened(int position, boolean success) {

    }

    @Override
    public void onClosed(int position, boolean success) {

    }

    @Override
    public int onChangeSwipeMode(int position) {
        // Returns -1 for every position.
        return -1;
    }

    @Override
    public void onClickBackView(int position) {

    }

    @Override
    public void onStartClose(int position, boolean success) {

    }

    @Override
    public void onChoiceChanged(int position, boolean success) {

    }

    @Override
    public void onStartOpen(int position, int action, boolean right) {

    }

    @Override
    public void onMove(int position, float x) {

    }
}
