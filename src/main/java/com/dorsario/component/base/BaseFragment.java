package com.dorsario.component.base;

import android.app.Activity;
import android.arch.lifecycle.Lifecycle;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

import app.event.BusEvent;
import app.rx.RxFactory;
import app.rx.ThrowingSupplier;
import app.strings.StringResourceIds;
import app.tracking.StatsReporter;
import app.common.ui.toast.ToastUtil;

import com.dorsario.component.bean.ApiResponse;
import com.dorsario.component.bean.SubscribeHelper;
import com.dorsario.component.views.AppTitleBar;

import rx.Observable;
import rx.Scheduler;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * Base of the app's fragments: the title bar of its host activity, the progress dialog, event
 * subscriptions and background tasks that end with the fragment's view (those started in onAttach
 * or onCreate end with the fragment), and the back/key hooks that CommonFragmentActivity and
 * TitleBarFragmentActivity pass on.
 */
public class BaseFragment extends Fragment implements BackPressHandler {

    /**
     * One-shot handoff of stats parameters (a deep link's query): the next fragment created takes
     * the entries and clears them.
     */
    public static final Map<String, String> sURL = new HashMap<String, String>();
    private final Map<String, String> mURL = new HashMap<String, String>();

    private SubscribeHelper mSubscribeHelper;
    /** What is started from onCreateView on; it ends with the view, as a recreated view starts it again. */
    private SubscribeHelper mViewSubscribeHelper;

    /** False when the page draws its own status-bar background instead of the default one. */
    protected boolean isDefaultBar = true;

    /** The view the subclass's onCreateView made; subclasses that use it set it there. */
    protected View rootView;

    public BaseFragment() {
        mURL.putAll(sURL);
        sURL.clear();
    }

    private ToastUtil mActivityHelper;

    /** The host's title bar; null when the host is not a TitleBarFragmentActivity. */
    public AppTitleBar getTitleBar() {
        Activity activity = getActivity();
        if (activity instanceof TitleBarFragmentActivity) {
            return ((TitleBarFragmentActivity) activity).getTitleBar();
        }
        return null;
    }

