/*
 * Base activity that builds a default fragment container, swaps fragments into it, and ties
 * background work, requests and bus subscriptions to its lifecycle through a lazily created
 * SubscribeHelper. A subclass that sets mActivityName before onCreate gets single-instance
 * behaviour: a static map of weak references keyed by that name finishes the earlier instance and
 * registers the new one, and onDestroy removes the entry only while it still points here. Entries
 * staged in the static sURL map move into the instance at creation and go to StatsReporter with
 * page start and end in onResume and onPause. Cancelling the progress dialog cancels pending
 * tasks.
 */
package com.dorsario.component.base;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import app.event.BusEvent;
import app.rx.RxFactory;
import app.rx.ThrowingSupplier;
import app.tracking.StatsReporter;
import app.shared.base.util.AppUtils;
import com.dorsario.lock.nfclibrary.utils.Logger;

import app.strings.AnimIds;
import app.strings.DrawableIds;
import app.strings.StringResourceIds;
import app.strings.StyleIds;
import app.common.ui.helper.RequestHandler;
import app.common.ui.toast.ToastUtil;

import com.dorsario.component.bean.ApiResponse;
import com.dorsario.component.bean.SubscribeHelper;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

import pub.devrel.easypermissions.EasyPermissions;

import rx.Scheduler;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.Observable;

public class BaseFragmentActivity extends AppCompatActivity implements RequestHandler {

    /**
     * Tag used when loadFragment is given none; loadFragment also compares against it to choose
     * between exit and enter animations.
     */
    public static final String DEFAULT_FRAGMENT_TAG = "DefaultFragment";

    /**
     * Bundle key under which mCurrent is saved in onSaveInstanceState and read back in onCreate.
     */
    private static final String SELECT_TAB = "select_tab";

    private static final String TAG = "BaseFragmentActivity";

    /**
     * Read once when the class loads; it only gates the lifecycle debug logs.
     */
    private static final boolean DEBUG = Logger.isDebug();

    /**
     * Subclasses must assign this before calling super.onCreate, because onCreate reads it there;
     * null turns off single-instance tracking.
     */
    protected String mActivityName;

    /**
     * Maps an activity name to its latest instance; values are weak references so a finished
     * activity can be collected, and writes are synchronized on the map.
     */
    private static WeakHashMap<String, WeakReference<BaseFragmentActivity>> sInstanceMap = new WeakHashMap<String, WeakReference<BaseFragmentActivity>>();

    /**
     * Created by the first showProgress call, so dismissProgress must tolerate null.
     */
    private ToastUtil mActivityHelper;

    private boolean mHasAnimation = false;

    /**
     * Tag of the fragment last requested through loadFragment.
     */
    protected String mCurrent;

    /**
     * Created on first use by getSubscribeHelper; teardown reads the field directly so it never
     * creates a helper just to clean up.
     */
    private SubscribeHelper mSubscribeHelper;

    private final Map<String, String> mURL = new HashMap<String, String>();
    /**
     * Static staging map: onCreate copies its entries into mURL and then clears it, so they apply
     * only to the next BaseFragmentActivity created.
     */
    public static final Map<String, String> sURL = new HashMap<String, String>();

    /**
     * Null when no name is set, nothing is registered under it, or the registered activity has
     * been collected.
     */
    private BaseFragmentActivity getSingleActivity() {
        if (mActivityName != null) {
            WeakReference<BaseFragmentActivity> ref = sInstanceMap.get(mActivityName);
            return ref == null ? null : ref.get();
        }
        return null;
    }

    protected String getDefaultFragmentTag() {
        return DEFAULT_FRAGMENT_TAG;
    }

    protected SubscribeHelper getSubscribeHelper() {
        if (mSubscribeHelper == null) {
            mSubscribeHelper = new SubscribeHelper();
        }
        return mSubscribeHelper;
    }

    /**
     * Delivers events on the Android main thread; use the overload below to pick another
     * scheduler.
     */
    protected <E extends BusEvent> Subscription subscribeEvent(Class<E> t, Action1<? super E> action) {
        return getSubscribeHelper().subscribeEvent(t, action, AndroidSchedulers.mainThread());
    }

    protected <E extends BusEvent> Subscription subscribeEvent(Class<E> t, Action1<? super E> action, Scheduler worker) {
        return getSubscribeHelper().subscribeEvent(t, action, worker);
    }

    protected void unsubscribeEvent(Subscription subscription) {
        getSubscribeHelper().unsubscribeEvent(subscription);
    }

    /**
     * Drops every subscription held by the helper; does nothing if the helper was never created.
     */
    private void unsubscribeEvent() {
        if (mSubscribeHelper != null) {
            mSubscribeHelper.unsubscribeEvent();
        }
    }

    /**
     * Loads into the android.R.id.custom FrameLayout that createContentView builds, under the
     * default tag.
     */
    protected Fragment loadFragment(Class<? extends Fragment> clazz) {
        return loadFragment(android.R.id.custom, clazz);
    }

