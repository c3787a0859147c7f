/*
 * Puts a proxy broadcast receiver in front of a delegate receiver for one activity. Nothing is
 * registered until start, which registers the proxy either globally or with LocalBroadcastManager
 * and subscribes to lifecycle callbacks. While the activity is stopped, the latest intent per
 * action is held and handed to the delegate on resume. On destroy the proxy is unregistered, held
 * intents are reported as cancelled and dropped, and the delegate and filter are released.
 */
package com.alibaba.doraemon.impl.eventbus;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.lifecycle.ActivityLifecycleCallbacksCompat;
import com.alibaba.doraemon.lifecycle.LifecycleMonitor;

import java.util.HashMap;
import java.util.Iterator;

public class ReceiverMaid extends ActivityLifecycleCallbacksCompat {
    /**
     * Key for intents without an action, so they share one slot and only the latest is kept.
     */
    private static final String DEFAULT_ACTION = "default";

    private Activity mActivity;
    private BroadcastReceiver mDelegate;
    private BroadcastReceiver mProxy;
    private IntentFilter mFilter;

    /**
     * Held broadcasts keyed by action; a newer intent with the same action replaces the older one.
     */
    private HashMap<String, Broadcast> mToDeliverys = new HashMap<String, Broadcast>();
    private boolean mIsStoped = false;
    /**
     * Chooses LocalBroadcastManager, which delivers only within the process, over registration on
     * the activity.
     */
    private boolean mIsLocalReceiver;

    public ReceiverMaid(Activity activity, BroadcastReceiver delegate, IntentFilter filter, boolean isLocal) {
        mActivity = activity;
        mDelegate = delegate;
        mIsLocalReceiver = isLocal;
        mProxy = new ReceiverProxy();
        mFilter = filter;
    }

    /**
     * 反注册广播
     */
    @Override
    public void onActivityDestroyed(Activity activity) {
        synchronized (this) {
            if (mActivity == activity) {
                if(mIsLocalReceiver) {
                    // Unregisters through the same path start used, while mActivity is still set;
                    // it is nulled only afterwards.
                    LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(mProxy);
                } else {
                    mActivity.unregisterReceiver(mProxy);
                }
                mDelegate = null;
                mActivity = null;

                if (mToDeliverys != null) {
                    if (mToDeliverys.size() > 0) {
                        Iterator<Broadcast>  toDeliverys = mToDeliverys.values().iterator();
                        while (toDeliverys.hasNext()) {
                            // Each held intent is reported as cancelled before removal.
                            Broadcast broadcast = toDeliverys.next();
                            if (broadcast != null) {
                                /* cancel notify ThreadMonitor */
                                EventButlerImpl.notifyThreadMonitor(broadcast.mIntent, 4);
                                toDeliverys.remove();
                            } else {
                                toDeliverys.remove();
                            }
                        }
                    }
                    mToDeliverys.clear();
                }
                mFilter = null;
                /* 注销生命周期管理 */
                ((LifecycleMonitor) Doraemon.getArtifact("LIFECYCLE")).unregisterActivityLifecycleCallbacks(this);
            }
        }
    }

    /**
     * 重启恢复
     */
    @Override
    public void onActivityResumed(Activity activity) {
        synchronized (this) {
            if (mActivity == activity) {
                mIsStoped = false;
                if (mToDeliverys != null && mToDeliverys.size() > 0) {
                    // Delivery order follows HashMap iteration, not arrival order, and each held
                    // intent goes with the context it originally arrived with.
                    Iterator<Broadcast> toDeliverys = mToDeliverys.values().iterator();
                    while (toDeliverys.hasNext()) {
                        Broadcast broadcast = toDeliverys.next();
                        if (broadcast != null) {
                            /* call before notify ThreadMonitor */
                            EventButlerImpl.notifyThreadMonitor(broadcast.mIntent, 2);
                            // mDelegate is non-null here because destroy nulls mActivity along
                            // with it, so the identity check above fails afterwards.
                            mDelegate.onReceive(broadcast.mContext, broadcast.mIntent);
                            /* call after notify ThreadMonitor */
                            EventButlerImpl.notifyThreadMonitor(broadcast.mIntent, 3);
                            toDeliverys.remove();
                        } else {
                            toDeliverys.remove();
                        }
                    }
                }
            }
        }
    }

    /**
     * 主动暂停
     */
    @Override
    public void onActivityStopped(Activity activity) {
        if (mActivity == activity) {
            // Only the owning activity's stop pauses delivery.
            mIsStoped = true;
        }
    }

    /**
     * 注册监听
     */
    public void start() {
        // The proxy, not the delegate, is registered, which is why destroy unregisters mProxy.
        if (mIsLocalReceiver) {
            LocalBroadcastManager.getInstance(mActivity).registerReceiver(mProxy, mFilter);
        } else {
            mActivity.registerReceiver(mProxy, mFilter);
        }

        ((LifecycleMonitor) Doraemon.getArtifact("LIFECYCLE")).registerActivityLifecycleCallbacks(this);
    }

    /**
     * 暂不执行方法
     */
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    /**
     * 代理接收广播, 页面停止时暂存, 恢复后再转交给 mDelegate
     */
    class ReceiverProxy extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            //记录接收者的类名
            intent.putExtra("com.alibaba.doraemon.RECEIVER", mDelegate.getClass().getName());

            // 记录事件开始
            EventButlerImpl.notifyThreadMonitor(intent, 1);
            synchronized (this) {
                // Delegate 就是 client. 若被销毁则直接返回
                if (mDelegate == null) {
                    return;
                }
                if (mIsStoped) {
                    if (intent != null && intent.getAction() != null) {
                        // The held intent is the same object, including the receiver extra added
                        // above.
                        mToDeliverys.put(intent.getAction(), new Broadcast(context, intent));
                    } else {
                        mToDeliverys.put(DEFAULT_ACTION, new Broadcast(context, intent));
                    }
                } else {
                    /* call before notify ThreadMonitor */
                    EventButlerImpl.notifyThreadMonitor(intent, 2);
                    // Live delivery passes the original context and intent straight to the
                    // delegate.
                    mDelegate.onReceive(context, intent);
                    /* call after notify ThreadMonitor */
                    EventButlerImpl.notifyThreadMonitor(intent, 3);
                }
            }
        }

    }

    /**
     * Pairs an intent with the context it arrived with, so the replay on resume hands the delegate
     * the same arguments.
     */
    class Broadcast {
        public Context mContext;
        public Intent mIntent;

        public Broadcast(Context context, Intent intent) {
            mContext = context;
            mIntent = intent;
        }
    }

}
