/*
 * Base fragment for a pull-to-refresh RecyclerView screen. onViewCreated inflates the layout and
 * adds an optional header. It wires the refresh frame to this handler, sets a linear layout
 * manager and optional divider, installs the subclass's data adapter (possibly wrapped), and
 * overlays an initially hidden empty view. A pull calls onRefreshRequested. The subclass then
 * reports back through showItems, finishLoad or onLoadError, and each of these completes the
 * refresh. Whether those callbacks toggle the empty view or call notifyDataSetChanged depends on
 * getRecyclerAdapter returning null (the default) or an adapter.
 */
package com.dorsario.lock.fragments;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dorsario.component.base.BaseFragment;
import com.dorsario.component.ptr.PtrClassicFrameLayout;
import com.dorsario.component.ptr.PtrFrameLayout;
import com.dorsario.component.ptr.PtrHandler;
import com.dorsario.component.views.CommonEmptyView;
import com.dorsario.lock.util2.MiscUtils;
import com.dorsario.lock.service.adapter.BaseRecyclerAdapter;
import com.dorsario.lock.service.helper.DividerItemDecoration;
import com.dorsario.lock.service.holder.BaseHolder;
import com.dorsario.lock.service.view.LubricousRecyclerView;
import com.dorsario.tjjrj.R;

import java.util.List;

/**
 * 结合使用 PtrClassicFrameLayout + LubricousRecyclerView + BaseRecyclerAdapter
 * 输入提供 T 数据源从而自动生成 List
 *
 * @param <T> 数据中可以直接被列表模型展示的数据 Model
 * @param <H> 列表项 Holder
 */
