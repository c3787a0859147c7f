/*
 * Base fragment for a paged list that refreshes by pull-down and grows by load-more, with an
 * optional empty or error view and a JSON cache of the first page. onCreateView builds or inflates
 * the tree: a pull-refresh layout wraps a load-more container, which wraps the list. onViewCreated
 * finds the list and registers this fragment as both handlers, and onActivityCreated installs the
 * adapter, schedules an automatic refresh and loads the cache. Subclasses start requests in
 * requestRefreshData or requestPage and report back through onDataLoaded or handleLoadError.
 * mState tells which request is running, so results replace or append and the right indicator
 * closes.
 */
package com.dorsario.lock.fragments;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.lib.core.handler.WeakHandler;
import com.selrovel.protocol.task.TaskExecutor;
import app.common.ui.toast.ToastUtil;

import com.dorsario.baselib.cache.CacheManager;
import com.dorsario.baselib.cache.Query;
import com.dorsario.component.base.BaseFragment;
import com.dorsario.component.bean.TaskException;
import com.dorsario.component.loadmore.LoadMoreContainerBase;
import com.dorsario.component.loadmore.LoadMoreHandler;
import com.dorsario.component.loadmore.LoadMoreState;
import com.dorsario.component.ptr.PtrClassicFrameLayout;
import com.dorsario.component.ptr.PtrFrameLayout;
import com.dorsario.component.ptr.PtrHandler;
import com.dorsario.component.ptr.PtrUtils;
import com.dorsario.component.ptr.adapter.PageAdapter;
import com.dorsario.component.ptr.adapter.PageResult;
import com.dorsario.component.views.CommonEmptyView;
import com.dorsario.component.views.WebErrorView;
import com.dorsario.lock.library.util.GsonHolder;
import com.dorsario.tjjrj.R;

import java.lang.reflect.Type;

