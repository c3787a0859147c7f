/*
 * Binds a message callback to one activity's lifecycle through a Handler subclass that callers
 * obtain from toHandler. Messages sent through that handler are reported to the thread monitor.
 * They are then handled by the callback while the activity runs, kept while it is stopped, and
 * dropped after it is destroyed. On resume the kept messages are delivered. On destroy they are
 * reported as cancelled and discarded, and the instance unregisters from the lifecycle monitor.
 * Delivery, resume and destroy synchronize on this instance.
 */
package com.alibaba.doraemon.impl.eventbus;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Trace;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.lifecycle.ActivityLifecycleCallbacksCompat;
import com.alibaba.doraemon.lifecycle.LifecycleMonitor;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class HandlerMaid extends ActivityLifecycleCallbacksCompat {
    // !!! 消息处理的客户端, 非服务端，名字虽然叫做 mCallback
    private Handler.Callback mCallback;
    private Activity mActivity;

    /**
     * Built on the given looper; with null, the no-argument Handler constructor binds it to the
     * constructing thread's looper.
     */
    private Handler mHandler;
    private boolean mIsStoped = false;

    /**
     * Keeps one message per what value while stopped, so two what=5 messages leave only the
     * second.
     */
    @SuppressLint("UseSparseArrays")
    private Map<Integer, Message> mMessages = new HashMap<Integer, Message>();

    public HandlerMaid(Activity activity, Handler.Callback callback, Looper looper) {
        mActivity = activity;
        mCallback = callback;
        // With no looper given, the constructing thread must have a looper, otherwise the Handler
        // constructor throws.
        if (looper == null) {
            mHandler = new HandlerProxy();
        } else {
            mHandler = new HandlerProxy(looper);
        }
        ((LifecycleMonitor)Doraemon.getArtifact("LIFECYCLE")).registerActivityLifecycleCallbacks(this);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        synchronized (this) {
            if (activity == mActivity) {
                /* client */
                mCallback = null;
                mActivity = null;

                if (mMessages.size() != 0) {
                    // Each kept message is reported as cancelled before it is removed.
                    Iterator<Message> messages = mMessages.values().iterator();
                    while (messages.hasNext()) {
                        /* cancel notify ThreadMonitor */
                        EventButlerImpl.notifyThreadMonitor(messages.next(), 4);
                        messages.remove();
                    }
                }
                mMessages.clear();
                ((LifecycleMonitor)Doraemon.getArtifact("LIFECYCLE")).unregisterActivityLifecycleCallbacks(this);
            }
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        synchronized (this) {
            if (activity == mActivity) {
                /* 更新状态 - 必须先更新状态，再执行未执行的消息 */
                mIsStoped = false;

                if (mMessages.size() == 0) {
                    return;
                }

                // Delivery order follows HashMap iteration over what values, not arrival order,
                // and the callback's boolean result is ignored.
                Iterator<Message> messages = mMessages.values().iterator();
                while (messages.hasNext()) {
                    Message msg = messages.next();
                    /* call before notify ThreadMonitor */
                    EventButlerImpl.notifyThreadMonitor(msg, 2);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                        try {
                            // Section is the handler class plus what, e.g.
                            // HandlerMaid$HandlerProxy/5, or the message Runnable's class when one
                            // is set.
                            String section = mHandler.getClass().getName() + "/" + msg.what;
                            if (msg.getCallback() != null) {
                                section = msg.getCallback().getClass().getName();
                            }
                            Trace.beginSection(section);
                            // If the callback throws, the finally block still closes the trace
                            // section, and the messages not yet delivered stay in the map.
                            mCallback.handleMessage(msg);
                        } finally {
                            Trace.endSection();
                        }
                    } else {
                        mCallback.handleMessage(msg);
                    }
                    /* call after notify ThreadMonitor */
                    EventButlerImpl.notifyThreadMonitor(msg, 3);
                    messages.remove();
                }
            }
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (activity == mActivity) {
            // Only the owning activity's stop pauses delivery.
            mIsStoped = true;
        }
    }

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
     * Messages must be sent through this handler rather than to the callback, so that they pass
     * the lifecycle checks and monitor reports.
     */
    public Handler toHandler() {
        return mHandler;
    }

    @SuppressLint("HandlerLeak")
    class HandlerProxy extends Handler {
        public HandlerProxy(Looper looper) {
            super(looper);
        }

        public HandlerProxy() {
            super();
        }

        /**
         * 处理消息
         */
        @Override
        public void handleMessage(Message msg) {
            // !!! 消息处理的客户端
            synchronized (HandlerMaid.this) {
                /* 判断生命周期是否结束 */
                if (mCallback == null) {
                    // After destroy a message is dropped with no after or cancel report, although
                    // its send was already reported.
                    return;
                }
                /* 判断生命周期是否停止 */
                if (mIsStoped) {
                    // Message.obtain copies the message, because the looper recycles the original
                    // once handleMessage returns.
                    mMessages.put(msg.what, Message.obtain(msg));
                } else {
                    /* call before notify ThreadMonitor */
                    EventButlerImpl.notifyThreadMonitor(msg, 2);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                        try {
                            // Live delivery names the section after the callback class, unlike
                            // replay, which uses the handler class and what.
                            Trace.beginSection(mCallback.getClass().getName());
                            mCallback.handleMessage(msg);
                        } finally {
                            Trace.endSection();
                        }
                    } else {
                        mCallback.handleMessage(msg);
                    }
                    /* call after notify ThreadMonitor */
                    EventButlerImpl.notifyThreadMonitor(msg, 3);
                }
            }
        }

        /*
         * 以下方法标注用
         */
        @Override
        public boolean sendMessageAtTime(Message msg, long uptimeMillis) {
            /* send notify ThreadMonitor */
            EventButlerImpl.notifyThreadMonitor(msg, 1);
            // sendMessage, sendMessageDelayed and the post methods reach this method, so their
            // sends are reported here; sendMessageAtFrontOfQueue does not pass through it.
            return super.sendMessageAtTime(msg, uptimeMillis);
        }
    }
}