    protected Fragment loadFragment(int contanerId, Class<? extends Fragment> clazz) {
        return loadFragment(contanerId, getDefaultFragmentTag(), clazz);
    }

    /**
     * Reuses the fragment already registered under tag, otherwise creates one through the class's
     * no-argument constructor, then replaces the container's content and pushes the transaction on
     * the back stack.
     */
    protected Fragment loadFragment(int contanerId, String tag, Class<? extends Fragment> clazz) {
        // Set before the lookup, so a later save records the requested tag.
        mCurrent = tag;
        Fragment f = getSupportFragmentManager().findFragmentByTag(tag);
        Boolean isAdd = false;
        if (f == null) {
            isAdd = true;
            try {
                f = clazz.newInstance();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // tag must not be null since equals is called on it; returning to an existing default
        // fragment slides the leaving one out to the right, and any other tag slides its fragment
        // in from the right.
        if (tag.equals(getDefaultFragmentTag())) {
            //退出动画
            if (!isAdd)
                ft.setCustomAnimations(AnimIds.app_slide_hold, AnimIds.app_slide_right_out);
        } else {
            //进入动画
            ft.setCustomAnimations(AnimIds.app_slide_right_in, AnimIds.app_slide_hold);
        }
        // Registering under tag lets findFragmentByTag find this fragment on the next call with
        // the same tag.
        ft.replace(contanerId, f, tag);
        ft.addToBackStack(null);
        // Allows commits after state is saved; such a transaction can be lost if the activity is
        // later restored.
        ft.commitAllowingStateLoss();

        return f;
    }

    /**
     * A negative value means no layout resource, so onCreate builds createContentView instead; any
     * value of zero or more is passed to setContentView.
     */
    protected int getMainViewResId() {
        return -1;
    }

    protected View getDefaultFragmentContainer() {
        return findViewById(android.R.id.custom);
    }

    /**
     * Vertical LinearLayout holding one full-size FrameLayout with id android.R.id.custom, the
     * container used by the default loadFragment and getDefaultFragmentContainer.
     */
    protected View createContentView(Context context) {
        LinearLayout ll = new LinearLayout(this);
        ll.setOrientation(LinearLayout.VERTICAL);
        FrameLayout fl = new FrameLayout(context);
        fl.setId(android.R.id.custom);
        fl.setBackgroundResource(DrawableIds.common_bg);
        ll.addView(fl, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return ll;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (DEBUG) Log.d(TAG, "==== onCreate: " + getClass().getSimpleName());
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // The theme is set before super.onCreate so it applies to the window and views created
        // afterwards.
        setTheme(StyleIds.Theme_AppCompat_Light_NoActionBar);
        super.onCreate(savedInstanceState);

        // Window features must be requested before content is added, hence before either
        // setContentView call.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        int id = getMainViewResId();
        if (id >= 0) {
            setContentView(id);
        } else {
            setContentView(createContentView(this),
                    new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT));
        }

        // Single-instance handling: the earlier activity with the same name is finished before
        // this one takes its place in the map.
        if (mActivityName != null) {
            BaseFragmentActivity singleActivity = getSingleActivity();
            if (singleActivity != null) {
                singleActivity.finish();
            }

            synchronized (sInstanceMap) {
                sInstanceMap.put(mActivityName, new WeakReference<BaseFragmentActivity>(this));
            }
        }
        try {
            // The extra is set by startActivityWithAnim; finish reads mHasAnimation to play the
            // matching exit animation.
            mHasAnimation = getIntent().getBooleanExtra("extra.has_anim", false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // After recreation the saved tag wins; a fresh start falls back to the default tag.
        if (savedInstanceState != null) {
            mCurrent = savedInstanceState.getString(SELECT_TAB);
        } else {
            mCurrent = getDefaultFragmentTag();
        }

        // Copy then clear, so staged entries are consumed by exactly this activity.
        mURL.putAll(sURL);
        sURL.clear();
    }

    public <T> Subscription executeBkgTask(Observable<T> worker, Action1<? super T> onSuccess, Action1<Throwable> onError) {
        // A null onError falls back to defaultRetrofitErrorHandle, which hides the progress dialog
        // and shows the error through ToastUtil.
        return getSubscribeHelper().executeBkgTask(worker, onSuccess, onError == null ? this::defaultRetrofitErrorHandle : onError);
    }

    public <T> Subscription executeUITask(Observable<T> worker, Action1<? super T> onSuccess, Action1<Throwable> onError) {
        return getSubscribeHelper().executeUITask(worker, onSuccess, onError == null ? this::defaultRetrofitErrorHandle : onError);
    }

    public <T> Subscription executeUITask(ThrowingSupplier<T> runnable, Action1<? super T> onSuccess, Action1<Throwable> onError) {
        // Wraps the supplier with RxFactory.fromCallable so it runs through the same helper path
        // as an Observable.
        return getSubscribeHelper().executeUITask(RxFactory.fromCallable(runnable), onSuccess, onError == null ? this::defaultRetrofitErrorHandle : onError);
    }

    @Override
    public <T> Subscription sendRequest(Observable<ApiResponse<T>> api, Action1<? super T> onSuccess) {
        return sendRequest(api, onSuccess, null);
    }

    public <T> Subscription sendRequest(Observable<ApiResponse<T>> api, Action1<? super T> onSuccess, Action1<Throwable> onError) {
        return getSubscribeHelper().sendRequest(api,
                onSuccess,
                onError == null ? this::defaultRetrofitErrorHandle : onError);
    }

    public void defaultRetrofitErrorHandle(Throwable err) {
        dismissProgress();
        ToastUtil.handleError(err, this);
    }

    /**
     * Reached from the progress dialog's cancel listener and from onDestroy; does nothing if the
     * helper was never created.
     */
    protected void cancelTask() {
        if (mSubscribeHelper != null) mSubscribeHelper.cancelTasks();
    }

    /**
     * The dialog is cancelable only when a listener is given, because onCancel != null is passed
     * as the cancelable flag.
     */
    public void showProgress(CharSequence msg, DialogInterface.OnCancelListener onCancel) {
        if (mActivityHelper == null) {
            mActivityHelper = new ToastUtil(this);
        }
        mActivityHelper.showProgress(msg, onCancel != null, onCancel);
    }

    public void showWaitingProgress() {
        showProgress(getText(StringResourceIds.common_waiting));
    }

    /**
     * Always cancelable; cancelling runs cancelTask through BaseFragmentActivityCancelListener.
     */
    public void showProgress(CharSequence msg) {
        if (mActivityHelper == null) {
            mActivityHelper = new ToastUtil(this);
        }
        mActivityHelper.showProgress(msg, true, new BaseFragmentActivityCancelListener(this));
    }

    public void showWaitingProgress(DialogInterface.OnCancelListener onCancel) {
        showProgress(getText(StringResourceIds.common_waiting), onCancel);
    }

    public void dismissProgress() {
        if (mActivityHelper != null) {
            mActivityHelper.dismissProgress();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * Resolves animation names within this app's package; an unknown name resolves to 0, which
     * overridePendingTransition treats as no animation.
     */
    public void overridePendingTransition(String enterAnim, String exitAnim) {
        String packageName = getPackageName();
        overridePendingTransition(getResources().getIdentifier(enterAnim, "anim", packageName),
                getResources().getIdentifier(exitAnim, "anim", packageName));
    }

    @Override
    public void finish() {
        // The transition is overridden after super.finish, and only for activities started with
        // the has-anim extra.
        super.finish();
        if (mHasAnimation) {
            overridePendingTransition(AnimIds.app_slide_hold, AnimIds.app_slide_right_out);
        }
    }

    /**
     * Marks the intent so the started activity's finish plays the reverse slide.
     */
    public void startActivityWithAnim(Intent i) {
        i.putExtra("extra.has_anim", true);
        startActivity(i);
        overridePendingTransition(AnimIds.app_slide_right_in, AnimIds.app_slide_hold);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putString(SELECT_TAB, mCurrent);
        super.onSaveInstanceState(outState);
    }

    /**
     * Callback run from onDestroy before super.onDestroy.
     */
    public interface DestroyListener {
        public void onDestroy();
    }

    private DestroyListener mDestroyListener;

    /**
     * Finishes directly rather than calling super, so fragment back-stack entries added by
     * loadFragment are not popped one at a time.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Holds a single listener; a later call replaces the earlier one.
     */
    public void setOnActivityDestroyListener(DestroyListener listener) {
        mDestroyListener = listener;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Records this as the resumed activity; onPause clears it so onStop can tell whether
        // another activity has resumed since.
        AppUtils.setCurrentActivity(this);
        AppUtils.setCurrentActivityName(mActivityName);
        AppUtils.setForeground(true);
        StatsReporter.reportPageStart(this, getClass().getSimpleName(), mURL);
        StatsReporter.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AppUtils.setCurrentActivity(null);
        StatsReporter.reportPageEnd(this, getClass().getSimpleName(), mURL);
        StatsReporter.onPause(this);
    }

    @Override
    protected void onStop() {
        // 没有其他Activity处于resume状态时才清除前台标记
        if (AppUtils.getCurrentActivity() == null) AppUtils.setForeground(false);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        if (DEBUG) Log.d(TAG, "==== onDestroy: " + getClass().getSimpleName());
        // Subscriptions and tasks are released before the destroy listener and super.onDestroy
        // run.
        unsubscribeEvent();
        cancelTask();
        if (mDestroyListener != null) {
            mDestroyListener.onDestroy();
        }
        super.onDestroy();

        if (mActivityName != null) {
            // Another instance with the same name may already have replaced this one (its onCreate
            // finished this activity), so the entry is removed only while it still points here.
            if (getSingleActivity() == this) {
                synchronized (sInstanceMap) {
                    sInstanceMap.remove(mActivityName);
                }
            }
        }
    }
}
