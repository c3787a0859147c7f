/*
 * Base dialog fragment that carries page statistics parameters, reports page start and end on
 * resume and pause, and sends network requests through a SubscribeHelper it creates on first use.
 * Callers fill the static sURL map right before constructing an instance, and the constructor
 * copies it and then clears it, so each instance keeps its own parameters. When no error action is
 * given, sendRequest falls back to defaultRetrofitErrorHandle. Pending requests and event
 * subscriptions are dropped in onDestroyView.
 */
package com.dorsario.lock.service.meeting;

import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.util.Log;

import app.util.AppLogger;
import com.dorsario.lock.nfclibrary.utils.Logger;
import app.tracking.StatsReporter;
import app.common.ui.toast.ToastUtil;

import com.dorsario.component.base.TitleBarFragmentActivity;
import com.dorsario.component.bean.ApiResponse;
import com.dorsario.component.bean.SubscribeHelper;
import com.dorsario.component.views.AppTitleBar;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;

public class BaseDialogFragment extends DialogFragment {

    private static final boolean DEBUG = Logger.isDebugEnabled();
    /**
     * Static hand-off map shared by all instances: the next instance constructed takes the entries
     * put here and then empties the map, so they must be set immediately before construction.
     */
    public static final Map<String, String> sURL = new HashMap<>();
    /**
     * This instance's own copy of the statistics parameters, sent with both the page start report
     * and the page end report.
     */
    private final Map<String, String> mURL = new HashMap<>();

    /**
     * Progress helper that is dismissed on errors and finished in onDestroy when it is non-null.
     */
    private ToastUtil mActivityHelper = null;
    private SubscribeHelper mSubscribeHelper;


    public BaseDialogFragment() {
        super();
        // 接收创建前通过sURL传入的统计参数
        mURL.putAll(sURL);
        // Clearing after the copy keeps these parameters from carrying over into the next
        // instance.
        sURL.clear();
    }


    /**
     * Picks the statistics tag in this order: the subclass's getStatsTitle, then a non-empty title
     * bar title, then the simple class name. With no override and a host that has no title bar,
     * the fragment reports under its own class name.
     */
    private String getStatsTag() {
        String title = getStatsTitle();
        if (TextUtils.isEmpty(title)) {
            if (getTitleBar() != null && !TextUtils.isEmpty(getTitleBar().getTitle())) {
                title = getTitleBar().getTitle().toString();
            } else
                title = getClass().getSimpleName();
        }
        return title;
    }


    private void unsubscribeEvent() {
        if (mSubscribeHelper != null)
            mSubscribeHelper.unsubscribeEvent();
    }


    /**
     * Cancels every request started through the helper. Before the first sendRequest the helper
     * does not exist yet, so this does nothing.
     */
    protected void cancelTask() {
        if (mSubscribeHelper != null)
            mSubscribeHelper.cancelAll();
    }


    /**
     * 默认错误处理
     */
    public void defaultRetrofitErrorHandle(Throwable throwable) {
        // The progress indicator is hidden first so it does not stay up after a failed request,
        // and the toast is skipped when no activity is attached.
        dismissProgress();
        if (getActivity() != null) {
            Log.i("BaseFragment", "currentFragment:" + this.getClass().getSimpleName());
            ToastUtil.showError(throwable, getActivity());
        }
    }


    public void dismissProgress() {
        if (mActivityHelper != null) {
            mActivityHelper.dismissProgress();
        }
    }


    protected SubscribeHelper getSubscribeHelper() {
        if (mSubscribeHelper == null) {
            mSubscribeHelper = new SubscribeHelper();
        }
        return mSubscribeHelper;
    }


    /**
     * Return the associated TitleBar or <b>{@code null}</b> if the host activity
     * is not a {@link TitleBarFragmentActivity}
     */
    public AppTitleBar getTitleBar() {
        if (getActivity() instanceof TitleBarFragmentActivity) {
            return ((TitleBarFragmentActivity) getActivity()).getTitleBar();
        }
        return null;
    }


    /**
     * 获取统计上报所需的title，为空时使用标题栏标题或类名
     */
    protected String getStatsTitle() {
        // Hook for subclasses. Returning null or an empty string lets getStatsTag fall back to the
        // title bar or the class name.
        return null;
    }

    @Override
    public void onDestroy() {
        if (DEBUG)
            AppLogger.d("BaseFragment", "==== onDestroy: " + getClass().getSimpleName());
        if (mActivityHelper != null) {
            mActivityHelper.finish();
            mActivityHelper = null;
        }
        super.onDestroy();
    }


    @Override
    public void onDestroyView() {
        // Requests are cancelled before the view is destroyed, so that no request started for this
        // view outlives it.
        cancelTask();
        unsubscribeEvent();
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();

        // Uses the same tag and parameters as onResume, so each start report pairs with its end
        // report.
        StatsReporter.reportPageEnd(getActivity(), getStatsTag(), mURL);
    }

    @Override
    public void onResume() {
        super.onResume();
        StatsReporter.reportPageStart(getActivity(), getStatsTag(), mURL);
    }


    public <T> Subscription sendRequest(final Observable<ApiResponse<T>> method,
                                          Action1<? super T> onNext) {
        return sendRequest(method, onNext, null);
    }


    /**
     * 处理网络请求回调，如果onError中没有做其他处理，可以传null，或者调用{@link #sendRequest(Observable, Action1)}
     */
    public <T> Subscription sendRequest(final Observable<ApiResponse<T>> method,
                                          Action1<? super T> onNext, Action1<Throwable> onError) {
        // A null onError is replaced by the default handler, which dismisses progress and shows
        // the error as a toast.
        if (onError == null)
            onError = this::defaultRetrofitErrorHandle;
        return getSubscribeHelper().sendRequest(method, onNext, onError);
    }

}
