/*
 * Activities that extend this class share one lazily created SubscribeHelper. Event subscriptions,
 * background tasks and api requests all go through it, and a null error handler is replaced by
 * defaultRetrofitErrorHandle. Stats get a page start in onResume and a page end in onPause, both
 * carrying the parameters the activity took from sURL when it was created. Back presses go to
 * handleBackPress first. onDestroy notifies the destroy listener, closes the dialog and releases
 * every subscription before the framework tears down.
 */
package com.dorsario.component.base;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import java.util.HashMap;
import java.util.Map;

import app.event.BusEvent;
import app.strings.StringResourceIds;
import app.tracking.StatsReporter;
import app.common.ui.toast.ToastUtil;

import com.dorsario.component.bean.ApiResponse;
import com.dorsario.component.bean.SubscribeHelper;

import pub.devrel.easypermissions.EasyPermissions;

import rx.Observable;
import rx.Scheduler;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * Base of the stand-alone activities (not fragment hosts): progress dialog, event
 * subscriptions and requests that end with the activity, and permission results passed on to
 * EasyPermissions.
 */
public class BaseActivity extends AppCompatActivity implements BackPressHandler {

    /**
     * One-shot handoff of stats parameters (a deep link's query): onCreate copies these entries
     * into the next activity created and then clears them.
     */
    public static final Map<String, String> sURL = new HashMap<String, String>();
    /**
     * This activity's own copy of the handed-off parameters, sent unchanged with every page start
     * and end report for its whole life.
     */
    private final Map<String, String> mURL = new HashMap<String, String>();

    /**
     * Stays null until getSubscribeHelper first runs, so cancelTask and onDestroy can skip it when
     * nothing was ever subscribed.
     */
    private SubscribeHelper mSubscribeHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Copy before clearing. If sURL holds {a=1} when this activity is created, mURL gets {a=1}
        // and the next activity starts with an empty map. Clearing first would lose the entries.
        mURL.putAll(sURL);
        sURL.clear();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The page name is the concrete subclass's simple name, so each screen is counted
        // separately; the matching end report is sent in onPause.
        StatsReporter.reportPageStart(this, getClass().getSimpleName(), mURL);
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatsReporter.reportPageEnd(this, getClass().getSimpleName(), mURL);
    }

    /**
     * Holds the progress dialog; it is created on the first showProgress call.
     */
    private ToastUtil mActivityHelper;

    protected SubscribeHelper getSubscribeHelper() {
        if (mSubscribeHelper == null) {
            mSubscribeHelper = new SubscribeHelper();
        }
        return mSubscribeHelper;
    }

    protected <E extends BusEvent> Subscription subscribeEvent(Class<E> t, Action1<? super E> action) {
        // Without a scheduler, events are delivered on the main thread.
        return getSubscribeHelper().subscribeEvent(t, action, AndroidSchedulers.mainThread());
    }

    protected <E extends BusEvent> Subscription subscribeEvent(Class<E> t, Action1<? super E> action, Scheduler worker) {
        return getSubscribeHelper().subscribeEvent(t, action, worker);
    }

    public <T> Subscription executeBkgTask(Observable<T> worker, Action1<? super T> onSuccess, Action1<Throwable> onError) {
        // A null onError becomes defaultRetrofitErrorHandle, which closes the dialog and shows the
        // error.
        return getSubscribeHelper().executeBkgTask(worker, onSuccess, onError == null ? this::defaultRetrofitErrorHandle : onError);
    }

    public <T> Subscription executeUITask(Observable<T> worker, Action1<? super T> onSuccess, Action1<Throwable> onError) {
        return getSubscribeHelper().executeUITask(worker, onSuccess, onError == null ? this::defaultRetrofitErrorHandle : onError);
    }

    public <T> Subscription sendRequest(Observable<ApiResponse<T>> api, Action1<? super T> onSuccess) {
        return sendRequest(api, onSuccess, null);
    }

    public <T> Subscription sendRequest(Observable<ApiResponse<T>> api, Action1<? super T> onSuccess, Action1<Throwable> onError) {
        // SubscribeHelper turns a failed or null response into a TaskException before it reaches
        // onError.
        return getSubscribeHelper().sendRequest(api, onSuccess, onError == null ? this::defaultRetrofitErrorHandle : onError);
    }

    public void defaultRetrofitErrorHandle(Throwable err) {
        // The dialog is closed first, so a failed request does not leave the spinner showing.
        dismissProgress();
        ToastUtil.handleError(err, this);
    }

    protected void cancelTask() {
        // Only tasks are cancelled; event subscriptions stay until onDestroy.
        if (mSubscribeHelper != null) mSubscribeHelper.cancelTasks();
    }

    /** The dialog is cancelable only when onCancel is given. */
    public void showProgress(CharSequence msg, DialogInterface.OnCancelListener onCancel) {
        if (mActivityHelper == null) {
            mActivityHelper = new ToastUtil(this);
        }
        // The cancelable flag follows onCancel: a null listener gives a dialog that cannot be
        // dismissed by the user.
        mActivityHelper.showProgress(msg, onCancel != null, onCancel);
    }

    /** Always cancelable; cancelling cancels this activity's tasks. */
    public void showProgress(CharSequence msg) {
        showProgress(msg, new BaseActivityCancelListener(this));
    }

    public void showWaitingProgress() {
        showProgress(getText(StringResourceIds.common_waiting));
    }

    public void showWaitingProgress(DialogInterface.OnCancelListener onCancel) {
        showProgress(getText(StringResourceIds.common_waiting), onCancel);
    }

    public void dismissProgress() {
        // Null until a dialog has been shown, so dismissing earlier does nothing.
        if (mActivityHelper != null) {
            mActivityHelper.dismissProgress();
        }
    }

    @Override
    public boolean handleBackPress() {
        return false;
    }

    @Override
    public void onBackPressed() {
        // With the default false, the normal back behaviour runs.
        if (!handleBackPress()) super.onBackPressed();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The framework call runs first; then EasyPermissions gets the result with this activity
        // as the receiver of its callbacks.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * A single slot: a later setOnDestroyListener replaces the earlier listener.
     */
    private BaseFragmentActivity.DestroyListener mDestroyListener;

    /** Called once when the activity is destroyed. */
    public void setOnDestroyListener(BaseFragmentActivity.DestroyListener listener) {
        mDestroyListener = listener;
    }

    @Override
    protected void onDestroy() {
        // The listener runs first, before the dialog and subscriptions are released and before
        // super.onDestroy.
        if (mDestroyListener != null) mDestroyListener.onDestroy();
        dismissProgress();
        // cancelAll drops both event subscriptions and tasks, so no callback reaches the destroyed
        // activity.
        if (mSubscribeHelper != null) mSubscribeHelper.cancelAll();
        super.onDestroy();
    }
}