    protected SubscribeHelper getSubscribeHelper() {
        // Until onCreate has returned (onAttach, onCreate) the lifecycle is INITIALIZED: what is
        // started there lives until onDestroy, since a recreated view does not start it again.
        if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.CREATED)) {
            if (mViewSubscribeHelper == null) {
                mViewSubscribeHelper = new SubscribeHelper();
            }
            return mViewSubscribeHelper;
        }
        if (mSubscribeHelper == null) {
            mSubscribeHelper = new SubscribeHelper();
        }
        return mSubscribeHelper;
    }

    protected <E extends BusEvent> Subscription subscribeEvent(Class<E> t, Action1<? super E> action) {
        return getSubscribeHelper().subscribeEvent(t, action, AndroidSchedulers.mainThread());
    }

    protected <E extends BusEvent> Subscription subscribeEvent(Class<E> t, Action1<? super E> action, Scheduler worker) {
        return getSubscribeHelper().subscribeEvent(t, action, worker);
    }

    protected void unsubscribeEvent(Subscription subscription) {
        getSubscribeHelper().unsubscribeEvent(subscription);
    }

    /** A null onError falls back to defaultRetrofitErrorHandle. */
    public <T> Subscription executeBkgTask(Observable<T> worker, Action1<? super T> onSuccess, Action1<Throwable> onError) {
        return getSubscribeHelper().executeBkgTask(worker, onSuccess, onError == null ? this::defaultRetrofitErrorHandle : onError);
    }

    public <T> Subscription executeBkgTask(Observable<T> worker, Action1<? super T> onSuccess) {
        return executeBkgTask(worker, onSuccess, null);
    }

    public <T> Subscription executeUITask(Observable<T> worker, Action1<? super T> onSuccess, Action1<Throwable> onError) {
        return getSubscribeHelper().executeUITask(worker, onSuccess, onError == null ? this::defaultRetrofitErrorHandle : onError);
    }

    public <T> Subscription executeUITask(Observable<T> worker, Action1<? super T> onSuccess) {
        return executeUITask(worker, onSuccess, null);
    }

    public <T> Subscription executeUITask(ThrowingSupplier<T> runnable, Action1<? super T> onSuccess, Action1<Throwable> onError) {
        return executeUITask(RxFactory.fromCallable(runnable), onSuccess, onError);
    }

    public <T> Subscription sendRequest(Observable<ApiResponse<T>> api, Action1<? super T> onSuccess) {
        return sendRequest(api, onSuccess, null);
    }

    public <T> Subscription sendRequest(Observable<ApiResponse<T>> api, Action1<? super T> onSuccess, Action1<Throwable> onError) {
        return getSubscribeHelper().sendRequest(api, onSuccess, onError == null ? this::defaultRetrofitErrorHandle : onError);
    }

    /** Dismisses the progress dialog and shows the error. */
    public void defaultRetrofitErrorHandle(Throwable err) {
        dismissProgress();
        if (getActivity() != null) {
            ToastUtil.handleError(err, getActivity());
        }
    }

    protected void cancelTask() {
        if (mSubscribeHelper != null) mSubscribeHelper.cancelTasks();
        if (mViewSubscribeHelper != null) mViewSubscribeHelper.cancelTasks();
    }

    /** The dialog is cancelable only when onCancel is given. */
    public void showProgress(CharSequence msg, DialogInterface.OnCancelListener onCancel) {
        if (getActivity() == null) return;
        if (mActivityHelper == null) {
            mActivityHelper = new ToastUtil(getActivity());
        }
        mActivityHelper.showProgress(msg, onCancel != null, onCancel);
    }

    /** Always cancelable; cancelling cancels this fragment's tasks. */
    public void showProgress(CharSequence msg) {
        showProgress(msg, dialog -> cancelTask());
    }

    public void showWaitingProgress() {
        if (getActivity() == null) return;
        showProgress(getText(StringResourceIds.common_waiting));
    }

    public void showWaitingProgress(DialogInterface.OnCancelListener onCancel) {
        if (getActivity() == null) return;
        showProgress(getText(StringResourceIds.common_waiting), onCancel);
    }

    public void dismissProgress() {
        if (mActivityHelper != null) {
            mActivityHelper.dismissProgress();
        }
    }

    /** False lets the host go on with its default back handling. */
    @Override
    public boolean handleBackPress() {
        return false;
    }

    /** Called by the host activity first; true consumes the key. */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    /** The page name in stats; null falls back to the title bar's title, then the class name. */
    protected String getStatsTitle() {
        return null;
    }

    private String getStatsTag() {
        String title = getStatsTitle();
        if (TextUtils.isEmpty(title)) {
            AppTitleBar titleBar = getTitleBar();
            title = titleBar != null && !TextUtils.isEmpty(titleBar.getTitle())
                    ? titleBar.getTitle().toString() : getClass().getSimpleName();
        }
        return title;
    }

    @Override
    public void onResume() {
        super.onResume();
        StatsReporter.reportPageStart(getActivity(), getStatsTag(), mURL);
    }

    @Override
    public void onPause() {
        super.onPause();
        StatsReporter.reportPageEnd(getActivity(), getStatsTag(), mURL);
    }

    @Override
    public void onDestroyView() {
        dismissProgress();
        if (mViewSubscribeHelper != null) {
            mViewSubscribeHelper.cancelAll();
            mViewSubscribeHelper = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        if (mSubscribeHelper != null) {
            mSubscribeHelper.cancelAll();
        }
        if (mViewSubscribeHelper != null) {
            mViewSubscribeHelper.cancelAll();
        }
        super.onDestroy();
    }
}
