package com.dorsario.component.loadmore;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;

/**
 * Load more at the bottom of a list: when the list scrolls to its last row and the handler
 * agrees (canLoadMore), the footer shows "loading" and the handler is told (onStateChanged); the
 * caller then reports finishLoadMore or showLoadMoreError. After an error, or with auto load off,
 * a tap on the footer loads. The container itself is the state handed to handler and footer.
 */
public abstract class LoadMoreContainerBase extends LinearLayout implements LoadMoreState {

    private AbsListView.OnScrollListener mOnScrollListener;
    private LoadMoreHandler mLoadMoreHandler;
    private LoadMoreFooter mFooter;
    private View mFooterView;
    private AbsListView mAbsListView;
    private boolean mIsLoading;
    /**
     * Set only by finishLoadMore: once the owner reported no further page the list loads no more until
     * a refresh's answer reports one, or, while it is empty, a tap on the footer after an error; a list
     * that holds rows loads only after such a report.
     */
    private boolean mHasMore;
    /** The owner reported a page (an error voids it): till then an empty list loads its first page. */
    private boolean mReported;
    private boolean mLoadError;
    private boolean mAutoLoadMore = true;

    public LoadMoreContainerBase(Context context) {
        super(context);
    }

    public LoadMoreContainerBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initContent();
    }

    /** Finds the list among the children and hooks the footer and the scroll listener to it. */
    public void initContent() {
        if (getChildCount() == 0) return;
        mAbsListView = findListView();
        if (mAbsListView == null) return;
        if (mFooterView == null) {
            LoadMoreDefaultFooterView footer = new LoadMoreDefaultFooterView(getContext());
            footer.setVisibility(GONE);
            setLoadMoreView(footer);
        } else {
            addFooterView(mFooterView);
        }
        mAbsListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (mOnScrollListener != null) mOnScrollListener.onScrollStateChanged(view, scrollState);
            }

            @Override
            public void onScroll(AbsListView view, int first, int visible, int total) {
                if (mOnScrollListener != null) mOnScrollListener.onScroll(view, first, visible, total);
                if (total > 0 && first + visible >= total) onReachBottom();
            }
        });
    }

    public AbsListView getListView() {
        return mAbsListView;
    }

    /** A footer view (a LoadMoreFooter to be told the states); null removes the footer. */
    public void setLoadMoreView(View view) {
        if (mFooterView != null && mAbsListView != null) removeFooterView(mFooterView);
        mFooterView = view;
        mFooter = view instanceof LoadMoreFooter ? (LoadMoreFooter) view : null;
        if (view != null) {
            view.setOnClickListener(v -> performLoadMore());
            if (mAbsListView != null) addFooterView(view);
        }
    }

    public void setLoadMoreHandler(LoadMoreHandler handler) {
        mLoadMoreHandler = handler;
    }

    public void setOnScrollListener(AbsListView.OnScrollListener listener) {
        mOnScrollListener = listener;
    }

    public void setAutoLoadMore(boolean auto) {
        mAutoLoadMore = auto;
    }

    public boolean isLoading() {
        return mIsLoading;
    }

    private void onReachBottom() {
        if (mLoadError) return;
        if (mAutoLoadMore) {
            performLoadMore();
        } else if (mHasMore && mFooter != null) {
            mFooter.showClickToLoad(this);
        }
    }

    /**
     * Starts loading unless it is running, the handler refuses, or no further page was reported: an
     * empty list whose owner reported no page yet loads its first.
     */
    public void performLoadMore() {
        if (mIsLoading || (!mHasMore && (mReported || !isListEmpty()))) return;
        if (mLoadMoreHandler != null && !mLoadMoreHandler.canLoadMore(this, mAbsListView)) return;
        mIsLoading = true;
        mLoadError = false;
        if (mFooter != null) mFooter.showLoading(this);
        if (mLoadMoreHandler != null) mLoadMoreHandler.onStateChanged(this);
    }

    /** No rows of the list's own adapter (its header and footer views aside). */
    private boolean isListEmpty() {
        android.widget.Adapter adapter = mAbsListView == null ? null : mAbsListView.getAdapter();
        if (mAbsListView instanceof GridViewWithHeaderAndFooter) {
            adapter = ((GridViewWithHeaderAndFooter) mAbsListView).getOriginalAdapter();
        } else if (adapter instanceof android.widget.WrapperListAdapter) {
            adapter = ((android.widget.WrapperListAdapter) adapter).getWrappedAdapter();
        }
        return adapter == null || adapter.isEmpty();
    }

    /** Ends a load: emptyResult when the list is empty, hasMore when another page exists. */
    public void finishLoadMore(boolean emptyResult, boolean hasMore) {
        mIsLoading = false;
        mLoadError = false;
        mReported = true;
        mHasMore = hasMore;
        if (mFooter != null) mFooter.showEndState(this, emptyResult || !hasMore, !mAutoLoadMore && hasMore);
    }

    public void loadMoreFinish(boolean emptyResult, boolean hasMore) {
        finishLoadMore(emptyResult, hasMore);
    }

    public void setFooterView(View view) {
        setLoadMoreView(view);
    }

    public void showLoadMoreError(int errorCode, String errorMessage) {
        mIsLoading = false;
        mLoadError = true;
        mReported = false;
        if (mFooter != null) mFooter.showError(this, errorCode, errorMessage);
    }

    protected abstract void addFooterView(View footView);

    protected abstract void removeFooterView(View footView);

    protected abstract AbsListView findListView();
}