public abstract class PullToRefreshRecyclerFragment<T, H extends BaseHolder<T>>
        extends BaseFragment
        implements PtrHandler {

    /**
     * Assigned in onViewCreated; the load callbacks use it without a null check.
     */
    protected PtrClassicFrameLayout ptrContainer;
    protected FrameLayout headerContainer;
    private LubricousRecyclerView recyclerContainer;

    /**
     * The unwrapped adapter from createDataAdapter. showItems writes items here even when the
     * RecyclerView holds a wrapper.
     */
    private BaseRecyclerAdapter<T, H> dataAdapter;
    private CommonEmptyView mEmptyView;
    protected FrameLayout rootView;

    /**
     * 设置 PtrFrameLayout 头部刷新设置
     */
    private void configureHeader() {

        // Guards against being called before onViewCreated has found the refresh frame.
        if (ptrContainer != null) {

            ptrContainer.setKeepHeaderWhenRefresh(true);

            // 设置刷新框架的回滚间隔
            ptrContainer.setDurationToCloseHeader(800);
        }

    }

    /**
     * @param e 加载发生错误
     */
    protected void onLoadError(Throwable e) {
        // With the default null getRecyclerAdapter, every load error shows the empty view. The
        // error path completes the refresh with 2, while the success paths pass 1.
        defaultRetrofitErrorHandle(e);
        if (getRecyclerAdapter() == null) {
            showEmptyView();
        }
        ptrContainer.completeRefresh(2);
    }

    /**
     * @param data 获取到的数据列表
     */
    protected void showItems(List<T> data) {
        // The empty-view toggle and the notify call below depend on getRecyclerAdapter in opposite
        // ways. A null result hides the empty view and skips the notify; a non-null result leaves
        // the empty view alone and notifies.
        if (getRecyclerAdapter() == null) {
            hideEmptyView();
        }
        getDataAdapter().setItems(data);

        if (getRecyclerAdapter() != null) {
            getRecyclerAdapter().notifyDataSetChanged();
        }
        ptrContainer.completeRefresh(1);
    }

    public BaseRecyclerAdapter<T, H> getDataAdapter() {
        return dataAdapter;
    }

    protected abstract void onRefreshRequested();

    @Override
    public boolean checkCanRefresh(PtrFrameLayout frame, View content, View header) {

        // The cast holds because onViewCreated installs a LinearLayoutManager. Refresh is allowed
        // only when the returned position is 0 or the list has no items.
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerContainer.getLayoutManager();
        int position = layoutManager.findFirstCompletelyVisibleItemPosition();

        // If the first fully visible position is 3 with 10 items, this gives false. An empty list
        // gives true even though the position is then RecyclerView.NO_POSITION (-1).
        return position == 0 || layoutManager.getItemCount() == 0;

    }

    /**
     * 下拉刷新开始时请求数据
     */
    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        onRefreshRequested();
    }

    public RecyclerView getRecyclerView() {
        return recyclerContainer;
    }

    /**
     * The success path for loads that bring no new items; it only hides the empty view and
     * completes the refresh.
     */
    protected void finishLoad() {
        if (getRecyclerAdapter() == null) {
            hideEmptyView();
        }
        ptrContainer.completeRefresh(1);
    }


    protected void hideEmptyView() {
        // INVISIBLE rather than GONE, so the overlay keeps its full-size layout slot.
        mEmptyView.setVisibility(View.INVISIBLE);
    }

    protected void showEmptyView() {
        mEmptyView.setVisibility(View.VISIBLE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(getLayoutId(), container, false);
    }

    protected int getLayoutId() {
        return R.layout.fragment_recycler_refresh;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        MiscUtils.setStatusBarTransparent(getActivity());

        headerContainer = (FrameLayout) view.findViewById(R.id.header_title);
        rootView = (FrameLayout) view.findViewById(R.id.tsl_pass_main_header_view);

        int headerTitleBarHeight = 0;
        View headerView = createHeaderView(headerContainer);
        if (headerView != null) {
            // The height is read from the header's layout params, so the header must have params
            // set. MATCH_PARENT or WRAP_CONTENT would pass a negative constant to
            // createDataAdapter.
            headerTitleBarHeight = headerView.getLayoutParams().height;
            headerContainer.addView(headerView);
        }

        ptrContainer = (PtrClassicFrameLayout) view.findViewById(R.id.ptr_refresh_container);
        recyclerContainer = (LubricousRecyclerView) view.findViewById(R.id.recycler_container);

        // 刷新容器设置
        ptrContainer.setPtrHandler(this);
        configureHeader();

        // Recycler 设置
        recyclerContainer.setItemAnimator(new DefaultItemAnimator());

        // -1 means no divider, and it is the default.
        int dividerHeight = getDividerHeight();

        // 是否设置分割线
        if (dividerHeight != -1) {
            recyclerContainer.addItemDecoration(new DividerItemDecoration(getContext(), 1, dividerHeight));
        }

        // Must stay a LinearLayoutManager, because checkCanRefresh casts to it.
        recyclerContainer.setLayoutManager(new LinearLayoutManager(getContext()));

        // 列表生产适配器
        dataAdapter = createDataAdapter(headerTitleBarHeight);
        recyclerContainer.setAdapter(
                wrapAdapter(dataAdapter)
        );


        // Added last so it draws above the refresh container. The cast below requires the inflated
        // layout root to be a FrameLayout.
        mEmptyView = new CommonEmptyView(getContext());
        mEmptyView.setVisibility(View.INVISIBLE);

        ((FrameLayout)view).addView(mEmptyView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        // Hook for subclasses, called once all views, the adapter and the empty view exist.
        onViewReady(view);
    }

    protected void onViewReady(View view) {
    }

    protected int getDividerHeight() {
        return -1;
    }

    /**
     * Subclasses may wrap the data adapter, for example to add headers or footers; the default
     * installs it unchanged.
     */
    protected RecyclerView.Adapter wrapAdapter(BaseRecyclerAdapter<T, H> adapter){
        return adapter;
    }
    /**
     * Returning an adapter here switches the load callbacks from toggling the empty view to
     * calling notifyDataSetChanged.
     */
    public RecyclerView.Adapter getRecyclerAdapter(){
        return null;
    }
    protected abstract BaseRecyclerAdapter<T,H> createDataAdapter(int headerTitleBarHeight);
    protected View createHeaderView(FrameLayout headerContainer) {
        return null;
    }
}