public abstract class PullToRefreshBaseListFragment<V extends AbsListView, D>
        extends BaseFragment implements WeakHandler.HandlerCallback, PtrHandler, LoadMoreHandler, WebErrorView.ErrorViewClickListener {

    /**
     * Calls back handleMessage on this fragment. It carries cached pages from the background task
     * and the delayed auto-refresh, and onDestroyView clears it so neither runs against released
     * views.
     */
    protected final WeakHandler mHandler = new WeakHandler(this);

    protected PtrClassicFrameLayout ptrLayout;
    protected LoadMoreContainerBase loadMoreContainer;
    /**
     * Cursor for the next page, taken from the last result's getNextCursor and passed to
     * requestPage. It is null until a result arrives.
     */
    protected String pageKey;

    /*
     * 1 下拉刷新
     * 2 加载更多
     * 0 空闲
     */
    public int mState;

    /**
     * Its data is replaced by setAdapterData and extended by appendAdapterData. handleLoadError,
     * onRefreshBegin and others call it without a null check, so they assume onActivityCreated has
     * installed it.
     */
    PageAdapter mAdapter;

    private final AdapterView.OnItemClickListener mOnClickListener
            = new ItemClickForwarder(this);

    V mList;
    // mEmptyView 是空时的视图，一般是自定义的
    protected CommonEmptyView mEmptyView;
    /**
     * Set to true once ensureList finds the list; setListShown compares against it to skip
     * visibility changes that change nothing.
     */
    boolean mListShown;

    private String mEmptyText;

    /**
     * 列表每页数据数目，默认为20
     */
    protected int pageSize = 20;

    private final Runnable mRequestFocus = new ListFocusRunnable(this);

    private boolean mAutoRefresh = true;
    private boolean loadMoreEnabled = true;
    /**
     * Both stay -1 until set. resetEmptyState switches emptyTextRes to the transparent color
     * resource; emptyTextRes goes to showEmpty and emptyErrorRes to showLoading.
     */
    private int emptyTextRes = -1;
    private int emptyErrorRes = -1;

    /**
     * 是否自动记载缓存数据，默认值为true
     */
    private boolean autoLoadCache = true;

    /**
     * Both branches of onCreateView call this right after ptrLayout is assigned. It turns on
     * keep-header and sets an 800 ms close duration.
     */
    private void setupPtrHeader() {
        if (ptrLayout != null) {
            ptrLayout.setKeepHeader(true);
            ptrLayout.setDurationToCloseHeader(800);
        }
    }

    /**
     * Minimum milliseconds since the last recorded update before onActivityCreated auto-refreshes;
     * with the default 0, any elapsed time qualifies. Example: 60000 with a last update 30 s ago
     * skips the refresh.
     */
    protected long autoRefreshInterval = 0;

    private DataSetObserver mDataSetObserver = new AdapterChangeObserver(this);

    /**
     * The view is added into loadMoreContainer, so that container must already be assigned. It
     * starts hidden, and a click on its error view comes back as onErrorViewClick, which restarts
     * a refresh.
     */
    private CommonEmptyView createEmptyView() {
        CommonEmptyView emptyView = new CommonEmptyView(getActivity());
        emptyView.getErrorView().setErrorViewClickListener(this);
        emptyView.setId(R.id.empty);
        emptyView.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(mEmptyText)) {
            emptyView.setEmptyText(mEmptyText);
        }
        loadMoreContainer.addView(emptyView,
                new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
        return emptyView;
    }

    private void setAdapterData(PageResult<D> data) {
        mAdapter.setPage(data);
    }

    /**
     * Resolves mList lazily, either as the whole root view or as the descendant with id
     * android.R.id.list. It throws if the view is not created yet, or if that id is missing or not
     * an AbsListView.
     */
    private void ensureList() {
        if (mList != null) {
            return;
        }
        View root = getView();
        if (root == null) {
            throw new IllegalStateException("Content view not yet created");
        }
        if (root instanceof AbsListView) {
            mList = (V) root;
        } else {
            View rawListView = root.findViewById(android.R.id.list);
            if (!(rawListView instanceof AbsListView)) {
                if (rawListView == null) {
                    throw new RuntimeException(
                            "Your content must have a ListView whose id attribute is "
                                    + "'android.R.id.list'");
                }
                throw new RuntimeException(
                        "Content has view with id attribute 'android.R.id.list' "
                                + "that is not a ListView class");
            }
            mList = (V) rawListView;
        }
        mListShown = true;
        mList.setOnItemClickListener(mOnClickListener);
        // An adapter set before the list existed was never bound. Detaching it and setting it
        // again runs setAdapter's binding path now that mList is known.
        if (mAdapter != null) {
            PageAdapter adapter = mAdapter;
            adapter.unregisterDataSetObserver(mDataSetObserver);
            mAdapter = null;
            setAdapter(adapter);
        }
        mHandler.post(mRequestFocus);
    }

    /**
     * Swaps between the list and the empty view; without an empty view only the list's visibility
     * changes.
     */
    private void setListShown(boolean shown) {
        ensureList();
        if (mListShown == shown) {
            return;
        }
        mListShown = shown;
        if (mEmptyView == null) {
            mList.setVisibility(shown ? View.VISIBLE : View.GONE);
        } else {
            if (shown) {
                mEmptyView.setVisibility(View.GONE);
                mList.setVisibility(View.VISIBLE);
            } else {
                mEmptyView.setVisibility(View.VISIBLE);
                mList.setVisibility(View.GONE);
            }
        }
    }

    private void appendAdapterData(PageResult<D> data) {
        mAdapter.addPage(data);
    }

    protected abstract PageAdapter createAdapter(Context context);

    protected abstract LoadMoreContainerBase createLoadMoreContainer(LayoutInflater inflater, Bundle savedInstanceState);

    protected abstract V createListView(LayoutInflater inflater, Bundle savedInstanceState);

    /**
     * Subclasses start loading here and must report back through onDataLoaded or handleLoadError
     * so that mState returns to 0. In requestPage, page receives pageKey and from receives the
     * page number computed in onStateChanged.
     */
    protected abstract void requestRefreshData(int pageSize);

    protected abstract void requestPage(String page, int from, int pageSize);

    protected void resetLoadMore() {
        loadMoreContainer.setLoadMoreView(null);
    }

    /**
     * After this, showEmptyText passes no custom text and the transparent color resource to
     * showEmpty.
     */
    public void resetEmptyState() {
        mEmptyText = null;
        emptyTextRes = android.R.color.transparent;
    }

    public final LoadMoreContainerBase getLoadMoreContainer() {
        return loadMoreContainer;
    }

    public final PtrClassicFrameLayout getPtrLayout() {
        return ptrLayout;
    }

    /**
     * First closes the running indicator. If an empty view exists and the list has no data, a
     * TaskException shows the empty text and any other error shows the error view. If data is
     * already shown, the error goes to a toast so the list stays visible.
     */
    public void handleLoadError(Throwable error) {
        finishLoading(true);
        if (mEmptyView != null && mAdapter.isDataEmpty()) {
            if (error != null && error instanceof TaskException) {
                showEmptyText();
            } else {
                showEmptyError();
            }
        } else {
            ToastUtil.showError(error, getActivity());
        }
    }

    protected boolean isLoading() {
        return mState != 0;
    }

    /**
     * When the adapter is missing or empty, finishLoadMore(true, false) reports an empty list with
     * no more pages, the same argument order updatePaging uses.
     */
    protected void refreshListState() {
        updateEmptyVisibility();
        if (loadMoreEnabled && (mAdapter == null || mAdapter.isDataEmpty())) {
            loadMoreContainer.finishLoadMore(true, false);
        }
    }

    protected void showEmptyText() {
        mEmptyView.setEmptyText(mEmptyText);
        mEmptyView.showEmpty(emptyTextRes);
    }

    protected void showEmptyError() {
        mEmptyView.showError();
    }

    protected void showEmptyLoading() {
        mEmptyView.setEmptyText(null);
        mEmptyView.showLoading(emptyErrorRes);
    }

    /**
     * Reads the JSON stored under getCacheKey on a TaskExecutor thread and parses it with
     * getDataType. The result goes to mHandler as message 1000, so handleMessage applies it.
     * Nothing is posted when there is no key, no stored value or no parsed result, and getDataType
     * must describe PageResult<D> for the parse to yield one.
     */
    protected void loadCachedData() {
        final String cacheKey = getCacheKey();
        if (!TextUtils.isEmpty(cacheKey)) {
            TaskExecutor.getInstance().submit(() -> {
                String json = (String) new Query<>(CacheManager.getDefault(), cacheKey).fetch();
                if (json != null) {
                    PageResult<D> result = (PageResult<D>) GsonHolder.getDefault().fromJson(json, getDataType());
                    if (result != null) {
                        Message msg = Message.obtain(mHandler, 1000, result);
                        mHandler.sendMessage(msg);
                    }
                }
            }, this);
        }
    }


    /**
     * 当数据加载完成的时候，默认根据数据个数判断文字提示的显示状态
     */
    protected void updateEmptyVisibility() {
        if (mEmptyView != null) {
            if (!mAdapter.isDataEmpty()) {
                mEmptyView.setVisibility(View.GONE);
            } else {
                showEmptyText();
            }
        }
    }

    /**
     * Moves the data-set observer from the old adapter to the new one and binds the new one if the
     * list exists. The first adapter also reveals a list that setListShown had hidden.
     */
    public void setAdapter(PageAdapter adapter) {
        boolean hadAdapter = mAdapter != null;
        if (hadAdapter) {
            mAdapter.unregisterDataSetObserver(mDataSetObserver);
        }
        if (adapter != null) {
            adapter.registerDataSetObserver(mDataSetObserver);
        }
        mAdapter = adapter;
        if (mList != null) {
            bindAdapter(mList, adapter);
            if (!mListShown && !hadAdapter) {
                // The list was hidden, and previously didn't have an
                // adapter.  It is now time to show it.
                setListShown(true);
            }
        }
    }

    protected abstract void bindAdapter(V listView, PageAdapter adapter);

    /**
     * 要重置状态的视图的显示
     */
    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        // State 1 makes onDataLoaded replace and cache the page and makes finishLoading close the
        // pull header. frame is never read, so onErrorViewClick can pass null.
        mState = 1;
        if (mEmptyView != null && mAdapter.isDataEmpty()) {
            showEmptyLoading();
        }
        requestRefreshData(pageSize);
    }

    public void clear() {
        mAdapter.setPage(null);
        loadMoreContainer.finishLoadMore(true, false);
    }

    public void finishLoading(boolean success) {
        // In state 1 the header closes with code 2 when success is true and code 1 otherwise. In
        // any other state a true argument shows the load-more error. onDataLoaded passes false and
        // handleLoadError passes true, and mState returns to 0 either way.
        if (mState == 1) {
            if (ptrLayout != null) {
                ptrLayout.refreshComplete(success ? 2 : 1);
            }
        } else {
            if (success) {
                loadMoreContainer.showLoadMoreError(-1, null);
            }
        }
        mState = 0;
    }

    public void setLoadMoreEnabled(boolean loadMoreEnabled) {
        this.loadMoreEnabled = loadMoreEnabled;
    }

    public void onDataLoaded(PageResult<D> result) {
        // A refresh result replaces the page and is written to cache, while a load-more result is
        // appended and not cached. In state 0 no data is applied but the cursor still updates, and
        // a null result changes nothing but still ends loading.
        if (result != null) {
            if (mState == 1) {
                setAdapterData(result);
                saveCache(result);
            } else if (mState == 2) {
                appendAdapterData(result);
            }

            updatePaging(result);
        }
        finishLoading(false);
    }

    public void requestRefresh(boolean auto) {
        // An automatic refresh with an empty list skips the pull header and shows the empty view's
        // loading state through onRefreshBegin. With data present, ptrLayout.autoRefresh() runs
        // the refresh through the header, whose handler is this fragment. Without ptrLayout, or
        // when auto is false, onRefreshBegin is called directly.
        if (auto && ptrLayout != null) {
            if (mEmptyView != null && mAdapter.isDataEmpty()) {
                onRefreshBegin(ptrLayout);
            } else {
                ptrLayout.autoRefresh();
            }
        } else {
            onRefreshBegin(ptrLayout);
        }
    }

    @Override
    public void onErrorViewClick() {
        onRefreshBegin(null);
    }

    protected void updatePaging(PageResult<D> result) {
        // Stores the next cursor, then tells the footer whether the list is empty and whether more
        // pages follow.
        pageKey = result.getNextCursor();
        if (loadMoreEnabled) {
            loadMoreContainer.finishLoadMore(mAdapter.isDataEmpty(), result.hasNext());
        }
    }

    public CommonEmptyView getEmptyView() {
        return mEmptyView;
    }

    public V getListView() {
        ensureList();
        return mList;
    }

    /**
     * Type handed to Gson when cached JSON is parsed; it is only consulted when getCacheKey is
     * non-empty.
     */
    protected Type getDataType() {
        return null;
    }

    /**
     * The default null turns off both loadCachedData and saveCache.
     */
    protected String getCacheKey() {
        return null;
    }

    /**
     * Serialization runs on a TaskExecutor thread. Only refresh results from onDataLoaded reach
     * here.
     */
    protected void saveCache(PageResult<D> result) {
        final String cacheKey = getCacheKey();
        if (!TextUtils.isEmpty(cacheKey)) {
            TaskExecutor.getInstance().execute(() -> {
                String json = GsonHolder.getDefault().toJson(result);
                CacheManager.getDefault().put(cacheKey, json);
            });
        }
    }

    @Override
    public void handleMessage(Message msg) {
        // 1000 is the what-code that loadCachedData posts. A cached page replaces the adapter data
        // like a refresh but is not saved again, and onHandleResult lets subclasses react.
        if (msg.what == 1000) {
            PageResult<D> result = (PageResult<D>) msg.obj;
            setAdapterData(result);
            updatePaging(result);
            onHandleResult(result);
        }
    }

    protected void onHandleResult(PageResult<D> result) {

    }

    public void setEmptyTextRes(int res) {
        emptyTextRes = res;
    }

    public void setEmptyErrorRes(int res) {
        emptyErrorRes = res;
    }

    /**
     * A negative value, such as the default -1, makes onCreateView build the tree in code. A real
     * layout must provide R.id.loadmoreview; R.id.pullrefreshview and R.id.empty may be absent.
     */
    protected int getLayoutRes() {
        return -1;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setAdapter(createAdapter(getActivity()));
        // lastUpdateTime stays 0 without a cache key, so such a fragment auto-refreshes on each
        // creation while mAutoRefresh is set. The 200 ms delay goes through mHandler so that
        // onDestroyView can cancel it.
        if (ptrLayout != null) {
            long lastUpdateTime = 0;
            String key = getCacheKey();
            if (!TextUtils.isEmpty(key)) {
                ptrLayout.setLastUpdateTimeKey(key);
                lastUpdateTime = ptrLayout.getLastUpdateTime();
            }
            if (mAutoRefresh && (lastUpdateTime == 0 || (
                    (System.currentTimeMillis() - lastUpdateTime) > autoRefreshInterval))) {
                mHandler.postDelayed(() ->
                        requestRefresh(true), 200);
            }
        }

        // Runs after setAdapter because handleMessage writes the cached page into mAdapter.
        if (autoLoadCache) {
            loadCachedData();
        }
    }

    protected boolean shouldShowEmptyView() {
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The code-built tree is a root FrameLayout holding a hidden progress container and a list
        // container. The list container stacks a TextView with id R.id.empty under ptrLayout,
        // which holds loadMoreContainer, which holds the list.
        int layoutId = getLayoutRes();
        if (layoutId < 0) {
            FragmentActivity context = getActivity();
            FrameLayout root = new FrameLayout(context);
            root.setId(R.id.root_container);
            LinearLayout progress = new LinearLayout(context);
            progress.setId(R.id.progress_container);
            progress.setOrientation(LinearLayout.VERTICAL);
            progress.setVisibility(View.GONE);
            progress.setGravity(Gravity.CENTER);
            ProgressBar progressBar = new ProgressBar(context, null,
                    android.R.attr.progressBarStyleLarge);
            progress.addView(progressBar, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            root.addView(progress, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            FrameLayout listContainer = new FrameLayout(context);
            listContainer.setId(R.id.list_container);
            TextView tv = new TextView(getActivity());
            tv.setId(R.id.empty);
            tv.setGravity(Gravity.CENTER);
            listContainer.addView(tv,
                    new FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT));
            ptrLayout = new PtrClassicFrameLayout(context);
            loadMoreContainer = createLoadMoreContainer(inflater, savedInstanceState);
            V list = createListView(inflater, savedInstanceState);
            loadMoreContainer.addView(list, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
            ));
            ptrLayout.addView(loadMoreContainer,
                    new PtrFrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT));
            loadMoreContainer.initContent();
            resetLoadMore();
            // Runs only after loadMoreContainer is created and filled, because createEmptyView
            // adds the view into it.
            if (shouldShowEmptyView()) {
                mEmptyView = createEmptyView();
            }
            listContainer.addView(ptrLayout,
                    new FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT));
            ptrLayout.initViews();
            setupPtrHeader();
            root.addView(listContainer,
                    new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                            FrameLayout.LayoutParams.MATCH_PARENT));
            root.setLayoutParams(new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            return root;
        } else {
            View ret = inflater.inflate(layoutId, container, false);
            ptrLayout = ret.findViewById(R.id.pullrefreshview);
            setupPtrHeader();
            loadMoreContainer = ret.findViewById(R.id.loadmoreview);
            resetLoadMore();
            // An R.id.empty found in the layout is cast to CommonEmptyView by the generic
            // findViewById. Only an empty view created here starts in the loading state.
            mEmptyView = ret.findViewById(R.id.empty);
            if (mEmptyView == null && shouldShowEmptyView()) {
                mEmptyView = createEmptyView();
                showEmptyLoading();
            }
            return ret;
        }
    }

    @Override
    public void onDestroyView() {
        // Drops the pending auto-refresh and cached-page messages before the views they touch are
        // released; loadMoreContainer is kept.
        mHandler.removeCallbacksAndMessages(null);
        mList = null;
        mListShown = false;
        mEmptyView = null;
        ptrLayout = null;
        mAdapter = null;
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The default text is filled in only when none was set before the view was created.
        if (TextUtils.isEmpty(mEmptyText)) {
            mEmptyText = getString(R.string.cube_views_load_more_loaded_empty);
        }
        // ensureList needs getView(), so it runs here rather than inside onCreateView.
        ensureList();
        if (ptrLayout != null) {
            ptrLayout.setPtrHandler(this);
        }
        loadMoreContainer.setLoadMoreHandler(this);
    }

    public void setAutoRefresh(boolean autoRefresh) {
        mAutoRefresh = autoRefresh;
    }

    public void setEmptyText(String emptyText) {
        mEmptyText = emptyText;
    }

    public void setOnScrollListener(AbsListView.OnScrollListener listener) {
        loadMoreContainer.setOnScrollListener(listener);
    }

    @Override
    public void onStateChanged(final LoadMoreState state) {
        mState = 2;
        // The page number is the item count rounded up to whole pages. With 45 items and pageSize
        // 20, (45 + 19) / 20 = 3, so page 4 is requested together with pageKey.
        int page = (mAdapter.getCount() + pageSize - 1) / pageSize;
        requestPage(pageKey, page + 1, pageSize);
    }

    @Override
    public boolean checkCanRefresh(PtrFrameLayout frame, View content, View header) {
        // Pull-to-refresh is blocked only while a load-more runs (state 2); otherwise
        // PtrUtils.canPullDown on mList decides.
        return mState != 2 && PtrUtils.canPullDown(frame, mList, header);
    }

    @Override
    public boolean canLoadMore(LoadMoreContainerBase loadMoreContainer, View content) {
        // Load-more is refused while either a refresh or a load-more is running.
        return !isLoading();
    }

    public void onListItemClick(V lv, View v, int position, long id) {
    }
}
